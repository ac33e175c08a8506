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
		// Accepts non-empty files whose name starts with the song id. The match is a plain prefix,
		// so id 1 also accepts names starting with 12.
		return (filename.startsWith("" + replay.recordingInfo.getId()) && new File(
				dir + "/" + filename).length() > 0);
	}

}
