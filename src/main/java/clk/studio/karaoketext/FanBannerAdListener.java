/*
 * Switches the song list's bottom banner between the Google and Facebook ads: the Facebook banner
 * replaces the Google one once it loads, and an error brings the Google one back.
 */
package clk.studio.karaoketext;

import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

final class FanBannerAdListener implements AdListener {
    private SongListFragment fragment;

    FanBannerAdListener(SongListFragment songListFragment) {
        this.fragment = songListFragment;
    }

    @Override
    public final void onAdClicked(Ad ad) {
    }

    @Override
    public final void onAdLoaded(Ad ad) {
        // Only one of the two banners is visible at a time.
        fragment.googleAdView.setVisibility(View.GONE);
        fragment.fanBannerAd.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onError(Ad ad, AdError adError) {
        fragment.googleAdView.setVisibility(View.VISIBLE);
        fragment.fanBannerAd.setVisibility(View.GONE);
    }

    @Override
    public final void onLoggingImpression(Ad arg0) {
    }
}
