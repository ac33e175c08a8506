/*
 * Sends a report from a background thread, reading the song id, reason and comment text from the
 * listener when it runs, and logs the API client's result.
 */
package karaoke.studio.karaoketext.CustomView;

import android.util.Log;

import clk.studio.karaoketext.webservice.ApiClient;

final class ReportThread extends Thread {
	private ReportClickListener reporter;

	ReportThread(ReportClickListener reportClickListener) {
		reporter = reportClickListener;
	}

	@Override
	public final void run() {
		Log.e("report", "" + new ApiClient(reporter.owner.dialog.getContext())
				.reportUser(reporter.songId, reporter.selectedReason, reporter.commentInput.getText().toString(), ""));
	}
}
