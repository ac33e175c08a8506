/*
 * Pages artists from the server for the Artist screen. doInBackground builds a signed code from an
 * estimated server time and fetches one page of JSON text. onPreExecute and onPostExecute run on
 * the UI thread: they hold Artist's reachedEnd guard around the request, then parse the page,
 * append it to artists and refresh the adapter. AppConstants.timeOffset is shared with every other
 * request builder, so the first successful server-time fetch saves later requests a round trip.
 */
package app.studio.karaokerecord;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import cclk.studio.karaokerecord.data.AppConstants;
import cclk.studio.karaokerecord.data.AppUtils;
import cclk.studio.karaokerecord.webservice.WebService;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads one page of artists in the background and appends them to Artist's list on the UI
 * thread.
 */
final class ArtistListTask extends AsyncTask {

	/**
	 * The screen whose page, pageSize, flags, list and adapter this task reads and writes; page
	 * and pageSize are also read on the background thread.
	 */
	private Artist artist;

	ArtistListTask(Artist artist) {
		this.artist = artist;
	}

	@Override
	protected final Object doInBackground(Object[] parameters) {
		return requestArtists();
	}

	/**
	 * Any failure, including a server time that is not a number (Long.valueOf throws), ends in "".
	 * onPostExecute then fails to parse that as a JSON array and takes its error path.
	 */
	private String requestArtists() {
		try {
			WebService webService = new WebService();
			long ts = System.currentTimeMillis();
			String tsString;
			// Estimate the server time from the cached offset, or fetch it once and cache the offset
			if (AppConstants.timeOffset != 0) {
				// The offset is local time minus server time, so subtracting it gives the
				// estimated server time. For example, local 1000500 with offset 500 gives
				// "1000000".
				tsString = ts - AppConstants.timeOffset + "";
			} else {
				tsString = webService.getServerTime();
				// An empty server time leaves the offset at zero, so the next request fetches the
				// server time again.
				if (tsString.length() > 0) {
					AppConstants.timeOffset = ts - Long.valueOf(tsString);
				}
			}

			String signed = ExitAdDialog.encryptParams(AppConstants.APP_PACKAGE, tsString);

			return webService.getArtists(AppUtils.getDeviceLanguage(), artist.page, signed, artist.pageSize);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	@Override
	protected final void onPreExecute() {
		// reachedEnd stays true while the request runs and is cleared once any result arrives.
		artist.reachedEnd = true;
	}

	@Override
	protected final void onPostExecute(Object result) {
		// The cast holds because doInBackground only ever returns a String.
		String items = (String) result;
		Log.e("value", "" + items);
		artist.reachedEnd = false;
		try {
			JSONArray artistsJarr = new JSONArray(items);

			int itemLength = artistsJarr.length();
			// A page shorter than pageSize sets loading, and nothing in this task clears it again.
			if (itemLength < artist.pageSize) {
				artist.loading = true;
			}

			if (itemLength > 0) {
				// Each JSON object becomes a model Artist. The loop's local name shadows the
				// field, so the screen is reached through this.artist.
				for (int i = 0; i < itemLength; i++) {
					JSONObject jo = artistsJarr.optJSONObject(i);
					clk.studio.karaoketext.model.Artist artist = new clk.studio.karaoketext.model.Artist(jo);
					this.artist.artists.add(artist);
				}
			}
			// Runs even for an empty page, so the list reflects the final state after every
			// successful reply.
			this.artist.adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
			// A page that did not arrive is asked for again by the next scroll.
			if (artist.page > 1) {
				// For example, a failed request for page 3 sets page back to 2; page 1 is never
				// lowered, so the counter stays at least 1.
				artist.page--;
			}
			Toast.makeText(artist, R.string.nonetwork, Toast.LENGTH_SHORT).show();
		}
	}
}
