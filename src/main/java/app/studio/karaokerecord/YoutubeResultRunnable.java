/*
 * Hands the song list built by YoutubeSearchTask to the fragment's adapter on the UI thread.
 */
package app.studio.karaokerecord;

import java.util.ArrayList;

final class YoutubeResultRunnable implements Runnable {

    private YoutubeSearchTask task;
    private ArrayList songs;

    YoutubeResultRunnable(YoutubeSearchTask task, ArrayList songs) {
        this.task = task;
        this.songs = songs;
    }

    public final void run() {
        task.fragment.songAdapter.setClips(songs);
    }
}
