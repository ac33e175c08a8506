package karaoke.studio.karaoketext.CustomView;

/**
 * Sets a CountDownView's text on the UI thread, where CountdownThread posts it.
 */
final class SetTextRunnable implements Runnable {
    private CountDownView view;
    private String text;

    SetTextRunnable(CountDownView view, String text) {
        this.view = view;
        this.text = text;
    }

    @Override
    public final void run() {
        this.view.setText(this.text);
    }
}
