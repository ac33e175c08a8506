/*
 * Keeps one of the Settings screen's two banner views visible, driven by the Facebook ad
 * callbacks.
 */
package app.studio.karaokerecord;

import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

/**
 * Shows the Facebook banner when it loads and falls back to the AdMob banner on error.
 */
final class SettingsAdListener implements AdListener {
	private Settings settings;

	SettingsAdListener(Settings settings) {
		this.settings = settings;
	}

	@Override
	public final void onAdClicked(Ad arg0) {
	}

	@Override
	public final void onAdLoaded(Ad arg0) {
		settings.adView.setVisibility(View.GONE);
		settings.fanAdView.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onError(Ad arg0, AdError arg1) {
		// Until either callback runs, both views keep the visibility set in the layout.
		settings.adView.setVisibility(View.VISIBLE);
		settings.fanAdView.setVisibility(View.GONE);
	}

	@Override
	public final void onLoggingImpression(Ad arg0) {
	}

}
