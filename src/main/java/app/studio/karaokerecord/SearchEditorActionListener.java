/*
 * Runs a search when the user submits the search box from the keyboard. It hides the keyboard,
 * resets the letter filter, then starts page 1 of either a YouTube search for the typed text or,
 * when the box is empty, the category's normal song list. The fragment's apiType records which of
 * the two is running, so later pages fetched on scroll use the same task.
 */
package app.studio.karaokerecord;

import android.content.Context;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import cclk.studio.karaokerecord.data.AppConstants;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {
	private SongListFragment fragment;

	SearchEditorActionListener(SongListFragment songListFragment) {
		fragment = songListFragment;
	}

	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Done, Search, or an Enter key-down submits the search.
		if ((actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo.IME_ACTION_SEARCH)
				|| (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(fragment.searchInput.getWindowToken(), 0);
			}

			// A text search replaces any letter filter, so the letter and its label return to the
			// last, unfiltered entry.
			fragment.currentAlpha = AppConstants.LETTER_INDEX[AppConstants.LETTER_INDEX.length - 1];
			fragment.alphaLabel.setText(fragment.currentAlpha);

			fragment.searchQuery = fragment.searchInput.getText().toString();
			// pageNumber goes back to 1 and loading is cleared before the task starts, so results
			// begin at the first page and the fragment's scroll handler is free to ask for page 2.
			if (fragment.searchQuery.length() > 0) {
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
			// Returning true consumes the action; any other action returns false and keeps its
			// default handling.
			return true;
		}
		return false;
	}
}
