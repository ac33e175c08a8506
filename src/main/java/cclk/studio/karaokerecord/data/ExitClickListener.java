/*
 * Finishes the activity it was built with whenever its dialog button is clicked, whichever dialog
 * or button fired.
 */
package cclk.studio.karaokerecord.data;

import android.app.Activity;
import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener {

	private Activity activity;

	ExitClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		this.activity.finish();
	}
}
