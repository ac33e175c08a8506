package clk.studio.karaoketext;

final class NativeAdsUiRunnable implements Runnable {
    private NativeAdsListener listener;

    NativeAdsUiRunnable(NativeAdsListener adsListener) {
        this.listener = adsListener;
    }

    @Override
    public final void run() {
        // Passes the fragment's list, which now holds the ads attached at every tenth position.
        listener.fragment.songAdapter.setSongs(listener.fragment.shownSongs);
    }
}
