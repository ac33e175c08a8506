/*
 * Swaps between two banner slots according to the Facebook Audience Network result: a loaded ad
 * hides the AdMob view and shows the Facebook container, and a load error does the reverse so the
 * AdMob banner fills the space.
 */
package clk.studio.karaoketext;

import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.google.android.gms.ads.AdView;

final class BannerAdListener implements AdListener {
	private AdView adView;
	private RelativeLayout adContainer;

	/**
	 * The details screen argument is accepted but not stored.
	 */
	BannerAdListener(SingDetails singDetails, AdView adMobView,RelativeLayout facebookContainer) {
		this.adView = adMobView;
		this.adContainer = facebookContainer;
	}

	@Override
	public void onAdClicked(Ad arg0) {
	}

	@Override
	public void onAdLoaded(Ad arg0) {
		adView.setVisibility(View.GONE);
		adContainer.setVisibility(View.VISIBLE);

	}

	@Override
	public void onError(Ad arg0, AdError arg1) {
		adView.setVisibility(View.VISIBLE);
		adContainer.setVisibility(View.GONE);

	}

	@Override
	public void onLoggingImpression(Ad arg0) {
	}

}
