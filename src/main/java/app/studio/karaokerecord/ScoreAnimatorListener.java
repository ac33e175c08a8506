/*
 * On each animation frame, writes the animator's current value as text into the score dialog's
 * score view.
 */
package app.studio.karaokerecord;

import android.animation.ValueAnimator;

final class ScoreAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    private ScoreDialog owner;

    ScoreAnimatorListener(ScoreDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        owner.scoreView.setText(String.valueOf(animation.getAnimatedValue()));
    }
}
