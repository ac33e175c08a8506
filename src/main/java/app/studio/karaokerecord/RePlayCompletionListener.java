/*
 * When a recording finishes playing, resets RePlay's play/pause button to the play icon, the same
 * icon RePlayPlayPauseListener sets for a paused player.
 */
package app.studio.karaokerecord;

import android.media.MediaPlayer;

final class RePlayCompletionListener implements MediaPlayer.OnCompletionListener {
	private RePlay replay;

	RePlayCompletionListener(RePlay play) {
		this.replay = play;
	}

	@Override
	public final void onCompletion(MediaPlayer mp) {
		replay.playPauseImage.setImageResource(R.drawable.img_play);
	}

}
