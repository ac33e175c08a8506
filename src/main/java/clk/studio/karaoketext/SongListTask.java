/*
 * Fetches one page of artists from the web service and appends it to the Artist screen's list. The
 * background step builds a verification value and requests page intPage with intCount rows. The UI
 * step parses the dtData array, adds each row as a model Artist and refreshes the adapter.
 * pageLoading stays true from onPreExecute until the result arrives, and lastPageLoaded marks the
 * end of paging.
 */
package clk.studio.karaoketext;

import android.os.AsyncTask;
import android.util.Log;

import app.studio.karaokerecord.ExitAdDialog;

import clk.studio.karaoketext.recording.AppConstants;
import clk.studio.karaoketext.recording.AppUtils;
import clk.studio.karaoketext.webservice.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;

final class SongListTask extends AsyncTask<Object, Void, Object> {
	private Artist artist;

	SongListTask(Artist artist) {
		this.artist = artist;
	}

	private String webRequest() {
		try {
			ApiClient webService = new ApiClient(artist);

			long current = System.currentTimeMillis();
			String time = "";
			// With a recorded update time, the value is the milliseconds elapsed since then, such
			// as 1500 when 1.5 seconds have passed; otherwise ApiClient supplies the current
			// timestamp.
			if (AppConstants.lastUpdateTime != 0) {
				long d = current - AppConstants.lastUpdateTime;
				time = d + "";
			} else {
				time = ApiClient.currentTimestamp();
			}
			String verify = ExitAdDialog.encryptParams(AppConstants.PACKAGE_NAME,
					time);
			String response = webService.getArtists(AppUtils.getLanguage(),
					artist.intPage, verify, artist.intCount);
			return response;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure yields an empty string, which fails JSON parsing below, so no rows are
			// added and the adapter is not refreshed.
			return "";
		}

	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return webRequest();
	}

	@Override
	protected final void onPostExecute(Object songList) {
		String jsonString = (String) songList;
		Log.e("value", jsonString + "");
		// The flag is cleared before parsing, so it is reset even when the response cannot be
		// parsed.
		artist.pageLoading = false;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONArray jsonArray = jsonObject.getJSONArray("dtData");
			int length = jsonArray.length();
			// A short page (fewer rows than intCount) sets lastPageLoaded to true.
			if (length < artist.intCount) {
				artist.lastPageLoaded = true;
			}
			if ((jsonArray != null) && (length > 0)) {
				for (int i = 0; i < length; i++) {
					// optJSONObject yields null for an entry that is not an object, and that value
					// goes straight to the model constructor.
					JSONObject jsonRow = jsonArray.optJSONObject(i);
					clk.studio.karaoketext.model.Artist element = new clk.studio.karaoketext.model.Artist(
							jsonRow);
					artist.artists.add(element);
				}
			}
			artist.artistAdapter.notifyDataSetChanged();
			return;
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	@Override
	protected final void onPreExecute() {
		artist.pageLoading = true;
	}
}
