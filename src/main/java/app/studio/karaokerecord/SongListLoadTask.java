/*
 * Pages one artist's songs for SongByArtist. onPreExecute raises the endReached guard.
 * doInBackground builds the signed code through WebService and fetches one JSON page.
 * onPostExecute clears the guard, appends SongInfo items and hands the whole list to the adapter.
 */
package app.studio.karaokerecord;

import android.os.AsyncTask;
import android.widget.Toast;

import cclk.studio.karaokerecord.data.AppUtils;
import cclk.studio.karaokerecord.model.SongInfo;
import cclk.studio.karaokerecord.webservice.WebService;

import org.json.JSONArray;

/**
 * Loads one page of the artist's songs in the background and appends them to SongByArtist's list
 * on the UI thread.
 */
final class SongListLoadTask extends AsyncTask {

	private SongByArtist songByArtist;

	SongListLoadTask(SongByArtist songByArtist) {
		this.songByArtist = songByArtist;
	}

	@Override
	protected final void onPreExecute() {
		// endReached stays true while the request runs.
		songByArtist.endReached = true;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		try {
			WebService webService = new WebService();
			// signedCode may fetch the server time over the network, which is why it runs here and
			// not on the UI thread. If it throws, the result is "".
			String signed = webService.signedCode();

			return webService.getSongsByArtist(AppUtils.getDeviceLanguage(), songByArtist.artistId, songByArtist.page, songByArtist.pageSize, signed);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	@Override
	protected final void onPostExecute(Object result) {
		songByArtist.endReached = false;
		try {
			// A failed request arrives as "", which fails to parse here and takes the catch path.
			JSONArray songsJarr = new JSONArray((String) result);
			// A page shorter than pageSize means the list has ended.
			if (songsJarr.length() < songByArtist.pageSize) {
				songByArtist.loading = true;
			}
			for (int i = 0; i < songsJarr.length(); i++) {
				songByArtist.songs.add(new SongInfo(songsJarr.optJSONObject(i)));
			}
			// The full accumulated list is passed, not just the new page.
			songByArtist.songAdapter.setClips(songByArtist.songs);
		} catch (Exception e) {
			e.printStackTrace();
			// A page that did not arrive is asked for again by the next scroll.
			if (songByArtist.page > 1) {
				// For example, a failed request for page 4 sets page back to 3; page 1 is never
				// lowered.
				songByArtist.page--;
			}
			Toast.makeText(songByArtist, R.string.nonetwork, Toast.LENGTH_SHORT).show();
		}
	}
}
