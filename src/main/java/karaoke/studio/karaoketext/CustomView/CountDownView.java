/*
 * Shows a three-second countdown as the text of this view. startCountdown starts a CountdownThread
 * that posts the digits 3, 2 and 1 to the UI thread one second apart, each with a shrinking scale
 * animation. If a listener is set by then, the thread finally posts a FinishRunnable that calls it
 * and hides the view. Detaching interrupts a live thread, which stops it at its next sleep.
 */
package karaoke.studio.karaoketext.CustomView;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class CountDownView extends AppCompatTextView {
    /**
     * Package-private so CountdownThread and FinishRunnable can read it. Null means the countdown
     * ends with no callback and the view stays visible.
     */
    CountdownListener listener;
    private CountdownThread countdownThread;

    public CountDownView(Context context) {
        super(context);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A second call starts another thread and overwrites the stored one, so only the latest thread
     * is interrupted on detach.
     */
    public final void startCountdown() {
        this.countdownThread = new CountdownThread(this);
        this.countdownThread.start();
        postInvalidate();
    }

    public final void setListener(CountdownListener listener) {
        this.listener = listener;
    }

    public final void playScaleAnimation() {
        post(new ScaleAnimRunnable(this));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The isAlive check skips a finished thread. Interrupting wakes a sleeping thread with
        // InterruptedException, which ends its run().
        if (this.countdownThread != null && this.countdownThread.isAlive()) {
            this.countdownThread.interrupt();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
