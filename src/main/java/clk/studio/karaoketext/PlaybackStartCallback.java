/*
 * Called when the sing screen's countdown ends: it shows the lyrics and, if preparation succeeded
 * and the player is not already playing, starts lyrics, playback, recording, the timer task, the
 * waveform and the play button together.
 */
package clk.studio.karaoketext;

import android.os.AsyncTask;
import android.view.View;

import karaoke.studio.karaoketext.CustomView.CountdownListener;

final class PlaybackStartCallback implements CountdownListener {
	private SingPlay1 singPlay;

	PlaybackStartCallback(SingPlay1 singPlay) {
		this.singPlay = singPlay;
	}

	@Override
	public final void onCountdownFinished() {
		singPlay.lyricsView.setVisibility(View.VISIBLE);
		// The null check keeps a player that was never created from being started.
		if ((singPlay.finished) && (singPlay.player != null)
				&& (!singPlay.player.isPlaying())) {
			singPlay.lyricsView.toggle();

			singPlay.player.start();
			singPlay.recorder.start();
			new SingPlayTimerTask(singPlay).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

			singPlay.waveView.setVisibility(View.VISIBLE);

			singPlay.playButton.setVisibility(View.VISIBLE);

		}

	}

}
