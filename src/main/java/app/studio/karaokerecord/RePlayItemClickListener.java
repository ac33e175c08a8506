/*
 * Plays the recording picked from the list dialog. which is the row index and is used directly on
 * recordings, the array the dialog labels were built from in the same order.
 */
package app.studio.karaokerecord;

import android.content.DialogInterface;

final class RePlayItemClickListener implements
		DialogInterface.OnClickListener {
	private RePlayListClickListener owner;

	RePlayItemClickListener(RePlayListClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.replay.fileName = owner.replay.recordings[which].getName();
		owner.replay.playRecording(owner.replay.fileName);

	}

}
