/*
 * Closes the owning helper's dialog on click, and does nothing if the dialog is null or not
 * showing.
 */
package karaoke.studio.karaoketext.CustomView;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
	private DialogHelper owner;


	DismissClickListener(DialogHelper dialog) {
		owner = dialog;
	}

	@Override
	public final void onClick(View view) {
		if (owner.dialog != null && owner.dialog.isShowing())
			owner.dialog.dismiss();
	}
}
