/*
 * Runs on its own thread and fetches config text through ApiClient. It stores that text and the
 * fetch time in preferences, then parses the JSON and copies four URLs from its "dtData" object
 * into AppConstants.
 */
package clk.studio.karaoketext.recording;

import android.content.Context;

import org.json.JSONObject;

public final class ConfigLoader extends Thread {

    private Context context;

    public ConfigLoader(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
     String config = new clk.studio.karaoketext.webservice.ApiClient(context).fetchConfigs();
        // The time and the raw text are stored before parsing, so they are saved even when the
        // text is not valid JSON.
        AppUtils.putPrefString(context, "config_time", System.currentTimeMillis() + "");
        AppUtils.putPrefString(context, "config", config);

        try {
            JSONObject jsonObject = new JSONObject(config);
            JSONObject dtData = jsonObject.getJSONObject("dtData");
            AppConstants.mp3UserUrl = dtData.optString("MP3_USER_URL");
            AppConstants.imgUserUrl = dtData.optString("IMG_USER_URL");
            AppConstants.linkShare = dtData.optString("LINK_SHARE");
            AppConstants.artistImageUrl = dtData.optString("ARTIST_IMAGE_URL");

        } catch (Exception ex) {
            // A parse failure leaves the AppConstants URL fields at their earlier values.
            ex.printStackTrace();

        }
    }
}
