/*
 * Parses one page of an artist's songs on the UI thread, appends them to the activity's list and
 * refreshes its adapter.
 */
package clk.studio.karaoketext;

import android.util.Log;

import clk.studio.karaoketext.model.Song;

import org.json.JSONArray;
import org.json.JSONObject;

final class SongParseRunnable implements Runnable {
    private SongByArtistFetchThread fetchThread;

    SongParseRunnable(SongByArtistFetchThread songByArtistFetchThread) {
        this.fetchThread = songByArtistFetchThread;
    }

    public final void run() {
        Log.e("value", "" + fetchThread.responseText);
        // Cleared before parsing, so a failed response still clears the loading flag.
        this.fetchThread.artist.pageLoading = false;
        try {
            // A body without a dtData array leaves dataArray null; the resulting exception is
            // caught, and the list is left as it was.
            JSONArray dataArray = new JSONObject(fetchThread.responseText).optJSONArray("dtData");
            int n = dataArray.length();
            // A short page, for example 7 results with pageSize 20, sets lastPageLoaded to true.
            if (n < fetchThread.artist.pageSize)
                this.fetchThread.artist.lastPageLoaded = true;
            if (n > 0) {
                for (int i = 0; i < n; i++) {
                    Song song = new Song(dataArray.optJSONObject(i));
                    fetchThread.artist.songs.add(song);
                }
            }
            fetchThread.artist.adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
