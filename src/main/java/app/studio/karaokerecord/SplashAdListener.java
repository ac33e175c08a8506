/*
 * Keeps one of Splash's two banner views visible, driven by the Facebook ad callbacks.
 */
package app.studio.karaokerecord;

import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

/**
 * The splash banner: shows the Facebook banner when it loads and falls back to the AdMob banner on
 * error.
 */
final class SplashAdListener implements AdListener {
	private Splash splash;

	SplashAdListener(Splash splash) {
		this.splash = splash;
	}

	@Override
	public final void onAdClicked(Ad arg0) {
	}

	@Override
	public final void onAdLoaded(Ad arg0) {
		splash.adView.setVisibility(View.GONE);
		splash.facebookAdView.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onError(Ad arg0, AdError arg1) {
		// Until either callback runs, both views keep the visibility set in the layout.
		splash.adView.setVisibility(View.VISIBLE);
		splash.facebookAdView.setVisibility(View.GONE);
	}

	@Override
	public final void onLoggingImpression(Ad arg0) {
	}

}
