package app.studio.karaokerecord;

final class NotifyAdsRunnable implements Runnable {
    private NativeAdsListener listener;

    NotifyAdsRunnable(NativeAdsListener nativeAdsListener) {
        listener = nativeAdsListener;
    }

    @Override
    public final void run() {
        // Hands the fragment's song list, now carrying native ads, back to the adapter to redraw.
        listener.fragment.songAdapter.setClips(listener.fragment.shownSongs);
    }
}
