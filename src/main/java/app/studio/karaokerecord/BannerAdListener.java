/*
 * Switches the fragment between its two banners: once the Facebook banner loads it replaces the
 * Google banner, and if it fails the Google banner shows instead. Click and impression events are
 * ignored.
 */
package app.studio.karaokerecord;

import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

final class BannerAdListener implements AdListener {
	private SongListFragment fragment;


	BannerAdListener(SongListFragment songListFragment) {
		fragment = songListFragment;
	}

	@Override
	public final void onAdClicked(Ad ad) {

	}

	@Override
	public final void onAdLoaded(Ad ad) {
		fragment.googleAdView.setVisibility(View.GONE);
		fragment.fanAdView.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onError(Ad ad, AdError adError) {
		fragment.googleAdView.setVisibility(View.VISIBLE);
		fragment.fanAdView.setVisibility(View.GONE);
	}

	@Override
	public final void onLoggingImpression(Ad ad) {

	}
}
