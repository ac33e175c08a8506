package app.studio.karaokerecord;

import java.io.File;
import java.io.FilenameFilter;

final class RePlayFileFilter implements FilenameFilter {
	private RePlay replay;

	RePlayFileFilter(RePlay play) {
		replay = play;
	}

	@Override
	public final boolean accept(File dir, String filename) {
		// Accepts non-empty files whose name starts with the song's YouTube link. The match is a
		// plain prefix.
		return (filename.startsWith("" + replay.recordingInfo.getYoutubeLink()) && new File(
				dir + "/" + filename).length() > 0);
	}

}
