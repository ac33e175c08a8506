package karaoke.studio.karaoketext.CustomView;

import android.view.View;

/**
 * Runs on the UI thread at the end of the countdown: it calls the listener, then hides the view
 * with GONE.
 */
final class FinishRunnable implements Runnable {
    private CountdownThread countdown;

    FinishRunnable(CountdownThread countdown) {
        this.countdown = countdown;
    }

    @Override
    public final void run() {
        this.countdown.view.listener.onCountdownFinished();
        this.countdown.view.setVisibility(View.GONE);
    }
}
