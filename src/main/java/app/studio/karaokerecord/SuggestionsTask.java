/*
 * Fetches search suggestions for one piece of typed text in the background. Back on the UI thread,
 * it fills the fragment's suggestion list and the search box's dropdown. Each task is tied to the
 * text it was created with, and that text is compared to the box when the answer arrives.
 */
package app.studio.karaokerecord;

import android.os.AsyncTask;
import android.widget.ArrayAdapter;

import clk.studio.karaoketext.webservice.ApiClient;

import java.net.URLEncoder;

import org.json.JSONArray;

final class SuggestionsTask extends AsyncTask {

	private SongListFragment fragment;
	private String query;

	SuggestionsTask(SongListFragment songListFragment, String cSearch) {
		fragment = songListFragment;
		query = cSearch;
	}

	/**
	 * The query is URL-encoded as UTF-8 before ApiClient asks the suggestion host. Any exception
	 * gives an empty string, which then fails to parse in onPostExecute; the dropdown's adapter
	 * stays as it was, though suggestions has already been emptied.
	 */
	private String fetchSuggestions() {
		try {
			String prefix = URLEncoder.encode(query, "UTF-8");
			String host = ApiClient.serverUrl("http://suggestqueries.google.com/");
			return ApiClient.fetchSuggestions(host, prefix);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	@Override
	protected final Object doInBackground(Object[] args) {
		return fetchSuggestions();
	}

	@Override
	protected final void onPreExecute() {

	}

	@Override
	protected final void onPostExecute(Object result) {
		String data = (String) result;
		// An answer for text that has since changed is dropped, so a late one cannot replace the
		// suggestions for the current text.
		if (!query.equals(fragment.searchInput.getText().toString())) {
			return;
		}
		try {
			fragment.suggestions.clear();
			// Example: an answer of ["kar",["karaoke","karma"]] yields the two suggestions karaoke
			// and karma.
			JSONArray jRoot = new JSONArray(data);
			// The suggestion strings are the second element of the response array
			JSONArray jSuggests = jRoot.optJSONArray(1);

			for (int i = 0; i < jSuggests.length(); i++) {
				String suggestion = jSuggests.get(i).toString();
				fragment.suggestions.add(suggestion);
			}

			String[] values = new String[fragment.suggestions.size()];
			for (int i = 0; i < values.length; i++) {
				values[i] = fragment.suggestions.get(i);
			}

			// Each matching answer replaces the dropdown's adapter with a fresh one over a copied
			// array.
			fragment.suggestionAdapter = new ArrayAdapter<String>(fragment.getActivity(),
					android.R.layout.simple_expandable_list_item_1, values);

			fragment.searchInput.setAdapter(fragment.suggestionAdapter);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
