/*
 * Switches the Artist screen between its two banner slots. Once the Facebook banner loads, the
 * artist's adView is hidden and fanAdView is shown; on a load error the reverse happens, so adView
 * stays visible. Clicks and impressions are ignored.
 */
package app.studio.karaokerecord;

import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

final class ArtistAdListener implements AdListener {
	private Artist artist;

	ArtistAdListener(Artist artist) {
		this.artist = artist;
	}

	@Override
	public final void onAdClicked(Ad arg0) {
	}

	@Override
	public final void onAdLoaded(Ad arg0) {
		artist.adView.setVisibility(View.GONE);
		artist.fanAdView.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onError(Ad arg0, AdError arg1) {
		artist.adView.setVisibility(View.VISIBLE);
		artist.fanAdView.setVisibility(View.GONE);
	}

	@Override
	public final void onLoggingImpression(Ad arg0) {

	}

}
