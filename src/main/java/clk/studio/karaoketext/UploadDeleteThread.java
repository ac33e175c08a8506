/*
 * Removes the server copy of RePlay's current recording. It looks up the UploadedRecord stored for
 * RePlay's filePath and, when that record has a share id, asks ApiClient to delete the upload.
 */
package clk.studio.karaoketext;

import clk.studio.karaoketext.model.UploadedRecord;
import clk.studio.karaoketext.recording.AppUtils;
import clk.studio.karaoketext.webservice.ApiClient;

/**
 * Deletes the recording's upload from the server on a background thread, as the web call must
 * not run on the UI thread.
 */
final class UploadDeleteThread extends Thread {
	private RePlay replay;

	UploadDeleteThread(RePlay rep) {
		replay = rep;
	}

	@Override
	public final void run() {
		ApiClient webClient = new ApiClient(replay);

		// The share id is numeric; with no record or an empty share id, nothing is deleted.
		UploadedRecord record = AppUtils.findRecord(replay, replay.filePath);
		if (record != null && record.getShareId() != null
				&& record.getShareId().length() > 0) {

			// parseInt throws NumberFormatException on a non-numeric id, and nothing here catches
			// it.
			webClient.deleteUserSong(Integer.parseInt(record.getShareId()));

		}

	}

}
