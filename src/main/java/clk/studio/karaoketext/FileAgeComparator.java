/*
 * Orders files by last-modified time, oldest first, for trimming the beat cache in
 * PlayerPrepareThread; the sing screen passed to the constructor is not used.
 */
package clk.studio.karaoketext;

import java.io.File;
import java.util.Comparator;

final class FileAgeComparator implements Comparator {
    FileAgeComparator(SingPlay1 singPlay) {
        super();
    }

    @Override
    public final int compare(Object first, Object second) {
        final File f1 = (File) first;
        final File f2 = (File) second;
        final long m1 = f1.lastModified();
        final long m2 = f2.lastModified();
        // Example: times 100 and 200 give -1, equal times give 0, and 200 against 100 gives 1.
        if (m1 < m2) {
            return -1;
        }
        return (m1 == m2) ? 0 : 1;
    }
}
