/*
 * Lets Splash retry its startup request by hiding the retry button and launching a new
 * StartupTask.
 */
package app.studio.karaokerecord;

import android.os.AsyncTask;
import android.view.View;

/**
 * The retry button of Splash: hides itself and runs the startup again.
 */
final class LoadClickListener implements View.OnClickListener {
	private Splash splash;

	LoadClickListener(Splash splash) {
		this.splash = splash;
	}

	@Override
	public final void onClick(View v) {
		splash.retryButton.setVisibility(View.GONE);
		// A new task each time, because an AsyncTask can execute only once. The thread pool lets
		// it run beside other tasks.
		new StartupTask(splash, splash).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
