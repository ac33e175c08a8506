/*
 * Hands the song list built by SongLoadTask to the fragment's adapter on the UI thread.
 */
package app.studio.karaokerecord;

import java.util.ArrayList;

final class SongLoadResultRunnable implements Runnable {

    private SongLoadTask task;
    private ArrayList songs;

    SongLoadResultRunnable(SongLoadTask task, ArrayList songs) {
        this.task = task;
        this.songs = songs;
    }

    public final void run() {
        task.fragment.songAdapter.setClips(songs);
    }
}
