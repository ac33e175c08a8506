/*
 * Dialog button that only closes the dialog; the replay screen passed in is ignored.
 */
package clk.studio.karaoketext;

import android.content.DialogInterface;

final class DismissDialogListener implements
		android.content.DialogInterface.OnClickListener {
	DismissDialogListener(RePlay replay) {
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

	}

}
