package clk.studio.karaoketext;

import java.net.URLEncoder;

import clk.studio.karaoketext.webservice.ApiClient;

/**
 * Fetches search suggestions off the UI thread, then hands the result to SuggestUpdater on the UI
 * thread.
 */
final class SuggestFetchThread extends Thread {
    final SongListFragment fragment;
    private String query;
    String result = "";

    SuggestFetchThread(SongListFragment fragment, String query) {
        super();
        this.fragment = fragment;
        this.query = query;
    }

    @Override
    public final void run() {
        try {
            String encodedQuery = URLEncoder.encode(query, "UTF-8");
            result = ApiClient.fetchSuggestions(ApiClient.serverUrl("http://suggestqueries.google.com/"), encodedQuery);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posted even when the fetch threw, so the updater may see the empty initial result; not
        // once the fragment has left its activity.
        android.app.Activity activity = fragment.getActivity();
        if (activity != null)
            activity.runOnUiThread(new SuggestUpdater(this));
    }
}
