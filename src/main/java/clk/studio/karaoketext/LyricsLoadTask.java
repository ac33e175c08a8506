/*
 * Loads a song's details in the background through ApiClient. Then, on the UI thread, it trims the
 * lyric text, shows it on the details screen and starts LyricsScrollTask, storing that task where
 * CancelTaskTouchListener can cancel it. The screen is held through a weak reference.
 */
package clk.studio.karaoketext;

import android.os.AsyncTask;

import clk.studio.karaoketext.webservice.ApiClient;

import java.lang.ref.WeakReference;

final class LyricsLoadTask extends AsyncTask<Object, Void, Object> {


	private WeakReference<SingDetails> singDetailsRef;

	LyricsLoadTask(SingDetails singDetails) {
		this.singDetailsRef = new WeakReference<>(singDetails);
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		// Details are only fetched when a song is set.
		if (singDetailsRef.get().song != null) {
			singDetailsRef.get().song.loadDetails(new ApiClient(singDetailsRef.get()));
		}
		return null;
	}

	@Override
	protected final void onPostExecute(Object songList) {
		String lyricsText;
		String lyricsContent = singDetailsRef.get().song.getLyric();
		// With no lyric, nothing is shown and no scrolling starts.
		if (lyricsContent != null) {
			// Each marker, when present, drops all text before its first occurrence; the two
			// checks run in order, so the second marker can trim the result of the first further.
			if (lyricsContent.contains("Ca\n S\u0129")) {
				lyricsContent = lyricsContent.substring(lyricsContent.indexOf("Ca\n S\u0129"));
			}
			lyricsText = lyricsContent;

			if (lyricsText.contains("Ca s\u0129:")) {
				lyricsText = lyricsText.substring(lyricsText.indexOf("Ca s\u0129:"));

			}


			singDetailsRef.get().lyrics.setText(lyricsText);

			singDetailsRef.get().songList = new LyricsScrollTask(
					singDetailsRef.get());

			// The thread pool executor lets the endless scroll task run alongside other AsyncTasks
			// instead of holding the serial executor.
			singDetailsRef.get().songList.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		}
	}

	@Override
	protected final void onPreExecute() {
	}
}
