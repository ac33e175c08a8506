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
		return isRecordingOf("" + replay.recordingInfo.getYoutubeLink(), dir, filename);
	}

	/**
	 * Accepts non-empty files named the song's YouTube link, the 13-digit time stamp, the headset
	 * digit if any and the extension, so a longer link that starts with this one keeps its own
	 * recordings. The other recording filters use it too.
	 */
	static boolean isRecordingOf(String link, File dir, String filename) {
		return (filename.startsWith(link) && filename.substring(link.length()).matches("\\d{13,14}\\.\\w{3}") && new File(
				dir + "/" + filename).length() > 0);
	}

}
