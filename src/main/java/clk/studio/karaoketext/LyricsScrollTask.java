/*
 * Scrolls the details screen's lyrics slowly downward: the background loop wakes every 30 ms, and
 * each progress update on the UI thread scrolls one pixel further, about 33 pixels per second.
 */
package clk.studio.karaoketext;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

final class LyricsScrollTask extends AsyncTask<Void, Void, Void> {
	private WeakReference<SingDetails> singDetailsRef;
	private int scrollOffset = 0;

	LyricsScrollTask(SingDetails singDetails) {
		this.singDetailsRef = new WeakReference<>(singDetails);
	}

	private Void loadDataLoop() {
		try {
			while (true) {
				Thread.sleep(30);
				publishProgress();

			}
		}
		catch (InterruptedException ex) {
			// An interrupt, as sent by cancel(true), is the only way out of the loop.
			return null;
		}
	}

	@Override
	protected final Void doInBackground(Void[] arg0) {
		return loadDataLoop();
	}

	@Override
	protected final void onProgressUpdate(Void[] values) {
		// Once the screen has been collected, the task cancels itself.
		if (singDetailsRef.get() != null) {
			singDetailsRef.get().scrollView.scrollTo(0, scrollOffset);

		} else {
			this.cancel(true);
		}
		scrollOffset++;

	}
}
