/*
 * Sends the user from Splash to the system screen for this app, where missing permissions can be
 * granted by hand.
 */
package app.studio.karaokerecord;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * The accept-permission button of Splash: opens this app's page of the system settings, and
 * Splash checks the permissions again when it resumes.
 */
final class AppSettingsClickListener implements View.OnClickListener {
	private Splash splash;

	AppSettingsClickListener(Splash splash) {
		this.splash = splash;
	}

	@Override
	public final void onClick(View v) {
		// The "package:" URI names this app, so the settings screen opens on its own entry instead
		// of the full app list.
		Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.parse("package:" + splash.getPackageName()));
		splash.startActivity(intent);
		splash.resumeNeedsPermission = true;
	}
}
