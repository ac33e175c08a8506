/*
 * Builds the RePlay intent from the song's title, YouTube id and artist, plus the chosen
 * recording's file name.
 */
package app.studio.karaokerecord;

import android.content.DialogInterface;
import android.content.Intent;

import cclk.studio.karaokerecord.data.AppConstants;

/**
 * Item listener of SingDetails' recordings dialog: opens RePlay for the chosen recording. which
 * indexes recordings directly.
 */
final class ReplayClickListener implements DialogInterface.OnClickListener {
	private SingDetails singDetails;

	ReplayClickListener(SingDetails singDetails) {
		this.singDetails = singDetails;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(singDetails, RePlay.class);
		intent.putExtra(AppConstants.KEY_SONG_TITLE, singDetails.song.getTitle());
		intent.putExtra(AppConstants.KEY_SONG_YOUTUBE_ID, singDetails.song.getYoutubeLink());
		intent.putExtra(AppConstants.KEY_SONG_ARTIST, singDetails.song.getArtist());
		// which must be a valid index into recordings, so the dialog's items have to come from
		// that same array in the same order. Only the file name is passed, not the full path.
		intent.putExtra(AppConstants.KEY_FILE_NAME, singDetails.recordings[which].getName());
		singDetails.startActivity(intent);
	}
}
