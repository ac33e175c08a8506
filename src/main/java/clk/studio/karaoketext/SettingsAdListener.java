/*
 * Settings screen banner switch: a loaded Facebook Audience Network ad replaces the AdMob view,
 * and a failed load brings the AdMob view back while hiding the Facebook one.
 */
package clk.studio.karaoketext;

import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

final class SettingsAdListener implements AdListener {
	private Settings settings;

	SettingsAdListener(Settings setting) {
		this.settings = setting;
	}

	@Override
	public void onAdClicked(Ad arg0) {
	}

	@Override
	public void onAdLoaded(Ad arg0) {
		settings.adMobView.setVisibility(View.GONE);
		settings.audienceAdView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onError(Ad arg0, AdError arg1) {
		settings.adMobView.setVisibility(View.VISIBLE);
		settings.audienceAdView.setVisibility(View.GONE);
	}

	@Override
	public void onLoggingImpression(Ad arg0) {
	}

}
