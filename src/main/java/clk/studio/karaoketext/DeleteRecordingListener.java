/*
 * Confirms deletion of a saved recording from the replay screen: it shuts down playback, deletes
 * the file and its record, and finishes with result code 2 for the caller.
 */
package clk.studio.karaoketext;

import android.content.DialogInterface;

final class DeleteRecordingListener implements
		android.content.DialogInterface.OnClickListener {
	private RePlay replay;

	DeleteRecordingListener(RePlay rep) {
		replay = rep;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Any failure while stopping the player is caught, so the deletion still goes ahead.
		try {
			replay.mPlayer.pause();
			replay.mPlayer.release();
			replay.mPlayer = null;
		} catch (Exception e) {

			e.printStackTrace();
		}
		replay.file.delete();
		RePlay.deleteRecord(replay);
		replay.setResult(2);
		replay.finish();
	}
}
