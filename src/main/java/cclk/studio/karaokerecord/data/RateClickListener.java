/*
 * Opens the store listing for the running app, found by its own package name.
 */
package cclk.studio.karaokerecord.data;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * The rate button of the exit dialog: opens this app's store page.
 */
final class RateClickListener implements DialogInterface.OnClickListener {

	private Activity activity;

	RateClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		AppUtils.openStoreListing(this.activity, this.activity.getPackageName());
	}
}
