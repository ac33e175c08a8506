/*
 * Turns the category response fetched by ConfigFetchThread into settings and grid entries on the
 * UI thread, then attaches a fresh CategoryAdapter to the activity's category grid. An empty
 * response only shows a no-network toast.
 */
package clk.studio.karaoketext;

import android.widget.Toast;

import app.studio.karaokerecord.R;

import clk.studio.karaoketext.model.Category;
import clk.studio.karaoketext.recording.AppConstants;

import org.json.JSONArray;
import org.json.JSONObject;

final class ConfigUpdater implements Runnable {
    private ConfigFetchThread thread;

    ConfigUpdater(ConfigFetchThread configFetchThread) {
        this.thread = configFetchThread;
    }

    @Override
    public final void run() {
        try {
            int sizearr = this.thread.result.length();
            if (sizearr > 0) {
                JSONObject jsonObj = new JSONObject(this.thread.result);
                JSONArray jsonArr = jsonObj.getJSONArray("dtData");
                // For a dtData of 5 entries, entries 0 and 1 set pageSize and pageLimit from their
                // category id and the other 3 become grid entries.
                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject jobj = jsonArr.optJSONObject(i);
                    Category category = new Category(jobj);
                    // The first two entries carry settings, the rest are real categories
                    if (i == 0) {
                        AppConstants.pageSize = category.getCategoryId();
                    } else if (i == 1) {
                        AppConstants.pageLimit = category.getCategoryId();
                    } else {
                        // Appends to the activity's list without clearing it first.
                        this.thread.activity.categories.add(category);
                    }
                }

                this.thread.activity.categoryAdapter = new CategoryAdapter(this.thread.activity, this.thread.activity.categories);
                this.thread.activity.categoryGrid.setAdapter(this.thread.activity.categoryAdapter);
            } else {
                Toast.makeText(this.thread.activity, R.string.nonetwork, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // A parse failure leaves any categories added so far in the list but sets no adapter.
            e.printStackTrace();
        }
    }
}
