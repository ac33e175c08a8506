/*
 * Closes the given dialog when the view it is attached to is clicked; ScoreDialog uses it for its
 * close button.
 */
package clk.studio.karaoketext;

import android.app.Dialog;
import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    private ScoreDialog owner;
    private Dialog dialog;

    DismissClickListener(ScoreDialog scoreDialog, Dialog dialog) {
        this.owner = scoreDialog;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
