/*
 * Wraps a Retrofit service built on OkHttp, with a 60-second read timeout and an 8-second connect
 * timeout. Each public method sends its arguments plus the OS tag from getOsInfo through one
 * InterfaceWebserviceString call and passes the result through bodyText. signedCode and the task
 * classes share AppConstants.timeOffset, so the first successful getServerTime sets the offset for
 * the rest of the process.
 */
package cclk.studio.karaokerecord.webservice;

import cclk.studio.karaokerecord.data.AppConstants;
import clk.studio.karaoketext.webservice.ApiClient;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Karaoke Record's client of the server. Every request method calls execute() and blocks, so it
 * must run off the Android main thread; it returns the body text, or "" on any failure.
 */
public final class WebService {
    private InterfaceWebserviceString service;
    /**
     * Resolved through ApiClient.serverUrl with this default. Retrofit requires a base URL that
     * ends in a slash.
     */
    private String baseUrl = ApiClient.serverUrl("https://api.music-service.example/api/v1/");

    public WebService() {
        // Every WebService builds its own OkHttpClient, so these timeouts apply per instance.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(60, TimeUnit.SECONDS);
        builder.connectTimeout(8, TimeUnit.SECONDS);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(builder.build())
                .build();

        service = retrofit.create(InterfaceWebserviceString.class);
    }

    private static String getOsInfo() {
        // Every request carries this tag: "android|" followed by the package constant.
        return "android|" + AppConstants.APP_PACKAGE;
    }

    private static String bodyText(Call<ResponseBody> call) {
        try {
            // execute blocks the calling thread. A non-2xx response has a null body, which also
            // ends in the catch.
            ResponseBody body = call.execute().body();
            // A missing body throws here and is caught, so the caller gets "".
            return body.string();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The request code: the package signed with the server time, estimated from the cached
     * offset, or fetched once and its offset cached.
     */
    public final String signedCode() throws Exception {
        long ts = System.currentTimeMillis();
        String tsString;
        if (AppConstants.timeOffset != 0) {
            // For example, local 2000300 with offset 300 gives "2000000".
            tsString = ts - AppConstants.timeOffset + "";
        } else {
            tsString = getServerTime();
            // An empty reply keeps the offset at 0, so the next call asks the server again. A
            // non-numeric reply throws out of signedCode.
            if (tsString.length() > 0) {
                AppConstants.timeOffset = ts - Long.valueOf(tsString);
            }
        }
        return app.studio.karaokerecord.ExitAdDialog.encryptParams(AppConstants.APP_PACKAGE, tsString);
    }

    /**
     * The server's clock in epoch milliseconds, as text.
     */
    public final String getServerTime() {
        return bodyText(service.getTimes());
    }

    public final String getCategories(String lang, String code) {
        return bodyText(service.GetAlbum(lang, code, getOsInfo()));
    }

    public final String getSongs(String lang, int categoryId, int page, int maxRecords, String code) {
        return bodyText(service.getSongByCategory(lang, categoryId, page, maxRecords, code, getOsInfo()));
    }

    public final String searchSongs(String lang, String keywords, String alphabet, int page, int maxRecords, String code) {
        return bodyText(service.SearchSong(lang, keywords, alphabet, page, maxRecords, code, getOsInfo()));
    }

    /**
     * The argument order differs: code comes before pageSize here but after it in the service
     * call, so callers must follow this signature.
     */
    public final String getArtists(String lang, int page, String code, int pageSize) {
        return bodyText(service.GetArtist(lang, page, pageSize, code, getOsInfo()));
    }

    /**
     * Unlike getArtists, code is the last argument here.
     */
    public final String getSongsByArtist(String lang, int artistId, int page, int pageSize, String code) {
        return bodyText(service.GetSongByArtist(lang, artistId, page, pageSize, code, getOsInfo()));
    }

    public final String sendSync(String title, String youtubeLink, String lang, String code) {
        return bodyText(service.UpdateYoutubeSong(title, youtubeLink, lang, code, getOsInfo()));
    }

    /**
     * The promotion data that Splash hands to Main.
     */
    public final String getAds(String lang, String code) {
        return bodyText(service.ShowAds(lang, code, getOsInfo()));
    }
}
