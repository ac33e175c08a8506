/*
 * Loads one 20-item page of songs for the fragment's current letter from the web service and
 * merges it with the songs already shown. onPreExecute runs on the UI thread: it shows a blocking
 * progress dialog only for page 1, sets endReached and copies the shown list. doInBackground
 * appends the new page to that copy. onPostExecute puts the copy into shownSongs and passes it to
 * the adapter.
 */
package app.studio.karaokerecord;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import cclk.studio.karaokerecord.data.AppConstants;
import cclk.studio.karaokerecord.data.AppUtils;
import cclk.studio.karaokerecord.model.SongInfo;
import cclk.studio.karaokerecord.webservice.WebService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class SearchSongsTask extends AsyncTask {

    private ProgressDialog progressDialog;
    final SongListFragment fragment;
    private ArrayList<SongInfo> list;

    SearchSongsTask(SongListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected final void onPreExecute() {
        // Page 1 starts a fresh list, so the shown songs are cleared; later pages keep them and
        // append to them.
        if (fragment.pageNumber == 1) {
            progressDialog = new ProgressDialog(fragment.getActivity());
            progressDialog.setMessage(fragment.getActivity().getString(R.string.loading));
            progressDialog.setCancelable(false);
            progressDialog.show();
            fragment.shownSongs.clear();
        }
        // endReached stays true for the whole request, until onPostExecute sets it back to false.
        fragment.endReached = true;
        // The page is loaded into a copy, so the list the adapter shows changes only on this
        // thread.
        list = new ArrayList<SongInfo>(fragment.shownSongs);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return loadSearchSongs();
    }

    @Override
    protected final void onPostExecute(Object result) {
        final ArrayList songs = fragment.shownSongs;
        songs.clear();
        songs.addAll((ArrayList) result);
        fragment.endReached = false;

        // Only page 1 created a dialog; on later pages progressDialog is null.
        if (fragment.pageNumber == 1)
            progressDialog.dismiss();

        fragment.attachNativeAds();

        if (fragment.getActivity() != null)
            fragment.getActivity().runOnUiThread(new SearchResultRunnable(this, songs));
    }

    private ArrayList<SongInfo> loadSearchSongs() {
        String result = "";
        try {
            WebService webService = new WebService();
            String SPTime = "";
            long curTime = System.currentTimeMillis();
            // timeOffset is device time minus server time. With the device at 1,000,500 and the
            // server at 1,000,000 it is 500, so a later device time of 2,000,500 is sent as
            // 2,000,000. An offset of exactly 0 makes every request fetch the server time again.
            if (AppConstants.timeOffset != 0) {
                curTime -= AppConstants.timeOffset;
                SPTime += curTime;
            } else {
                SPTime = webService.getServerTime();
                // A non-numeric server time throws here; the catch prints it and result stays
                // empty, so the shown songs are returned unchanged.
                if (SPTime.length() > 0)
                    AppConstants.timeOffset = curTime - Long.valueOf(SPTime);
            }
            String query = ExitAdDialog.encryptParams(AppConstants.APP_PACKAGE, SPTime);

            result = webService.searchSongs(AppUtils.getDeviceLanguage(), "", fragment.currentAlpha, fragment.pageNumber, 20, query);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (result.length() > 0) {
            try {
                JSONArray arr = new JSONArray(result);
                int loadedItems = arr.length();
                // For example, 12 items set loading, while a full page of 20 leaves it as it was.
                if (loadedItems < 20) // fewer items than a full page means the list has ended
                {
                    fragment.loading = true;
                }

                if (loadedItems > 0) // if there is a response
                {
                    for (int i = 0; i < arr.length(); i++) {


                        JSONObject jsonObject = arr.optJSONObject(i);
                        SongInfo songInfo = new SongInfo(jsonObject);

                        list.add(songInfo);

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return list;
    }
}
