/*
 * Switches the artist screen's banner between the Google and Facebook ads: a loaded Facebook ad
 * hides the Google one, and an error shows the Google one again.
 */
package clk.studio.karaoketext;

import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

final class SongByArtistAdListener implements AdListener {
    private SongByArtist artistActivity;

    SongByArtistAdListener(SongByArtist artistActivity) {
        this.artistActivity = artistActivity;
    }

    @Override
    public final void onAdClicked(Ad ad) {
    }

    @Override
    public final void onAdLoaded(Ad ad) {
        artistActivity.adView.setVisibility(View.GONE);
        artistActivity.fbAdView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onError(Ad ad, AdError adError) {
        // The Google banner stays as the fallback whenever the Facebook ad fails.
        artistActivity.adView.setVisibility(View.VISIBLE);
        artistActivity.fbAdView.setVisibility(View.GONE);
    }

    @Override
    public final void onLoggingImpression(Ad ad) {
    }
}
