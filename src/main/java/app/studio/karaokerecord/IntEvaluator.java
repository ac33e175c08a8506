/*
 * Interpolates boxed ints for the score count-up animation, rounding each step to the nearest
 * whole number.
 */
package app.studio.karaokerecord;

import android.animation.TypeEvaluator;

final class IntEvaluator implements TypeEvaluator {

    IntEvaluator(ScoreDialog scoreDialog) {
    }

    @Override
    public final Object evaluate(float fraction, Object startValue, Object endValue) {
        int startInt = (Integer) startValue;
        int endInt = (Integer) endValue;
        // With start 0, end 87 and fraction 0.5, the value 43.5 rounds to 44.
        return Math.round(startInt + fraction * (endInt - startInt));
    }

}
