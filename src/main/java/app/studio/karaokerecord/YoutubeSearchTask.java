/*
 * Searches for songs matching the fragment's search text, first on the app's web service and then,
 * once that source falls short, on the YouTube Data API, appending both kinds of results to a copy
 * of the shown songs. onPreExecute also hides the soft keyboard, and onPostExecute publishes the
 * list into shownSongs and, through YoutubeResultRunnable, into the adapter. YouTube entries get
 * song id 0 and use the video id as link, thumbnail and cover.
 */
package app.studio.karaokerecord;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.inputmethod.InputMethodManager;

import cclk.studio.karaokerecord.data.AppConstants;
import cclk.studio.karaokerecord.data.AppUtils;
import cclk.studio.karaokerecord.model.SongInfo;
import cclk.studio.karaokerecord.webservice.WebService;
import clk.studio.karaoketext.webservice.ApiClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class YoutubeSearchTask extends AsyncTask {

    private ProgressDialog progressDialog;
    final SongListFragment fragment;
    private ArrayList<SongInfo> list;

    YoutubeSearchTask(SongListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected final void onPreExecute() {
        if (fragment.pageNumber == 1) {
            progressDialog = new ProgressDialog(fragment.getActivity());
            progressDialog.setMessage(fragment.getActivity().getString(R.string.loading));
            progressDialog.setCancelable(false);
            progressDialog.show();
            fragment.shownSongs.clear();
        }
        fragment.endReached = true;
        // The page is loaded into a copy, so the list the adapter shows changes only on this
        // thread.
        list = new ArrayList<SongInfo>(fragment.shownSongs);

        // getSystemService can return null, so the keyboard is hidden only when a manager is
        // found; flags 0 requests no special hiding behaviour.
        InputMethodManager inputManager = (InputMethodManager)
                fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (inputManager != null)
            inputManager.hideSoftInputFromWindow(fragment.searchInput.getWindowToken(), 0);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return loadYoutubeSongs();
    }

    @Override
    protected final void onPostExecute(Object result) {
        final ArrayList songs = fragment.shownSongs;
        songs.clear();
        songs.addAll((ArrayList) result);
        fragment.endReached = false;

        if (fragment.pageNumber == 1)
            progressDialog.dismiss();

        fragment.attachNativeAds();

        if (fragment.getActivity() != null)
            fragment.getActivity().runOnUiThread(new YoutubeResultRunnable(this, songs));
    }

    private ArrayList<SongInfo> loadYoutubeSongs() {
        // The outer try covers both sources. A parse failure of the service answer skips the
        // YouTube step, and a failure inside the YouTube loop keeps the items added before it.
        try {

            String result = "";
            try {
                WebService webService = new WebService();
                String SPTime = "";
                long curTime = System.currentTimeMillis();
                if (AppConstants.timeOffset != 0) {
                    curTime -= AppConstants.timeOffset;
                    SPTime += curTime;
                } else {
                    SPTime = webService.getServerTime();
                    if (SPTime.length() > 0)
                        AppConstants.timeOffset = curTime - Long.valueOf(SPTime);
                }
                String query = ExitAdDialog.encryptParams(AppConstants.APP_PACKAGE, SPTime);

                result = webService.searchSongs(AppUtils.getDeviceLanguage(), fragment.searchQuery, "", fragment.pageNumber, 20, query);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // An empty answer, including one left by a failed request, sets loading so the YouTube
            // search runs.
            if (result.length() > 0) {
                JSONArray arr = new JSONArray(result);
                int loadedItems = arr.length();
                // For example, 7 matches set loading, so those 7 are followed by up to 20 YouTube
                // results in the same page.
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
            } else {

                fragment.loading = true;
            }

            // The flag lives on the fragment, so later pages also run the YouTube search while it
            // stays true.
            if (fragment.loading) {

                // Spaces become '+' and "+karaoke" is appended, so "my song" is sent as
                // my+song+karaoke; the request asks for up to 20 results of type video.
                String data = ApiClient.searchYoutube(ApiClient.serverUrl("https://www.googleapis.com/"), fragment.searchQuery.replace(" ", "+") + "+karaoke", "video", "YOUR_YOUTUBE_API_KEY", 20);

                JSONObject jsonObject = new JSONObject(data);
                JSONArray itemsarray = jsonObject.getJSONArray("items");
                for (int i = 0; i < itemsarray.length(); i++) {
                    // getString on the nested id object returns its JSON text, which is parsed
                    // again to read videoId; the snippet is read the same way for its title.
                    JSONObject idobject = new JSONObject(itemsarray.getJSONObject(i).getString("id"));
                    String link = idobject.getString("videoId");

                    JSONObject tempObject = new JSONObject(itemsarray.getJSONObject(i).getString("snippet"));
                    String title = tempObject.getString("title");

                    SongInfo songInfo = new SongInfo();
                    // YouTube items carry only an id and a title here, so they are marked viewed,
                    // with song id 0 and an empty artist.
                    songInfo.setViewed(true);
                    songInfo.setSongId(0);
                    songInfo.setYoutubeLink(link);
                    songInfo.buildYoutubeUrl(link);
                    songInfo.setThumbnail(link);
                    songInfo.setCover(link);
                    songInfo.setTitle(title);
                    songInfo.setArtist("");

                    // Only the first YouTube result of each search is marked as played.
                    if (i == 0)
                        songInfo.setPlayed(true);

                    list.add(songInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }
}
