/*
 * Handles the confirm button of a delete dialog. It removes the song file at the YourSong screen's
 * path and closes that screen, or it shows an error toast.
 */
package app.studio.karaokerecord;

import android.content.DialogInterface;
import android.widget.Toast;

import java.io.File;

final class DeleteSongListener implements android.content.DialogInterface.OnClickListener {

	private YourSong song;

	DeleteSongListener(YourSong yourSong) {
		song = yourSong;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		File songFile = new File(song.filePath);
		// A file that is already missing counts as a failed delete, so the toast shows.
		boolean deleteResult = songFile.exists() && songFile.delete();
		if (deleteResult) {
			song.finish();
		} else {
			Toast.makeText(song.context, song.getString(R.string.err_delete), Toast.LENGTH_SHORT).show();
		}
	}
}
