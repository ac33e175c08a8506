/*
 * Fetches Main's category list on a background thread, signing the request with the server time
 * estimated from the shared offset. It then hands itself to a ParseResultRunnable on the UI
 * thread, which reads result. The runnable is posted even when the fetch threw, and in that case
 * result is still null.
 */
package app.studio.karaokerecord;

import cclk.studio.karaokerecord.data.AppConstants;
import cclk.studio.karaokerecord.data.AppUtils;
import cclk.studio.karaokerecord.webservice.WebService;

final class CategoryFetchThread extends Thread {

    final Main activity;
    /**
     * Written on this thread before runOnUiThread and read on the UI thread. It is null only if
     * something threw before getCategories returned; a failed request itself gives "".
     */
    String result;

    CategoryFetchThread(Main activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            WebService webService = new WebService();
            String SPTime = "";
            long curTime = System.currentTimeMillis();
            if (AppConstants.timeOffset != 0) {
                // The offset is local time minus server time, so subtracting it turns local time
                // into estimated server time.
                curTime -= AppConstants.timeOffset;
                SPTime += curTime;
            } else {
                // An empty reply leaves the offset at 0, so the next request asks again. A
                // non-numeric reply throws from Long.valueOf and leaves result null.
                SPTime = webService.getServerTime();
                if (SPTime.length() > 0)
                    AppConstants.timeOffset = curTime - Long.valueOf(SPTime);
            }
            String query = ExitAdDialog.encryptParams(AppConstants.APP_PACKAGE, SPTime);

            result = webService.getCategories(AppUtils.getDeviceLanguage(), query);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Outside the try, so the UI is notified whether or not the fetch succeeded.
        activity.runOnUiThread(new ParseResultRunnable(this));
    }
}
