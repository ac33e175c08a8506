/*
 * Drives RePlay's clock while playback runs. The background loop samples the player and stores the
 * percent and the m:ss strings in fields. publishProgress then hands them to onProgressUpdate,
 * which writes them to the seek bar and time labels on the UI thread. The loop ends when the
 * player stops, or on any error other than IllegalStateException.
 */
package clk.studio.karaoketext;

import android.os.AsyncTask;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * Polls the player about every 200 ms while it plays and pushes position text to the UI.
 */
final class RePlayTimerTask extends AsyncTask<Void, Void, Void> {
	/**
	 * Static, so every instance of this task shares the percent, and the last value stays after
	 * the task ends.
	 */
	static private int progress;
	/**
	 * Held weakly, so a running task does not keep a closed RePlay in memory.
	 */
	private WeakReference<RePlay> replayRef;
	private String positionText;
	private String durationText;

	RePlayTimerTask(RePlay replay) {
		this.replayRef = new WeakReference<>(replay);

	}

	private Void loadDataLoop() {
		try {
			// A released activity makes get() null; the inner catch then ends the task.
			while (replayRef.get().mPlayer.isPlaying()) {
				try {
					// Duration is formatted once, e.g. 185000 ms gives 3 min, 185-180 = 5 s,
					// "3:05".
					if (durationText == null) {
						int durationMin = replayRef.get().mPlayer.getDuration() / 60 / 1000;
						int durationSec = (replayRef.get().mPlayer
								.getDuration() / 1000)
								- (durationMin * 60);
						durationText = durationMin
								+ ":"
								+ (durationSec > 9 ? durationSec : "0"
										+ durationSec);

					}

					// The sleep comes before sampling, so the first update arrives about 200 ms
					// after the loop starts.
					Thread.sleep(200);
					// Percent played, e.g. 92500 * 100 / 185000 = 50.
					progress = replayRef.get().mPlayer.getCurrentPosition() * 100
							/ replayRef.get().mPlayer.getDuration();
					int positionMin = replayRef.get().mPlayer
							.getCurrentPosition() / 60 / 1000;
					// This gives the seconds past the whole minute. For example, 92500 ms gives 1
					// min and 92 - 60 = 32 s, shown as "1:32".
					int positionSec = ((replayRef.get().mPlayer
							.getCurrentPosition() / 1000)) - (positionMin * 60);
					positionText = positionMin + ":"
							+ (positionSec > 9 ? positionSec : "0" + positionSec);
					publishProgress();
				} catch (IllegalStateException e) {
					// A player that is not prepared throws here, and that pass publishes nothing.
					// The loop tries again on its next check.
					Log.d("Timer UI Update", "mediaPlayer not prepared");
				} catch (Exception e) {
					return null;
				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return null;
	}

	@Override
	protected final Void doInBackground(Void[] arg0) {
		return loadDataLoop();
	}

	@Override
	protected final void onProgressUpdate(Void[] values) {
		super.onProgressUpdate(values);
		// Reads the fields that the loop filled. get() is not checked here, so the activity must
		// still exist when the update runs.
		replayRef.get().seekBar.setProgress(progress);
		replayRef.get().totalTimeView.setText(durationText);
		replayRef.get().currentTimeView.setText(positionText);
	}
}
