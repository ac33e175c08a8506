/*
 * Dismisses the delete-confirmation dialog and does nothing else; the RePlayDeleteListener passed
 * to the constructor is ignored.
 */
package app.studio.karaokerecord;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {
	DialogCancelListener(RePlayDeleteListener owner) {

	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
