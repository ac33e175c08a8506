package clk.studio.karaoketext;

import android.content.DialogInterface;

/**
 * Canceling the dialog closes the activity.
 */
final class FinishOnCancelListener implements
		android.content.DialogInterface.OnCancelListener {
	private SingPlay1 singPlay;

	FinishOnCancelListener(SingPlay1 singPlay2) {

		this.singPlay = singPlay2;
	}

	@Override
	public void onCancel(DialogInterface arg0) {
		singPlay.finish();

	}

}
