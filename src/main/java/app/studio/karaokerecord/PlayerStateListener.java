/*
 * Drives SingPlay from YouTube player state changes: it starts playback once a video is loaded and
 * ends the session when the video ends.
 */
package app.studio.karaokerecord;

import com.google.android.youtube.player.YouTubePlayer;

/**
 * Plays the cued video once it has loaded. When the video ends, SingPlay does what Back does.
 */
final class PlayerStateListener implements YouTubePlayer.PlayerStateChangeListener {
	private SingPlay singPlay;
	private YouTubePlayer player;

	PlayerStateListener(SingPlay singPlay, YouTubePlayer player) {
		this.singPlay = singPlay;
		this.player = player;
	}

	@Override
	public final void onLoading() {
	}

	@Override
	public final void onLoaded(String videoId) {
		player.play();
	}

	@Override
	public final void onAdStarted() {
	}

	@Override
	public final void onVideoStarted() {
	}

	@Override
	public final void onVideoEnded() {
		// saveAndStop runs before returnToDetails, so the session is saved before the screen is
		// left.
		singPlay.saveAndStop();
		singPlay.returnToDetails();
	}

	@Override
	public final void onError(YouTubePlayer.ErrorReason reason) {
	}
}
