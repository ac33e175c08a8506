/*
 * On every change to the search text it shows the clear button only while there is text, and it
 * starts a SuggestionsTask for the new text. SuggestionsTask drops any answer whose text no longer
 * matches the box.
 */
package app.studio.karaokerecord;

import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class SearchTextWatcher implements TextWatcher {
	private SongListFragment fragment;

	SearchTextWatcher(SongListFragment context) {
		fragment = context;
	}

	@Override
	public final void afterTextChanged(Editable newText) {

	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s.length() == 0) {
			fragment.clearButton.setVisibility(View.GONE);
		} else {
			fragment.clearButton.setVisibility(View.VISIBLE);
		}

		SuggestionsTask suggestionsTask = new SuggestionsTask(fragment, s.toString());
		suggestionsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
