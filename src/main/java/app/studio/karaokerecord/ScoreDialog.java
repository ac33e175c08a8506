/*
 * Shows a full-screen score dialog with a description line and a close button, whose number counts
 * up from 0 to the given score over one second. The animator uses IntEvaluator for whole-number
 * steps and ScoreAnimatorListener to write each value into scoreView, so that field is visible to
 * the package.
 */
package app.studio.karaokerecord;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ScoreDialog {

    /**
     * Assigned in show before the animator starts, because the listener reads it on every frame.
     */
    TextView scoreView;
    private TextView descView;

    private LinearLayout closeButton;

    public ScoreDialog() {
    }

    public final void show(final Context context, final Dialog dialog, int score, String desc) {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_score);

        closeButton = (LinearLayout) dialog.findViewById(R.id.btnClose);

        descView = (TextView) dialog.findViewById(R.id.txtDes);
        scoreView = (TextView) dialog.findViewById(R.id.txtScore);

        ValueAnimator animator = new ValueAnimator();
        // The values 0 and score are boxed Integers, which is what IntEvaluator casts to; a
        // negative score counts down from 0 instead.
        animator.setObjectValues(0, score);
        animator.addUpdateListener(new ScoreAnimatorListener(this));
        animator.setEvaluator(new IntEvaluator(this));
        animator.setDuration(1000);
        animator.start();
        descView.setText(desc);
        dialog.setCancelable(true);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        closeButton.setOnClickListener(new ScoreCloseListener(this, dialog));
    }

    public static void checkArgument(boolean b) {
        if (!b) {
            throw new IllegalArgumentException();
        }
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
