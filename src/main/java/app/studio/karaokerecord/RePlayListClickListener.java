/*
 * Shows RePlay's recordings as a pick list. It reloads them, labels each with the song title and
 * the date read from the millisecond time stamp in its name, and passes the chosen row to
 * RePlayItemClickListener. With no recordings it shows a toast instead.
 */
package app.studio.karaokerecord;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

final class RePlayListClickListener implements View.OnClickListener {
	final RePlay replay;

	RePlayListClickListener(RePlay play) {
		this.replay = play;
	}

	@Override
	public final void onClick(View v) {
		replay.loadRecordings();
		if (replay.recordings.length > 0) {
			String[] listViewElement = new String[replay.recordings.length];
			// j is the next free label slot; each branch below advances it once per item, so label
			// i stays paired with recordings[i].
			int j = 0;
			SimpleDateFormat formatter = new SimpleDateFormat("MMM-dd HH:mm");
			for (File item : replay.recordings) {
				try {
					// Handles a name with a headset digit, where the 13-digit stamp ends five
					// characters before the end: "L16000000000001.aac" (19 chars) gives
					// substring(1, 14) = "1600000000000".
					String stamp = item.getName().substring(
							item.getName().length() - 18,
							item.getName().length() - 5);
					Date dateS = new Date(Long.parseLong(stamp));
					j++;
					listViewElement[j - 1] = replay.recordingInfo.getTitle() + "\n"
							+ formatter.format(dateS);
					continue;
				} catch (Exception ex) {
				}
				try {
					// Handles a name without a headset digit, where the stamp ends four characters
					// before the end: "L1600000000000.aac" (18 chars) gives substring(1, 14),
					// after the first try failed on its leading "L".
					String stamp = item.getName().substring(
							item.getName().length() - 17,
							item.getName().length() - 4);
					Date dateS = new Date(Long.parseLong(stamp));
					j++;
					listViewElement[j - 1] = replay.recordingInfo.getTitle() + "\n"
							+ formatter.format(dateS);
					continue;
				} catch (Exception ex) {
				}
				// last try: the name ends with the timestamp itself
				Date dateS;
				try {
					// A name with no parsable stamp is labelled with the song name alone, so the
					// labels stay in step with recordings.
					String stamp = item.getName().substring(
							item.getName().length() - 13);
					dateS = new Date(Long.parseLong(stamp));
				} catch (Exception ex) {
					listViewElement[j++] = replay.recordingInfo.getTitle();
					continue;
				}
				try {
					listViewElement[j] = replay.recordingInfo.getTitle() + "\n"
							+ formatter.format(dateS);
				} catch (Exception ex) {
				}
				j++;
			}
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(replay);
			alertBuilder.setItems(listViewElement,
					new RePlayItemClickListener(this));
			AlertDialog alert = alertBuilder.create();
			alert.show();
		} else {
			Toast.makeText(replay, R.string.khongcobanghi, Toast.LENGTH_SHORT)
					.show();
		}
	}
}
