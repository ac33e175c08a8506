/*
 * Opens the store page of the running app's own package when a dialog button is clicked, using the
 * activity given to the constructor.
 */
package clk.studio.karaoketext.recording;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Dialog button handler that opens this app's store page. It backs the rate button of
 * showExitDialog.
 */
final class RateListener implements DialogInterface.OnClickListener {
    private Activity activity;

    RateListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The package name is read from the activity at click time, so the page always matches the
        // hosting app.
        AppUtils.openMarket(this.activity, this.activity.getPackageName());
    }
}
