/*
 * Waits one second off the UI thread, then posts a fade-out of the replay screen's play/pause icon
 * back onto the UI thread; an interrupt during the wait skips the fade.
 */
package clk.studio.karaoketext;

final class DelayedFadeThread extends Thread {
    final RePlay replay;

    DelayedFadeThread(RePlay rep) {
        this.replay = rep;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(1000L);
            replay.runOnUiThread(new FadeOutRunnable(this));
            return;
        } catch (InterruptedException e) {
            e.getMessage();
        }
    }

}
