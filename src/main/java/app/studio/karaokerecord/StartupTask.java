/*
 * Performs Splash's startup work off the UI thread, then either forwards to Main or offers a
 * retry. The outcome depends only on whether the reply text is empty.
 */
package app.studio.karaokerecord;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import cclk.studio.karaokerecord.data.AppConstants;
import cclk.studio.karaokerecord.data.AppUtils;
import cclk.studio.karaokerecord.webservice.WebService;

/**
 * Runs once every permission is granted: creates the app folders, asks the server for the promo
 * data and opens Main with it. With no answer, Splash shows its retry button.
 */
final class StartupTask extends AsyncTask {

	/**
	 * When started from LoadClickListener, activity and splash are the same Splash. activity
	 * starts Main and is finished, and splash provides the retry button.
	 */
	private Activity activity;
	private Splash splash;

	StartupTask(Activity activity, Splash splash) {
		this.activity = activity;
		this.splash = splash;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		// Folders are created before the request, so they exist even when the request fails.
		AppUtils.createAppFolders();
		try {
			WebService webService = new WebService();
			String signed = webService.signedCode();

			return webService.getAds(AppUtils.getDeviceLanguage(), signed);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	@Override
	protected final void onPostExecute(Object result) {
		String data = (String) result;
		// Every failure arrives as an empty string, because both doInBackground and WebService
		// turn exceptions into "".
		if (data.length() > 0) {
			// Main builds its Advertisement from this JSON text.
			Intent intent = new Intent(activity, Main.class);
			intent.putExtra(AppConstants.KEY_AD_DATA_SHOW, data);
			activity.startActivity(intent);
			// Finishing removes Splash from the back stack, so Back in Main does not return to it.
			activity.finish();
		} else {
			splash.retryButton.setVisibility(View.VISIBLE);
		}
	}
}
