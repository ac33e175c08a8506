/*
 * Sends the user to the store listing of the package named by the advertisement.
 */
package app.studio.karaokerecord;

import android.app.Activity;
import android.view.View;

import cclk.studio.karaokerecord.data.AppUtils;
import clk.studio.karaoketext.model.Advertisement;

/**
 * The install button of the promo dialog: opens the store page of the advertised package.
 */
final class InstallClickListener implements View.OnClickListener {
	private ExitAdDialog owner;
	private Advertisement ad;
	private Activity activity;

	InstallClickListener(ExitAdDialog owner, Advertisement ad, Activity activity) {
		this.owner = owner;
		this.ad = ad;
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// The package name is read from the Advertisement at tap time. owner is held but not
		// needed for the click.
		AppUtils.openStoreListing(activity, ad.getPackageName());
	}
}
