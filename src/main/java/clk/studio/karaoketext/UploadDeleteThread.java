package clk.studio.karaoketext;

import clk.studio.karaoketext.model.Caption;
import clk.studio.karaoketext.recording.AppUtils;
import clk.studio.karaoketext.webservice.ApiClient;

/**
 * Background thread: the web call must not run on the UI thread.
 */
final class ScoreLookupThread extends Thread {
	private RePlay replay;

	ScoreLookupThread(RePlay rep) {
		replay = rep;
	}

	@Override
	public final void run() {
		ApiClient webClient = new ApiClient(replay);

		// Subtitle holds a numeric id; with no record or an empty subtitle, nothing is deleted.
		Caption record = AppUtils.findRecord(replay, replay.filePath);
		if (record != null && record.getSubtitle() != null
				&& record.getSubtitle().length() > 0) {

			webClient.deleteUserSong(Integer.parseInt(record.getSubtitle()));

		}

	}

}
