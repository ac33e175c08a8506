/*
 * Handles a pull-to-refresh on the song list by turning off further swipes on the refresh layout
 * and reloading the songs from page one through reloadSongs.
 */
package clk.studio.karaoketext;

import android.support.v4.widget.SwipeRefreshLayout;

final class SongListRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private SongListFragment fragment;

    SongListRefreshListener(SongListFragment songListFragment) {
        this.fragment = songListFragment;
    }

    @Override
    public final void onRefresh() {
        fragment.swipeRefresh.setEnabled(false);
        fragment.reloadSongs();
    }
}
