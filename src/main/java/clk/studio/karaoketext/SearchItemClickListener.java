/*
 * Runs the same reset and search as the editor action when a suggestion is picked from the search
 * box's dropdown. The text is read from the box itself, and it decides between a YouTube search
 * and the plain category load.
 */
package clk.studio.karaoketext;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import clk.studio.karaoketext.recording.AppConstants;

final class SearchItemClickListener implements AdapterView.OnItemClickListener {
    private SongListFragment fragment;

    SearchItemClickListener(SongListFragment songListFragment) {
        this.fragment = songListFragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int index, long itemId) {
        InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imm)
            imm.hideSoftInputFromWindow(fragment.searchEdit.getWindowToken(), 0);
        // Picking a suggestion drops any letter filter and goes back to the unfiltered last entry
        // of indexLetters.
        fragment.selectedAlpha = AppConstants.indexLetters[AppConstants.indexLetters.length - 1];
        fragment.alphaText.setText(fragment.selectedAlpha);
        // Unlike the editor action, this keeps any '+' as typed.
        fragment.searchText = fragment.searchEdit.getText().toString();
        if (fragment.searchText.length() > 0) {
            // Page one and a cleared lastPageLoaded let onScroll page through the new results.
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
    }
}
