/*
 * Starts SingPlay's recorder when YouTube playback first begins, so the recording starts with the
 * video.
 */
package app.studio.karaokerecord;

import com.google.android.youtube.player.YouTubePlayer;

/**
 * On the first play it sets SingPlay's start time and, unless just singing, starts recording.
 */
final class PlaybackEventListener implements YouTubePlayer.PlaybackEventListener {
	private SingPlay singPlay;
	private YouTubePlayer player;

	PlaybackEventListener(SingPlay singPlay, YouTubePlayer player) {
		this.singPlay = singPlay;
		this.player = player;
	}

	@Override
	public final void onPlaying() {
		// A startTime of 0 marks the first play. Later onPlaying calls, after a pause or
		// buffering, leave the recording alone.
		if (singPlay.startTime == 0) {
			singPlay.startTime = System.currentTimeMillis();
			if (!SingPlay.justSing) {
				try {
					singPlay.recorder.prepare();
					singPlay.recorder.start();
					singPlay.recording = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public final void onPaused() {
	}

	@Override
	public final void onStopped() {
	}

	@Override
	public final void onBuffering(boolean isBuffering) {
	}

	@Override
	public final void onSeekTo(int newPositionMillis) {
	}
}
