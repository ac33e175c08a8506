/*
 * Closes the exit dialog and then finishes the activity it was shown over.
 */
package clk.studio.karaoketext;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

final class ExitClickListener implements View.OnClickListener {
    private ExitAdDialog owner;
    private Dialog dialog;
    private Activity activity;

    ExitClickListener(ExitAdDialog exitAdDialog, Dialog dialog, Activity activity) {
        this.owner = exitAdDialog;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Dismissing first keeps the dialog's window from outliving the finishing activity.
        this.dialog.dismiss();
        this.activity.finish();
    }
}
