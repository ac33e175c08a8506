package cclk.studio.karaokerecord.data;

import android.app.Activity;
import android.os.AsyncTask;

import app.studio.karaokerecord.ExitAdDialog;
import cclk.studio.karaokerecord.model.SongInfo;
import cclk.studio.karaokerecord.webservice.WebService;

/**
 * Runs on the shared thread pool, so several syncs may run at once and share
 * AppConstants.timeOffset.
 */
final class SongSyncTask extends AsyncTask<Void, Void, Void> {

	private Activity activity;
	private SongInfo song;

	SongSyncTask(Activity paramActivity, SongInfo paramSongInfo) {
		this.activity = paramActivity;
		this.song = paramSongInfo;
	}

	private Void doSyncWork() {
		try {
			WebService serviceCtl = new WebService();
			String str = "";
			// With a known offset, server time is estimated locally instead of fetched. For
			// example, local time 10000 and offset 600 give 9400.
			if (AppConstants.timeOffset != 0L)
				str = System.currentTimeMillis() - AppConstants.timeOffset + "";
			else
				str = serviceCtl.getServerTime();
			long l1 = System.currentTimeMillis();
			// An empty reply leaves the offset unchanged. A non-numeric reply throws and nothing
			// is sent. If the new offset comes out as exactly 0, the next sync fetches from the
			// server again.
			if (str.length() > 0) {
				long l2 = l1 - Long.valueOf(str).longValue();
				AppConstants.timeOffset = l2;
			}
			String str1 = ExitAdDialog.encryptParams(AppConstants.APP_PACKAGE, str);
			String str2 = AppUtils.getDeviceLanguage();
			serviceCtl.sendSync(song.getTitle(), song.getYoutubeLink(), str2, str1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected final Void doInBackground(Void[] paramArrayOfVoid) {
		return doSyncWork();
	}

	@Override
	protected final void onPostExecute(Void paramVoid) {
	}

	@Override
	protected final void onPreExecute() {
	}
}
