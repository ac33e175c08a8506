/*
 * Dialog button handler that finishes its stored activity whichever button triggers it;
 * showExitDialog uses it for Exit.
 */
package clk.studio.karaoketext.recording;

import android.app.Activity;
import android.content.DialogInterface;

final class CloseActivityListener implements DialogInterface.OnClickListener {
    private Activity activity;

    CloseActivityListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.finish();
    }
}
