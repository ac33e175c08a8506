/*
 * Callback invoked on the UI thread when a CountDownView countdown reaches its end.
 */
package karaoke.studio.karaoketext.CustomView;

public interface CountdownListener {
    void onCountdownFinished();
}
