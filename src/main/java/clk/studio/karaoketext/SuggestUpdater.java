/*
 * Rebuilds the search box's suggestion list on the UI thread from the response SuggestFetchThread
 * fetched, replacing the fragment's alphaLabels and its suggestAdapter.
 */
package clk.studio.karaoketext;

import android.widget.ArrayAdapter;

import org.json.JSONArray;

final class SuggestUpdater implements Runnable {
    private SuggestFetchThread suggestThread;

    SuggestUpdater(SuggestFetchThread fetchThread) {
        this.suggestThread = fetchThread;
    }

    @Override
    public final void run() {
        try {
            // Cleared first, so an empty or malformed response, which throws below, leaves no
            // labels while the old adapter stays on the search box.
            this.suggestThread.fragment.alphaLabels.clear();
            // Index 1 must hold the suggestion array; for ["kar",["karaoke","karaoke+songs"]] the
            // labels become karaoke and karaoke songs.
            JSONArray responseData = new JSONArray(this.suggestThread.result);
            JSONArray queryResult = responseData.optJSONArray(1);
            for (int i = 0; i < queryResult.length(); i++) {
                this.suggestThread.fragment.alphaLabels.add(queryResult.get(i).toString().replace("+", " "));
            }

            String[] list = new String[this.suggestThread.fragment.alphaLabels.size()];
            for (int i=0;i < list.length;i++) {
                list[i] = this.suggestThread.fragment.alphaLabels.get(i);
            }

            this.suggestThread.fragment.suggestAdapter = new ArrayAdapter(this.suggestThread.fragment.getActivity(),
                    android.R.layout.simple_expandable_list_item_1, list);
            this.suggestThread.fragment.searchEdit.setAdapter(this.suggestThread.fragment.suggestAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
