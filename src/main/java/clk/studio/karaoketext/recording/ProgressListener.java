/*
 * Callback taking a download percentage, posted on the UI thread.
 */
package clk.studio.karaoketext.recording;

public interface ProgressListener {
    void updateProgress(int percent);
}
