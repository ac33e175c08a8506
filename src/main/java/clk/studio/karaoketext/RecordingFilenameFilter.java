package clk.studio.karaoketext;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts non-empty files whose names start with the song id and "_" (songId_millis_n.mp3).
 */
final class RecordingFilenameFilter implements FilenameFilter {
    RecordingFilenameFilter(SingDetails paramSingDetails) {
        this.singDetails = paramSingDetails;
    }

    private SingDetails singDetails;

    @Override
    public boolean accept(File paramFile, String paramString) {
        // A song id of 0 or less accepts nothing.
        return ((this.singDetails.song.getSongId() > 0) && (paramString.startsWith(this.singDetails.song.getSongId() + "_")) &&
                (new File(paramFile + "/" + paramString).length() > 0L));
    }
}
