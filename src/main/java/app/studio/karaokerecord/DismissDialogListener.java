/*
 * Closes the dialog whose button was pressed and does nothing else.
 */
package app.studio.karaokerecord;

import android.content.DialogInterface;

final class DismissDialogListener implements android.content.DialogInterface.OnClickListener {

	DismissDialogListener(YourSong yourSong) {
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
