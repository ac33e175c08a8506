/*
 * Lists SingPlay's recordings by handing the current song's YouTube link and each file name to
 * RePlayFileFilter.isRecordingOf.
 */
package app.studio.karaokerecord;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the non-empty recordings of the song: its YouTube link, the 13-digit time stamp, the
 * headset digit if any and the extension, so a longer link that starts with this one keeps its own.
 */
final class SingPlayFileFilter implements FilenameFilter {
	private SingPlay singPlay;

	SingPlayFileFilter(SingPlay singPlay) {
		this.singPlay = singPlay;
	}

	@Override
	public final boolean accept(File dir, String filename) {
		// Concatenating with "" turns a null link into "null" instead of passing null on.
		return RePlayFileFilter.isRecordingOf("" + singPlay.song.getYoutubeLink(), dir, filename);
	}

}
