/*
 * Reacts to a tap on one of the suggestions shown under the fragment's search box. By the time it
 * runs, the AutoCompleteTextView has already put the chosen text into the box, so the search reads
 * the suggestion from the box rather than from position.
 */
package app.studio.karaokerecord;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import cclk.studio.karaokerecord.data.AppConstants;

/**
 * Choosing a suggestion runs the same steps as the keyboard action: hide the keyboard, reset the
 * letter and its label, then search or reload from page 1.
 */
final class SuggestionItemClickListener implements AdapterView.OnItemClickListener {
	private SongListFragment fragment;

	SuggestionItemClickListener(SongListFragment songListFragment) {
		fragment = songListFragment;
	}

	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(fragment.searchInput.getWindowToken(), 0);
		}

		fragment.currentAlpha = AppConstants.LETTER_INDEX[AppConstants.LETTER_INDEX.length - 1];
		fragment.alphaLabel.setText(fragment.currentAlpha);
		// An empty box reloads the category list instead of searching.
		fragment.searchQuery = fragment.searchInput.getText().toString();
		if (fragment.searchQuery.length() > 0) {
			// Page 1 and a cleared loading flag let onScroll fetch later pages of the new query
			// with the task that apiType names.
			fragment.pageNumber = 1;
			fragment.loading = false;
			fragment.apiType = "type_api_search";
			YoutubeSearchTask youtubeSearchTask = new YoutubeSearchTask(fragment);

			youtubeSearchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			fragment.pageNumber = 1;
			fragment.loading = false;
			fragment.apiType = "type_api_loadsong";
			SongLoadTask songLoadTask = new SongLoadTask(fragment);

			songLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
}
