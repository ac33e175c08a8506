/*
 * Closes the score dialog when its close button is clicked and leaves the screen behind it as it
 * was.
 */
package app.studio.karaokerecord;

import android.app.Dialog;
import android.view.View;

final class ScoreCloseListener implements View.OnClickListener {

    private ScoreDialog owner;
    private Dialog dialog;

    ScoreCloseListener(ScoreDialog owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
