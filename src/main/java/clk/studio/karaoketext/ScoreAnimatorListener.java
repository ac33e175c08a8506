/*
 * Writes each animation frame's value into ScoreDialog's score label as text, so the shown number
 * counts up while ScoreDialog's animator runs.
 */
package clk.studio.karaoketext;

import android.animation.ValueAnimator;

final class ScoreAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    private ScoreDialog owner;

    ScoreAnimatorListener(ScoreDialog scoreDialog) {
        this.owner = scoreDialog;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        this.owner.scoreView.setText(String.valueOf(animator.getAnimatedValue()));
    }
}
