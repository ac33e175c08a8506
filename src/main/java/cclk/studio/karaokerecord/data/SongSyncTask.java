/*
 * Sends one song's title and link to the web service in the background, together with the language
 * from AppUtils and a code built from the package name and the server time. The server time is
 * fetched once. After that it is estimated from the shared AppConstants.timeOffset, which each run
 * rewrites. Errors are printed, and the task returns nothing.
 */
package cclk.studio.karaokerecord.data;

import android.app.Activity;
import android.os.AsyncTask;

import app.studio.karaokerecord.ExitAdDialog;
import cclk.studio.karaokerecord.model.SongInfo;
import cclk.studio.karaokerecord.webservice.WebService;

final class SongSyncTask extends AsyncTask<Void, Void, Void> {

	private Activity activity;
	private SongInfo song;

	SongSyncTask(Activity activity, SongInfo song) {
		this.activity = activity;
		this.song = song;
	}

	private Void doSyncWork() {
		try {
			WebService serviceCtl = new WebService();
			String serverTime = "";
			// A zero offset means none is known, and only then is the server asked. Otherwise the
			// server time is taken as the local clock minus the offset.
			if (AppConstants.timeOffset != 0L)
				serverTime = System.currentTimeMillis() - AppConstants.timeOffset + "";
			else
				serverTime = serviceCtl.getServerTime();
			long now = System.currentTimeMillis();
			if (serverTime.length() > 0) {
				// now is read after the request returns, so the offset includes the round trip.
				// For example, a server time of 1000 with now at 1500 gives an offset of 500, and
				// the next run uses now minus 500. A non-numeric reply throws here, and then
				// nothing is sent.
				AppConstants.timeOffset = now - Long.valueOf(serverTime).longValue();
			}
			String code = ExitAdDialog.encryptParams(AppConstants.APP_PACKAGE, serverTime);
			String lang = AppUtils.getDeviceLanguage();
			serviceCtl.sendSync(song.getTitle(), song.getYoutubeLink(), lang, code);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected final Void doInBackground(Void[] params) {
		return doSyncWork();
	}

	@Override
	protected final void onPostExecute(Void result) {
	}

	@Override
	protected final void onPreExecute() {
	}
}
