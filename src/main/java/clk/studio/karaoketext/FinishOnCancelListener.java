/*
 * Closes the sing screen whenever the dialog it is attached to is cancelled, such as by the back
 * key or a touch outside.
 */
package clk.studio.karaoketext;

import android.content.DialogInterface;

final class FinishOnCancelListener implements
		android.content.DialogInterface.OnCancelListener {
	private SingPlay1 singPlay;

	FinishOnCancelListener(SingPlay1 singPlay) {

		this.singPlay = singPlay;
	}

	@Override
	public void onCancel(DialogInterface arg0) {
		singPlay.finish();

	}

}
