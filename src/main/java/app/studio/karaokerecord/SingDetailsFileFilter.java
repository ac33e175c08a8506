package app.studio.karaokerecord;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the non-empty recordings of the song: names that start with its YouTube link.
 */
final class SingDetailsFileFilter implements FilenameFilter {
	private SingDetails singDetails;

	SingDetailsFileFilter(SingDetails singDetails) {
		this.singDetails = singDetails;
	}

	@Override
	public final boolean accept(File dir, String filename) {
		return (filename.startsWith("" + singDetails.song.getYoutubeLink()) && new File(
				dir + "/" + filename).length() > 0);
	}

}
