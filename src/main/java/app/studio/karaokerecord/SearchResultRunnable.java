/*
 * Hands the song list built by SearchSongsTask to the fragment's adapter on the UI thread.
 */
package app.studio.karaokerecord;

import java.util.ArrayList;

final class SearchResultRunnable implements Runnable {

    private SearchSongsTask task;
    private ArrayList songs;

    SearchResultRunnable(SearchSongsTask task, ArrayList songs) {
        this.task = task;
        this.songs = songs;
    }

    public final void run() {
        task.fragment.songAdapter.setClips(songs);
    }
}
