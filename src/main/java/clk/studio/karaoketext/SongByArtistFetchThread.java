/*
 * Fetches one page of an artist's songs off the UI thread, then hands the raw response to
 * SongParseRunnable on the UI thread.
 */
package clk.studio.karaoketext;

import clk.studio.karaoketext.recording.AppUtils;
import clk.studio.karaoketext.webservice.ApiClient;

final class SongByArtistFetchThread extends Thread {
    final SongByArtist artist;
    String responseText;

    SongByArtistFetchThread(SongByArtist artistActivity) {
        super();
        this.responseText = "";
        this.artist = artistActivity;
    }

    @Override
    public final void run() {
        // Set before the request; SongParseRunnable clears it.
        this.artist.pageLoading = true;
        try {
            // On any failure, responseText stays empty, and parsing it then fails inside
            // SongParseRunnable's catch.
            responseText = new ApiClient(this.artist).getSongsByArtist(AppUtils.getLanguage(), artist.artistId, artist.page, artist.pageSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.artist.runOnUiThread(new SongParseRunnable(this));
    }
}
