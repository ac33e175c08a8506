/*
 * Reacts to each edit of the search box by showing the clear button only while text is present,
 * and by fetching suggestions for the new text.
 */
package clk.studio.karaoketext;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class SearchTextWatcher implements TextWatcher {
    private SongListFragment fragment;

    SearchTextWatcher(SongListFragment songListFragment) {
        this.fragment = songListFragment;
    }

    public final void afterTextChanged(Editable s) {
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() == 0)
            fragment.clearButton.setVisibility(View.GONE);
        else
            fragment.clearButton.setVisibility(View.VISIBLE);
        // A new thread starts for every change, so fast typing can have several fetches running at
        // the same time.
        new SuggestFetchThread(this.fragment, s.toString()).start();
    }
}
