/*
 * Runs after the user confirms deleting a recording. It stops and drops the player, deletes the
 * file that RePlayDeleteListener resolved, and refreshes the recordings. It then syncs the song's
 * record entry in SongDatabase and either closes RePlay or plays the last remaining recording.
 */
package app.studio.karaokerecord;

import android.content.DialogInterface;
import android.widget.LinearLayout;

import cclk.studio.karaokerecord.data.SongDatabase;

final class RePlayDeleteConfirmListener implements
		DialogInterface.OnClickListener {
	private RePlayDeleteListener owner;

	RePlayDeleteConfirmListener(RePlayDeleteListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// If player is null or pause throws, the exception is swallowed, release and the nulling
		// are skipped, and the deletion still goes ahead.
		try {
			owner.replay.player.pause();
			owner.replay.player.release();
			owner.replay.player = null;
		} catch (Exception ex) {
		}
		owner.replay.recordingFile.delete();
		owner.replay.loadRecordings();
		// The record entry follows whether any take of this song remains: it is added if missing
		// while takes remain, and removed once none are left.
		SongDatabase confd = new SongDatabase(owner.replay);
		if (owner.replay.recordings.length > 0) {
			if (!confd.isInRecord(owner.replay.recordingInfo.getYoutubeLink())) {
				confd.addToRecord(owner.replay.recordingInfo);
			}
		} else {
			confd.removeFromRecord(owner.replay.recordingInfo.getYoutubeLink());
		}
		confd.close();
		if (owner.replay.recordings.length == 0) {
			owner.replay.finish();
		} else {
			// The recordings button is shown only when more than one take remains.
			if (owner.replay.recordings.length > 1) {
				owner.replay.recordedButton.setVisibility(LinearLayout.VISIBLE);
			} else {
				owner.replay.recordedButton.setVisibility(LinearLayout.GONE);
			}
			owner.replay.fileName = owner.replay.recordings[owner.replay.recordings.length - 1]
					.getName();
			owner.replay.playRecording(owner.replay.fileName);
		}

	}
}
