/*
 * Passes a click to the owning DialogHelper's click listener, with its dialog and always the index
 * 0.
 */
package karaoke.studio.karaoketext.CustomView;

import android.view.View;

final class DialogItemClickListener implements View.OnClickListener {
	private DialogHelper owner;
	DialogItemClickListener(DialogHelper dialog) {
		owner = dialog;
	}

	@Override
	public final void onClick(View v) {
		owner.clickListener.onClick(owner.dialog, 0);
	}
}
