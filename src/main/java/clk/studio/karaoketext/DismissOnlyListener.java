/*
 * Dialog button that only closes the dialog; the sing screen passed in is ignored.
 */
package clk.studio.karaoketext;

import android.content.DialogInterface;

final class DismissOnlyListener implements DialogInterface.OnClickListener {

	DismissOnlyListener(SingPlay1 singPlay) {
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

	}

}
