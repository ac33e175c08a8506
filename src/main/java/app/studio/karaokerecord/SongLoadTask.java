/*
 * Loads songs for the list type and category stored in the fragment's arguments. The
 * CATEGORY_NEWEST, CATEGORY_LIST and CATEGORY_POPULAR types fetch a 20-item page from the web
 * service and append it to a copy of the shown songs, and fall back to the local song database
 * when the service returns nothing. The CATEGORY_YOUR_RECORD, CATEGORY_FAV and CATEGORY_RECENT
 * types read the database only. onPreExecute and onPostExecute run on the UI thread: the first
 * prepares the copy and sets endReached, the second publishes the copy into shownSongs and the
 * adapter.
 */
package app.studio.karaokerecord;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import cclk.studio.karaokerecord.data.AppConstants;
import cclk.studio.karaokerecord.data.AppUtils;
import cclk.studio.karaokerecord.data.SongDatabase;
import cclk.studio.karaokerecord.model.SongInfo;
import cclk.studio.karaokerecord.webservice.WebService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class SongLoadTask extends AsyncTask {

    final SongListFragment fragment;
    private ProgressDialog progressDialog;
    private Context context;
    private ArrayList<SongInfo> list;

    SongLoadTask(SongListFragment fragment) {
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
        // thread; the database is opened with the context kept here, as the fragment may leave.
        list = new ArrayList<SongInfo>(fragment.shownSongs);
        context = fragment.getActivity().getApplicationContext();
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return loadSongs();
    }

    @Override
    protected final void onPostExecute(Object result) {
        final ArrayList songs = fragment.shownSongs;
        songs.clear();
        songs.addAll((ArrayList) result);
        fragment.endReached = false;

        // Only page 1 created a dialog, so only page 1 dismisses one.
        if (fragment.pageNumber == 1)
            progressDialog.dismiss();

        fragment.attachNativeAds();

        if (fragment.getActivity() != null)
            fragment.getActivity().runOnUiThread(new SongLoadResultRunnable(this, songs));
    }

    private ArrayList<SongInfo> loadSongs() {
        // This fragment's own type and category; the static ones follow the view created last.
        String clipType = fragment.getArguments().getString("typeClip");
        int categoryId = fragment.getArguments().getInt("categoryId");
        // An empty or unrecognised type reads nothing and returns the copy of the shown songs as
        // it was.
        if (clipType.length() > 0) {
            if (clipType.equals(AppUtils.CATEGORY_NEWEST)
                    || clipType.equals(AppUtils.CATEGORY_LIST)
                    || clipType.equals(AppUtils.CATEGORY_POPULAR)) {
                String result = "";
                try {
                    WebService webService = new WebService();
                    String SPTime = "";
                    long curTime = System.currentTimeMillis();
                    // Sends the device time corrected by the stored offset. When no offset is
                    // stored, it asks the server and, for a non-empty answer, stores device minus
                    // server time, for example 800 for a device at 10,800 and a server at 10,000.
                    if (AppConstants.timeOffset != 0) {
                        curTime -= AppConstants.timeOffset;
                        SPTime += curTime;
                    } else {
                        SPTime = webService.getServerTime();
                        if (SPTime.length() > 0)
                            AppConstants.timeOffset = curTime - Long.valueOf(SPTime);
                    }
                    String query = ExitAdDialog.encryptParams(AppConstants.APP_PACKAGE, SPTime);

                    result = webService.getSongs(AppUtils.getDeviceLanguage(), categoryId, fragment.pageNumber, 20, query);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The database fallback runs only when the service gave an empty answer, which
                // includes a request that threw. A non-empty answer that fails to parse keeps
                // whatever was appended and skips the database.
                if (result.length() > 0)
                    try {
                        JSONArray arr = new JSONArray(result);
                        int loadedItems = arr.length();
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
                else // no response from the service - read local db content
                {

                    SongDatabase db = new SongDatabase(context);

                    // The database list replaces the copy and drops earlier pages. If the device
                    // language has no songs, the "en" songs are used; loading is then set, as
                    // after a short page.
                    list = db.getSongsByLanguage(AppUtils.getDeviceLanguage());

                    if (list.size() == 0) {
                        list = db.getSongsByLanguage("en");
                    }

                    // Closed right after the read, so each load opens and closes its own database
                    // connection.
                    db.close();

                    fragment.loading = true;
                }
            } else if (clipType.equals(AppUtils.CATEGORY_YOUR_RECORD)) {
                SongDatabase db = new SongDatabase(context);

                // Reads every song of database category 2 at once, replacing the copy, and sets
                // loading, as after a short page.
                list = db.getSongsByCategory(2);

                db.close();

                fragment.loading = true;
            } else if (clipType.equals(AppUtils.CATEGORY_FAV)) {
                SongDatabase db = new SongDatabase(context);

                // The same single read as above, for database category 3.
                list = db.getSongsByCategory(3);

                db.close();

                fragment.loading = true;
            } else if (clipType.equals(AppUtils.CATEGORY_RECENT)) {
                SongDatabase db = new SongDatabase(context);

                // The same single read as above, for database category 4.
                list = db.getSongsByCategory(4);

                db.close();

                fragment.loading = true;
            }
        }

        return list;
    }
}
