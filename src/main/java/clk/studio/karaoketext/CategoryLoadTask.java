/*
 * Fetches one page of songs for the fragment's category. The AppUtils.newestCategory, categoryKey
 * and popularCategory types come from the server, and the yourRecordCategory, favCategory and
 * recentCategory types come from the local SongDatabase. onPreExecute runs first on the UI thread,
 * clearing the shown list on page 1 and raising pageLoading. The background step then fills found
 * and sets the fragment's lastPageLoaded. onPostExecute appends found, lowers pageLoading, and
 * updates the list, the empty-state layout and the pull-to-refresh control. The Boolean result is
 * false only when the server returned nothing while the fragment still had an activity.
 */
package clk.studio.karaoketext;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.studio.karaokerecord.R;

import clk.studio.karaoketext.model.Song;
import clk.studio.karaoketext.recording.AppUtils;
import clk.studio.karaoketext.recording.SongDatabase;
import clk.studio.karaoketext.webservice.ApiClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads one page of songs for the fragment's own category into its shownSongs, which the page
 * joins on the UI thread. Paging state lives in fragment.page and
 * fragment.lastPageLoaded.
 */
final class CategoryLoadTask extends AsyncTask {
    /**
     * Created only when the load starts on page 1; later pages leave it null, which onPostExecute
     * checks.
     */
    private ProgressDialog progressDialog;
    private SongListFragment fragment;
    /**
     * Filled on the worker thread and read in onPostExecute; the local branches replace it with
     * the database's list.
     */
    private ArrayList<Song> found = new ArrayList<>();

    CategoryLoadTask(SongListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    /**
     * Returns true on every path except an empty server response while the fragment is still
     * attached; an empty or unrecognised typeClip returns true with found left empty.
     */
    private Boolean loadCategorySongs() {
        // This fragment's own type; the static one is that of the fragment that read it last.
        String typeClip = fragment.getArguments().getString("typeClip");
        if (typeClip.length() > 0) {
            if (typeClip.equals(AppUtils.newestCategory)
                    || typeClip.equals(AppUtils.categoryKey)
                    || typeClip.equals(AppUtils.popularCategory)) {
                String srcStr = "";

                try {
                    // A start without network left no user id, which the request needs.
                    if (AppUtils.getUserId(fragment.getActivity()).length() == 0) {
                        ((Main_KaraokeText) fragment.getActivity()).registerUser();
                    }
                    ApiClient service = new ApiClient(fragment.getActivity());
                    srcStr = service.getSongsByCategory(fragment.shownCategoryId, fragment.page,
                            20);
                    Log.e("CAT", "" + srcStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // An empty string means the request returned nothing or threw, since srcStr keeps
                // its initial value then.
                if (srcStr.length() > 0) {
                    try {
                        JSONObject jsonObj = new JSONObject(srcStr);
                        JSONArray jsonArr = jsonObj.getJSONArray("dtData");
                        int lendtData = jsonArr.length();

                        // lastPageLoaded: no further page is expected. A short page, e.g. 7 of
                        // 20, ends paging.
                        fragment.lastPageLoaded = lendtData < 20;

                        if (lendtData > 0) {
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject jobj = jsonArr.optJSONObject(i);
                                Song song = new Song(jobj);
                                found.add(song);
                            }
                        }
                    } catch (Exception e) {
                        // A parse failure still reports success, keeping whatever songs were added
                        // before it.
                        e.printStackTrace();
                    }

                    return true;
                } else {
                    // Without an activity the result is reported as success and lastPageLoaded is
                    // left as it was.
                    if (fragment.getActivity() == null) {
                        return true;
                    }

                    // Stops further page requests and lets onPostExecute show the no-network
                    // message and the retry button.
                    fragment.lastPageLoaded = true;
                    return false;
                }
            } else if (typeClip.equals(AppUtils.yourRecordCategory)) {
                // Local categories are read from the database in one go
                SongDatabase database = new SongDatabase(fragment.getActivity());
                // The whole list is this page, which joins the list that page 1 cleared.
                // lastPageLoaded is set so no further page is requested.
                found = database.getSongs(2);
                database.close();
                fragment.lastPageLoaded = true;
            } else if (typeClip.equals(AppUtils.favCategory)) {
                SongDatabase database = new SongDatabase(fragment.getActivity());
                found = database.getSongs(3);
                database.close();
                fragment.lastPageLoaded = true;
            } else if (typeClip.equals(AppUtils.recentCategory)) {
                SongDatabase database = new SongDatabase(fragment.getActivity());
                found = database.getSongs(4);
                database.close();
                fragment.lastPageLoaded = true;
            }
        }

        return true;
    }
    
    @Override
    protected final Object doInBackground(Object[] params) {
        return loadCategorySongs();
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean resultBool = (Boolean) result;
        // Appended before the result is checked; on the failure path found is still empty, so
        // nothing is added then.
        fragment.shownSongs.addAll(found);
        fragment.pageLoading = false;
        fragment.attachNativeAds();

        if (resultBool) {
            fragment.songAdapter.setSongs(fragment.shownSongs);
            fragment.noItemLayout.setVisibility(View.GONE);
            // The fragment becomes the list's scroll listener only after a successful load.
            fragment.songListView.setOnScrollListener(fragment);
        } else {
            Toast.makeText(fragment.getContext(), R.string.nonetwork, Toast.LENGTH_SHORT).show();
            fragment.noItemLayout.setVisibility(View.VISIBLE);
            fragment.retryButton.setEnabled(true);
        }

        // Only the first page closes the dialog and sets the adapter on the list view; later pages
        // reach the list through setSongs alone.
        if (fragment.page == 1) {
            try {
                if ((progressDialog != null) && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                fragment.songListView.setAdapter(fragment.songAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        fragment.swipeRefresh.setEnabled(true);
        fragment.swipeRefresh.setRefreshing(false);
    }

    @Override
    protected final void onPreExecute() {
        // Page 1 starts a fresh list: the old songs are cleared here on the UI thread before the
        // background step runs.
        if (fragment.page == 1) {
            progressDialog = new ProgressDialog(fragment.getActivity());
            progressDialog.setMessage(fragment.getActivity().getString(R.string.loading));
            progressDialog.setCancelable(true);
            progressDialog.show();
            fragment.shownSongs.clear();
        }

        // Stays true until onPostExecute resets it.
        fragment.pageLoading = true;
    }
}
