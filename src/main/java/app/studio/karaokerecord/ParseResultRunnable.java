/*
 * Parses the JSON array text held in CategoryFetchThread.result into Category objects, appends
 * them to the activity's category list, and installs a new adapter over that list.
 */
package app.studio.karaokerecord;

import org.json.JSONArray;
import org.json.JSONObject;

import clk.studio.karaoketext.model.Category;

final class ParseResultRunnable implements Runnable {

    private CategoryFetchThread task;

    ParseResultRunnable(CategoryFetchThread categoryFetchThread) {
        this.task = categoryFetchThread;
    }

    public final void run() {
        try {
            // A null or empty result leaves the list and adapter untouched. If parsing fails
            // midway, the categories already appended stay, but no new adapter is set.
            if (task.result != null) {
                if (task.result.length() > 0) {
                    JSONArray arr = new JSONArray(task.result);

                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject jsonObject = arr.optJSONObject(i);
                        Category cat = new Category(jsonObject);

                        task.activity.categories.add(cat);
                    }

                    task.activity.categoryAdapter = new CategoryListAdapter(task.activity, task.activity.categories);

                    task.activity.categoryList.setAdapter(task.activity.categoryAdapter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
