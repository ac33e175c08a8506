/*
 * Queries the catalogue with the fragment's search text and no letter filter, then, whenever
 * lastPageLoaded is true, adds up to 20 YouTube videos for the text plus "karaoke" as Song
 * objects. This task never sets lastPageLoaded to false, so a value already true from an earlier
 * run also triggers the YouTube request. onPreExecute clears the list on page 1, shows a loading
 * dialog and hides the keyboard. onPostExecute appends the returned songs and hands the whole list
 * to the adapter.
 */
package clk.studio.karaoketext;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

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
 * Searches the own catalogue first. Once that has no further page, it appends YouTube videos to
 * the same page, which joins the fragment's own list on the UI thread.
 */
final class YoutubeSearchTask extends AsyncTask {
    private ProgressDialog progressDialog;
    private SongListFragment fragment;

    YoutubeSearchTask(SongListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    private ArrayList<Song> searchYoutubeSongs() {
        ArrayList<Song> found = new ArrayList<>();
        try {
            // Kept empty when the request throws, for example on a missing or non-numeric user id,
            // which the branch below treats like no response.
            String srcStr = "";

            try {
                ApiClient service = new ApiClient(fragment.getActivity());
                String timestamp = ApiClient.currentTimestamp();
                String verifyCode = app.studio.karaokerecord.ExitAdDialog.encryptParams(AppConstants.PACKAGE_NAME, timestamp);
                String userId = app.studio.karaokerecord.ExitAdDialog.encryptId(Integer.parseInt(AppUtils.getUserId(fragment.getActivity())));
                String lang = AppUtils.getLanguage();
                srcStr = service.searchSongs(userId, URLEncoder.encode(fragment.searchText, "UTF-8"), "", lang, fragment.page, 20, "", verifyCode);
                Log.e("SongSearch " + fragment.searchText, "-----------" + srcStr);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (srcStr.length() > 0) {
                JSONObject obj = new JSONObject(srcStr);
                // A Status other than 1, or a missing one, which optInt reads as 0, ends the
                // catalogue.
                int status = obj.optInt("Status");

                if (status == 1) {
                    JSONArray jsonarray = obj.optJSONArray("dtData");
                    // A missing dtData counts as 0 entries, so it also ends the catalogue.
                    int lenJSONArray = jsonarray == null ? 0 : jsonarray.length();

                    if (lenJSONArray < 20) {
                        fragment.lastPageLoaded = true;
                    }

                    if (lenJSONArray > 0) {
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jobj = jsonarray.optJSONObject(i);
                            Song song = new Song(jobj);
                            found.add(song);
                        }
                    }
                } else {
                    fragment.lastPageLoaded = true;
                }
            } else {
                // No response also sets lastPageLoaded, so the YouTube search still runs.
                fragment.lastPageLoaded = true;
            }

            // Fill up with YouTube results once the own catalogue is exhausted
            if (fragment.lastPageLoaded) {
                // An exception from the catalogue parse above skips this step, and a failure here
                // keeps the catalogue songs and any videos already added.
                ApiClient service = new ApiClient();
                // searchText is the text as typed, e.g. "my song", so the query becomes
                // "my+song+karaoke". At most 20 video results are requested.
                String youtubeStr = service.searchYoutube(ApiClient.serverUrl("https://www.googleapis.com/"),
                        fragment.searchText.replace(" ", "+")
                                + "+karaoke", "video", "YOUR_YOUTUBE_API_KEY", 20);
                JSONObject json = new JSONObject(youtubeStr);
                JSONArray jsonArray = json.getJSONArray("items");

                for (int i = 0; i < jsonArray.length(); i++) {
                    // id and snippet are read as text and parsed again into objects; the video id
                    // comes from id.videoId and the title from snippet.title.
                    JSONObject video = new JSONObject(jsonArray.getJSONObject(i).getString("id"));
                    String videoId = video.getString("videoId");
                    JSONObject snippet = new JSONObject(jsonArray.getJSONObject(i).getString("snippet"));
                    String songName = snippet.getString("title");
                    Song song = new Song();
                    // Video results carry song id 0, the video id as their YouTube link and the
                    // fromyoutube string as artist.
                    song.setSongId(0);
                    song.setLinkYoutube(videoId);
                    song.buildWatchUrl(videoId);
                    song.setTitle(songName);
                    song.setArtistName(fragment.getString(R.string.fromyoutube));
                    found.add(song);
                }
            }
        } catch (Exception e) {
            // Any failure returns the songs gathered so far rather than none.
            e.printStackTrace();
        }

        return found;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return searchYoutubeSongs();
    }

    @Override
    protected final void onPostExecute(Object result) {
        // The fragment's list itself; the new songs are appended in place.
        ArrayList list = fragment.shownSongs;
        list.addAll((ArrayList) result);
        fragment.pageLoading = false;

        // Null-checked because the dialog exists only when onPreExecute ran with page 1.
        if ((fragment.page == 1) && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        fragment.attachNativeAds();
        fragment.noItemLayout.setVisibility(View.GONE);
        fragment.songAdapter.setSongs(list);
        fragment.swipeRefresh.setEnabled(true);
        fragment.swipeRefresh.setRefreshing(false);
    }

    @Override
    protected final void onPreExecute() {
        if (fragment.page == 1) {
            progressDialog = new ProgressDialog(fragment.getActivity());
            progressDialog.setMessage(fragment.getActivity().getString(R.string.loading));
            progressDialog.setCancelable(true);
            progressDialog.show();
            // On page 1 the earlier results are cleared before the request, so the list shows only
            // this search.
            fragment.shownSongs.clear();
        }

        fragment.pageLoading = true;
        // Hides the soft keyboard from the search box's window while the search runs.
        InputMethodManager mgr = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mgr != null) {
            mgr.hideSoftInputFromWindow(fragment.searchEdit.getWindowToken(), 0);
        }
    }
}
