package clk.studio.karaoketext.recording;

/**
 * Carries one fixed percentage to the listener. It is posted to the UI thread, so listeners may
 * update views.
 */
final class ProgressUpdater implements Runnable {
    private ProgressListener listener;
    private int progress;

    ProgressUpdater(ProgressListener progressListener, int i) {
        this.listener = progressListener;
        this.progress = i;
    }

    @Override
    public final void run() {
        this.listener.updateProgress(this.progress);
    }
}
