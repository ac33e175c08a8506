package app.studio.karaokerecord;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the non-empty recordings of the song: names that start with its YouTube link.
 */
final class SingPlayFileFilter implements FilenameFilter {
	private SingPlay singPlay;

	SingPlayFileFilter(SingPlay singPlay) {
		this.singPlay = singPlay;
	}

	@Override
	public final boolean accept(File dir, String filename) {
		return (filename.startsWith("" + singPlay.song.getYoutubeLink()) && new File(
				dir + "/" + filename).length() > 0);
	}

}
