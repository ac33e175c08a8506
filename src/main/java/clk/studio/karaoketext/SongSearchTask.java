/*
 * Searches the catalogue for the fragment's search text and selected letter, one page of 20 at a
 * time. onPreExecute clears the list and shows a loading dialog on page 1. The background step
 * returns only the new page and may set lastPageLoaded. onPostExecute appends that page, resets
 * pageLoading and hands the whole list to the adapter. A failed or empty response returns an empty
 * page, leaves lastPageLoaded unchanged and shows no error.
 */
package clk.studio.karaoketext;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import app.studio.karaokerecord.R;

import clk.studio.karaoketext.model.Song;
import clk.studio.karaoketext.recording.AppConstants;
import clk.studio.karaoketext.recording.AppUtils;
import clk.studio.karaoketext.webservice.ApiClient;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs a catalogue search for fragment.searchText and appends one page of up to 20 songs to the
 * fragment's own list on the UI thread.
 */
final class SongSearchTask extends AsyncTask {
    private ProgressDialog progressDialog;
    private SongListFragment fragment;

    SongSearchTask(SongListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    private ArrayList<Song> searchSongs() {
        ArrayList<Song> found = new ArrayList<>();
        String srcStr = "";

        try {
            ApiClient service = new ApiClient(fragment.getActivity());
            String timestamp = ApiClient.currentTimestamp();
            String verifyCode = app.studio.karaokerecord.ExitAdDialog.encryptParams(AppConstants.PACKAGE_NAME, timestamp);
            // A missing or non-numeric user id makes parseInt throw; the request is then skipped
            // and the page comes back empty.
            String userId = app.studio.karaokerecord.ExitAdDialog.encryptId(Integer.parseInt(AppUtils.getUserId(fragment.getActivity())));
            String lang = AppUtils.getLanguage();
            srcStr = service.searchSongs(userId, URLEncoder.encode(fragment.searchText), fragment.selectedAlpha, lang, fragment.page, 20, "", verifyCode);
            Log.e("SongSearch " + fragment.requestType, "---" + srcStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (srcStr.length() > 0) {
            try {
                JSONArray obj = new JSONObject(srcStr).getJSONArray("dtData");
                int lendtData = obj.length();

                // Fewer than 20 results marks the last page, and lastPageLoaded then stops further
                // requests.
                if (lendtData < 20) {
                    fragment.lastPageLoaded = true;
                }

                if (lendtData > 0) {
                    for (int i = 0; i < obj.length(); i++) {
                        JSONObject jobj = obj.optJSONObject(i);
                        Song song = new Song(jobj);
                        found.add(song);
                    }
                }
            } catch (Exception e) {
                // A malformed response yields an empty page, or the songs read before a failing
                // entry.
                e.printStackTrace();
            }
        }

        // Only this page's songs: the list the adapter shows changes on the UI thread.
        return found;
    }
    
    @Override
    protected final Object doInBackground(Object[] params) {
        return searchSongs();
    }

    @Override
    protected final void onPostExecute(Object result) {
        // The fragment's list itself, so appending here changes what the adapter is given.
        ArrayList list = fragment.shownSongs;
        list.addAll((ArrayList) result);
        fragment.pageLoading = false;

        if (fragment.page == 1) {
            // The dialog exists only for page 1, created in onPreExecute.
            progressDialog.dismiss();
        }

        fragment.attachNativeAds();
        // Hidden on every result, including an empty page.
        fragment.noItemLayout.setVisibility(View.GONE);
        fragment.songAdapter.setSongs(list);
        fragment.swipeRefresh.setEnabled(true);
        fragment.swipeRefresh.setRefreshing(false);
    }

    @Override
    protected final void onPreExecute() {
        // On page 1 the previous results are cleared here on the UI thread before the request
        // runs.
        if (fragment.page == 1) {
            progressDialog = new ProgressDialog(fragment.getActivity());
            progressDialog.setMessage(fragment.getActivity().getString(R.string.loading));
            progressDialog.setCancelable(true);
            progressDialog.show();
            fragment.shownSongs.clear();
        }

        fragment.pageLoading = true;
    }
}
