/*
 * Background thread that drives CountDownView. It posts each digit and its animation to the UI
 * thread and sleeps one second between steps, so the waiting happens off that thread. An interrupt
 * during a sleep ends the sequence before the finish callback is posted.
 */
package karaoke.studio.karaoketext.CustomView;

final class CountdownThread extends Thread {
    final CountDownView view;

    CountdownThread(CountDownView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        try {
            this.view.post(new SetTextRunnable(this.view, "3"));
            this.view.playScaleAnimation();
            sleep(1000);
            this.view.post(new SetTextRunnable(this.view, "2"));
            this.view.playScaleAnimation();
            sleep(1000);
            this.view.post(new SetTextRunnable(this.view, "1"));
            this.view.playScaleAnimation();
            sleep(1000);
            if (this.view.listener != null) {
                this.view.post(new FinishRunnable(this));
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
