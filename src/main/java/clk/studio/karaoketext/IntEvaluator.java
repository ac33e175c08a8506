/*
 * Interpolates linearly between two Integer values and rounds to the nearest int; from 0 to 87 at
 * fraction 0.5 it gives 43.5, rounded to 44.
 */
package clk.studio.karaoketext;

import android.animation.TypeEvaluator;

final class IntEvaluator implements TypeEvaluator {
    IntEvaluator(ScoreDialog scoreDialog) {}

    @Override
    public final Object evaluate(float fraction, Object startValue, Object endValue) {
        int startInt = ((Integer)startValue).intValue();
        int endInt = ((Integer)endValue).intValue();
        int interpolatedInt = Math.round(startInt + (endInt - startInt) * fraction);
        return Integer.valueOf(interpolatedInt);
    }
}
