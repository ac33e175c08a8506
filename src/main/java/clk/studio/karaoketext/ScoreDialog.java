/*
 * Sets up a caller-supplied dialog showing a score that counts up from 0 to the given value over
 * one second, a description text and a close button. The dialog itself is not shown here.
 */
package clk.studio.karaoketext;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.studio.karaokerecord.R;

public final class ScoreDialog {
    private LinearLayout closeButton;
    private TextView descView;
    /**
     * Package-private so ScoreAnimatorListener can write each frame's value into it.
     */
    TextView scoreView;

    public final void show(Context context, Dialog dialog, int score, String desc) {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_score);
        this.closeButton = (LinearLayout) dialog.findViewById(R.id.btnClose);
        this.descView = (TextView) dialog.findViewById(R.id.txtDes);
        // Assigned before the animator starts, since every update writes to this view.
        this.scoreView = (TextView) dialog.findViewById(R.id.txtScore);
        ValueAnimator animator = new ValueAnimator();
        animator.setObjectValues(0, score);
        animator.addUpdateListener(new ScoreAnimatorListener(this));
        // Object values need an evaluator; IntEvaluator keeps each frame an Integer.
        animator.setEvaluator(new IntEvaluator(this));
        animator.setDuration(1000L);
        animator.start();
        this.descView.setText(desc);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        this.closeButton.setOnClickListener(new DismissClickListener(this, dialog));
    }
}
