/*
 * Opens the store listing of the package named by the advertisement when Karaoke Text's install
 * button is tapped.
 */
package clk.studio.karaoketext;

import android.app.Activity;
import android.view.View;

import clk.studio.karaoketext.model.Advertisement;
import clk.studio.karaoketext.recording.AppUtils;

/**
 * Handles the install button: it opens the store page of the advertised package.
 */
final class InstallClickListener implements View.OnClickListener {
    private ExitAdDialog owner;
    private Advertisement advertisement;
    private Activity activity;

    InstallClickListener(ExitAdDialog exitAdDialog, Advertisement advertisement, Activity activity) {
        this.owner = exitAdDialog;
        this.advertisement = advertisement;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The package name is read from the advertisement at tap time. owner is held but not
        // needed for the click.
        AppUtils.openMarket(this.activity, this.advertisement.getPackageName());
    }
}
