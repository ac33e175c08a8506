/*
 * Closes the sing screen whenever the attached dialog is dismissed, which covers cancellation as
 * well as dismissal by code or by a button.
 */
package clk.studio.karaoketext;

import android.content.DialogInterface;

final class FinishOnDismissListener implements
		android.content.DialogInterface.OnDismissListener {
	private SingPlay1 singPlay;

	FinishOnDismissListener(SingPlay1 singPlay) {

		this.singPlay = singPlay;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		singPlay.finish();

	}

}
