/*
 * One timed lyric word: start and end times, its text, and a highlighted flag that starts false.
 */
package clk.studio.karaoketext.model;

public final class LyricWord {
    public boolean highlighted;
    public float startTime;
    public float endTime;
    public String text;

    public LyricWord(float startTime,float endTime,String text) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.text = text;
    }
}
