/*
 * Keeps one of SongByArtist's two banner views visible, driven by the Facebook ad callbacks.
 */
package app.studio.karaokerecord;

import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

/**
 * Shows the Facebook banner when it loads and falls back to the AdMob banner on error.
 */
final class SongByArtistAdListener implements AdListener {
	private SongByArtist songByArtist;

	SongByArtistAdListener(SongByArtist songByArtist) {
		this.songByArtist = songByArtist;
	}

	@Override
	public final void onAdClicked(Ad arg0) {
	}

	@Override
	public final void onAdLoaded(Ad arg0) {
		songByArtist.adMobView.setVisibility(View.GONE);
		songByArtist.fbAdView.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onError(Ad arg0, AdError arg1) {
		// On error the AdMob view is the fallback. GONE frees the Facebook view's space rather
		// than leaving a blank gap.
		songByArtist.adMobView.setVisibility(View.VISIBLE);
		songByArtist.fbAdView.setVisibility(View.GONE);
	}

	@Override
	public final void onLoggingImpression(Ad arg0) {
	}

}
