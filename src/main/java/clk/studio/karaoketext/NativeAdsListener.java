package clk.studio.karaoketext;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdsManager;

final class NativeAdsListener implements NativeAdsManager.Listener {
    final SongListFragment fragment;

    NativeAdsListener(SongListFragment songListFragment) {
        this.fragment = songListFragment;
    }

    public final void onAdError(AdError adError) {
    }

    /**
     * Ads are attached to shownSongs before the adapter refresh is posted to the UI thread. Errors
     * are caught, such as getActivity returning null after the fragment detaches.
     */
    public final void onAdsLoaded() {
        try {
            fragment.attachNativeAds();
            fragment.getActivity().runOnUiThread(new NativeAdsUiRunnable(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
