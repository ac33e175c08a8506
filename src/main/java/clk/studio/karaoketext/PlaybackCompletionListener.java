/*
 * When replay of a recording reaches its end, switches the icon back to the play image and resets
 * the lyrics view for the next playback.
 */
package clk.studio.karaoketext;

import android.media.MediaPlayer;

import app.studio.karaokerecord.R;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
	private RePlay replay;

	PlaybackCompletionListener(RePlay rep) {
		replay = rep;
	}

	@Override
	public final void onCompletion(MediaPlayer mp) {
		replay.playPauseImage.setImageResource(R.drawable.img_play);
		replay.lyricsView.reset();

	}

}
