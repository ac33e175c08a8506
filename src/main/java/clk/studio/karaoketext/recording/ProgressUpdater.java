package clk.studio.karaoketext.recording;

/**
 * Runnable carrying one percent value to a ProgressListener. downloadFile creates one per update
 * and posts it with runOnUiThread, so updateProgress runs on the UI thread.
 */
final class ProgressUpdater implements Runnable {
    private ProgressListener listener;
    private int progress;

    ProgressUpdater(ProgressListener listener, int progress) {
        this.listener = listener;
        this.progress = progress;
    }

    @Override
    public final void run() {
        this.listener.updateProgress(this.progress);
    }
}
