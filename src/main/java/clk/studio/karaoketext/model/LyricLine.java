/*
 * One lyric line as a mutable text buffer plus its timed words.
 */
package clk.studio.karaoketext.model;

import java.util.ArrayList;

public final class LyricLine {
    public StringBuffer text = new StringBuffer();
    public ArrayList<LyricWord> words = new ArrayList<LyricWord>();
}
