/*
 * Runs a new search when the keyboard's search or done action fires, or when Enter is pressed in
 * the song list's search box. It hides the keyboard and resets the letter filter. It then starts
 * either a YouTube search or the plain category load, depending on whether the box holds text.
 */
package clk.studio.karaoketext;

import android.content.Context;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import clk.studio.karaoketext.recording.AppConstants;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    private SongListFragment fragment;

    SearchEditorActionListener(SongListFragment songListFragment) {
        this.fragment = songListFragment;
    }

    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // A hardware Enter counts only on key-down, so the key-up of the same press is not handled
        // a second time.
        if ((actionId == EditorInfo.IME_ACTION_SEARCH)
                || (actionId == EditorInfo.IME_ACTION_DONE)
                || (event != null && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // A null service just leaves the keyboard open.
            if (null != imm)
                imm.hideSoftInputFromWindow(fragment.searchEdit.getWindowToken(), 0);
            // Resets the letter and its label to the default, unfiltered letter.
            fragment.selectedAlpha = AppConstants.indexLetters[AppConstants.indexLetters.length - 1];
            fragment.alphaText.setText(fragment.selectedAlpha);
            // Each '+' becomes a space, so 'a+b' is searched as 'a b'.
            fragment.searchText = fragment.searchEdit.getText().toString().replace("+", " ");
            if (fragment.searchText.length() > 0) {
                // Both branches restart paging at page one and set requestType, so onScroll
                // fetches later pages with the same kind of task.
                fragment.page = 1;
                fragment.lastPageLoaded = false;
                fragment.requestType = "type_api_search";
                new YoutubeSearchTask(fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            } else {
                fragment.page = 1;
                fragment.lastPageLoaded = false;
                fragment.requestType = "type_api_load_song";
                new CategoryLoadTask(fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
            // Returning true consumes the action, so the box does not also run its default
            // handling.
            return true;
        }
        return false;
    }
}
