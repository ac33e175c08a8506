/*
 * On click, records which of the first four radio buttons is checked and starts a ReportThread to
 * send the report. It then closes the dialog and shows a toast at once, without waiting for the
 * send to finish.
 */
package karaoke.studio.karaoketext.CustomView;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import app.studio.karaokerecord.R;

final class ReportClickListener implements View.OnClickListener {
	final DialogHelper owner;
	private RadioButton[] radios;
	final EditText commentInput;
	final int songId;
	int selectedReason;

	ReportClickListener(DialogHelper dialog, RadioButton[] radios, int songId, EditText comment) {
		owner = dialog;
		this.radios = radios;
		this.songId = songId;
		commentInput = comment;
		// 0 means no reason was picked; a checked button at index i gives i + 1, so the second
		// button gives 2.
		selectedReason = 0;
	}

	@Override
	public final void onClick(View view) {
		for (int i = 0; i < 4; i++) {
			if (radios[i].isChecked()) {
				selectedReason = i + 1;
			}
		}
		new ReportThread(this).start();
		if (owner.dialog != null && owner.dialog.isShowing())
			owner.dialog.dismiss();
		Toast.makeText(owner.activity, R.string.report_done, Toast.LENGTH_SHORT).show();
	}
}
