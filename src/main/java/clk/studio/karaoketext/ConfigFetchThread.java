/*
 * Requests the category list on a background thread, signing the call with a code built from the
 * package name and the current timestamp. It then hands the raw response to ConfigUpdater on the
 * UI thread.
 */
package clk.studio.karaoketext;

import clk.studio.karaoketext.recording.AppConstants;
import clk.studio.karaoketext.recording.AppUtils;
import clk.studio.karaoketext.webservice.ApiClient;

final class ConfigFetchThread extends Thread {
    final Main_KaraokeText activity;
    String result = "";

    ConfigFetchThread(Main_KaraokeText activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            ApiClient service = new ApiClient(this.activity);
            String timestamp = ApiClient.currentTimestamp();
            String verifyCode = app.studio.karaokerecord.ExitAdDialog.encryptParams(AppConstants.PACKAGE_NAME, timestamp);
            String lang = AppUtils.getLanguage();
            this.result = service.getCategories(AppConstants.languageCode, lang, verifyCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posted even when the request threw; result then stays empty and the updater shows the
        // no-network toast.
        this.activity.runOnUiThread(new ConfigUpdater(this));
    }
}
