/*
 * Opens the replay screen for a recording chosen from the details screen's list dialog. It passes
 * the song id, artist, title, YouTube link and the recording's absolute path as intent extras.
 */
package clk.studio.karaoketext;

import android.content.DialogInterface;
import android.content.Intent;

import clk.studio.karaoketext.recording.AppConstants;

final class ReplayClickListener implements DialogInterface.OnClickListener {
    private SingDetails singDetails;

    ReplayClickListener(SingDetails singDetails) {
        this.singDetails = singDetails;
    }

	@Override
    public final void onClick(DialogInterface dialogInterface, int position) {
		Intent intent = new Intent();
		intent.setClass(singDetails, RePlay.class);
		intent.putExtra(AppConstants.SONG_ID_KEY, singDetails.song.getSongId());
		intent.putExtra(AppConstants.SONG_ARTIST_KEY,
				singDetails.song.getArtistName());
		intent.putExtra(AppConstants.SONG_TITLE_KEY, singDetails.song.getTitle());
		intent.putExtra(AppConstants.SONG_YOUTUBE_ID_KEY,
				singDetails.song.getLinkYoutube());
		intent.putExtra(AppConstants.FILE_NAME_KEY,
				singDetails.songFiles[position].getAbsolutePath());
        singDetails.startActivity(intent);
	}

}
