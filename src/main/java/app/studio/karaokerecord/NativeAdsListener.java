/*
 * When the native ad manager has ads ready, it places them into the fragment's song list, then
 * posts a NotifyAdsRunnable to the UI thread so the adapter redraws. Load errors are ignored.
 */
package app.studio.karaokerecord;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdsManager;

final class NativeAdsListener implements NativeAdsManager.Listener {
    final SongListFragment fragment;
    NativeAdsListener(SongListFragment songListFragment) {
        fragment = songListFragment;
    }

    public final void onAdError(AdError error) {
    }

    public final void onAdsLoaded() {
        try {
            fragment.attachNativeAds();
            fragment.getActivity().runOnUiThread(new NotifyAdsRunnable(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
