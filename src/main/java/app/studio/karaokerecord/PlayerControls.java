/*
 * Adapts the YourSong screen's media player to a MediaController. Each call reads song.mediaPlayer
 * afresh and forwards to it, so the controls follow whichever player the screen holds at that
 * moment.
 */
package app.studio.karaokerecord;

import android.widget.MediaController;

final class PlayerControls implements MediaController.MediaPlayerControl {

	private YourSong song;

	PlayerControls(YourSong yourSong) {
		song = yourSong;
	}

	@Override
	public final boolean canPause() {
		return true;
	}

	@Override
	public final boolean canSeekBackward() {
		return true;
	}

	@Override
	public final boolean canSeekForward() {
		return true;
	}

	/**
	 * No session id or buffering is reported: both getters return a fixed 0.
	 */
	@Override
	public final int getAudioSessionId() {
		return 0;
	}

	@Override
	public final int getBufferPercentage() {
		return 0;
	}

	@Override
	public final int getCurrentPosition() {
		// With no player, position, duration and playing state read as 0, 0 and false, and pause,
		// seek and start do nothing.
		return song.mediaPlayer != null ? song.mediaPlayer.getCurrentPosition() : 0;
	}

	@Override
	public final int getDuration() {
		return song.mediaPlayer != null ? song.mediaPlayer.getDuration() : 0;
	}

	@Override
	public final boolean isPlaying() {
		return song.mediaPlayer != null && song.mediaPlayer.isPlaying();
	}

	@Override
	public final void pause() {
		if (song.mediaPlayer != null) {
			song.mediaPlayer.pause();
		}
	}

	@Override
	public final void seekTo(int pos) {
		if (song.mediaPlayer != null) {
			song.mediaPlayer.seekTo(pos);
		}
	}

	@Override
	public final void start() {
		if (song.mediaPlayer != null) {
			song.mediaPlayer.start();
		}
	}
}
