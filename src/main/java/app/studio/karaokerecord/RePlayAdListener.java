/*
 * Keeps one of RePlay's two banner slots visible. A loaded Facebook banner hides adView and shows
 * fanAdView, and a load error restores adView and hides fanAdView. Clicks and impressions are
 * ignored.
 */
package app.studio.karaokerecord;

import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

final class RePlayAdListener implements AdListener {
	private RePlay play;

	RePlayAdListener(RePlay play) {
		this.play = play;
	}

	@Override
	public final void onAdClicked(Ad arg0) {
	}

	@Override
	public final void onAdLoaded(Ad arg0) {
		play.adView.setVisibility(View.GONE);
		play.fanAdView.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onError(Ad arg0, AdError arg1) {
		play.adView.setVisibility(View.VISIBLE);
		play.fanAdView.setVisibility(View.GONE);
	}

	@Override
	public final void onLoggingImpression(Ad arg0) {

	}

}
