/*
 * Handles a click on the ad dialog's exit button: it dismisses the dialog and then finishes the
 * activity, so leaving through the dialog also closes the screen behind it.
 */
package app.studio.karaokerecord;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

final class ExitClickListener implements View.OnClickListener {

    private ExitAdDialog owner;
    private Dialog dialog;
    private Activity activity;

    ExitClickListener(ExitAdDialog owner, Dialog dialog, Activity activity) {
        this.owner = owner;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        activity.finish();
    }
}
