/*
 * Posted to the UI thread, this shrinks a CountDownView from full size to half on both axes over
 * one second, matching the countdown steps. Because the start value is 1.0, each run begins from
 * full size again.
 */
package karaoke.studio.karaoketext.CustomView;

import android.animation.ObjectAnimator;

final class ScaleAnimRunnable implements Runnable {
    private CountDownView view;

    ScaleAnimRunnable(CountDownView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        ObjectAnimator scaleAnimX = ObjectAnimator.ofFloat(this.view, "scaleX", new float[]{1.0f, 0.5f});
        ObjectAnimator scaleAnimY = ObjectAnimator.ofFloat(this.view, "scaleY", new float[]{1.0f, 0.5f});
        scaleAnimX.setDuration(1000);
        scaleAnimY.setDuration(1000);
        scaleAnimX.start();
        scaleAnimY.start();
    }
}
