package clk.studio.karaoketext;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts non-empty files whose names start with the song id and "_" (songId_millis_n.mp3).
 */
final class RecordingFilenameFilter implements FilenameFilter {
    RecordingFilenameFilter(SingDetails singDetails) {
        this.singDetails = singDetails;
    }

    private SingDetails singDetails;

    @Override
    public boolean accept(File dir, String name) {
        // A song id of 0 or less accepts nothing.
        return ((this.singDetails.song.getSongId() > 0) && (name.startsWith(this.singDetails.song.getSongId() + "_")) &&
                (new File(dir + "/" + name).length() > 0L));
    }
}
