/*
 * Reads the screen width and the lyric source from its RePlay, passes both with the song id to
 * lyricsView.loadLyrics, then moves the view to its first line, all on this one thread.
 */
package clk.studio.karaoketext;

import android.util.DisplayMetrics;

import clk.studio.karaoketext.recording.AppConstants;

/**
 * Loads the song's lyrics off the UI thread, laid out for the screen width, then shows the first
 * lines. loadLyrics reads the cached file of the song id first, else the FILE_LYRIC_KEY address.
 */
final class RePlayLyricsThread extends Thread {
    /**
     * Every input is read from this activity when run, so lyricsView and songItem must be set
     * before start is called.
     */
    final RePlay replay;

    RePlayLyricsThread(RePlay replay) {
        this.replay = replay;
    }

    @Override
    public final void run() {
        final DisplayMetrics metrics = new DisplayMetrics();
        replay.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        replay.lyricsView.loadLyrics(replay.getIntent().getStringExtra(AppConstants.FILE_LYRIC_KEY),
                replay.songItem.getSongId(), metrics.widthPixels);
        // Runs only after loadLyrics has returned on this same thread, so the first line comes
        // from lyrics already laid out.
        replay.lyricsView.nextLine();
    }
}
