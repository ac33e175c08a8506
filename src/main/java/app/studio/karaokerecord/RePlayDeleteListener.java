/*
 * Handles RePlay's delete button. It resolves the file of the current recording and then either
 * asks for confirmation or shows a toast when the file is missing. The File stored in
 * replay.recordingFile is the one RePlayDeleteConfirmListener later deletes.
 */
package app.studio.karaokerecord;

import android.app.AlertDialog;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import cclk.studio.karaokerecord.data.AppConstants;

import java.io.File;

final class RePlayDeleteListener implements View.OnClickListener {
	final RePlay replay;

	RePlayDeleteListener(RePlay play) {
		this.replay = play;
	}

	@Override
	public final void onClick(View v) {
		// This is plain string concatenation with no separator inserted, so ROOT_FOLDER must
		// supply the separators between the storage root, the folder and fileName.
		replay.recordingFile = new File(Environment
				.getExternalStorageDirectory()
				+ AppConstants.ROOT_FOLDER + replay.fileName);
		if (replay.recordingFile.exists()) {
			AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(replay);
			deleteBuilder
					.setPositiveButton(R.string.xoa,
							new RePlayDeleteConfirmListener(this));
			deleteBuilder.setNegativeButton(R.string.khong,
					new DialogCancelListener(this));
			deleteBuilder.setMessage(R.string.xoabanghi);
			AlertDialog alert = deleteBuilder.create();
			alert.show();
		} else {
			Toast.makeText(replay, R.string.khongcobanghi, Toast.LENGTH_SHORT)
					.show();
		}
	}

}
