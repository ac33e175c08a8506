/*
 * Declares the HTTP calls the app makes as a Retrofit interface, so a Retrofit instance generates
 * the implementation and each method only builds a Call. Every method returns the raw
 * ResponseBody, leaving parsing to the caller, and a request is sent only when the returned Call
 * is executed or enqueued. Most endpoints are POSTs that still send all inputs as URL query
 * parameters rather than a body, and most repeat the same code and os pair. List endpoints page
 * with startIndex and maxRecords, so a caller advances startIndex to fetch the next page.
 */
package cclk.studio.karaokerecord.webservice;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface InterfaceWebserviceString {

    /**
     * Relative paths such as this one resolve against the base URL of the Retrofit instance that
     * creates the interface.
     */
    @POST("ShowAds")
    Call<ResponseBody> ShowAds(
            @Query("countryCode") String countryCode,
            @Query("code") String code,
            @Query("os") String os);

    /**
     * The artist's songs are paged: startIndex 0 with maxRecords 20 asks for the first twenty, and
     * the caller moves startIndex forward for later pages.
     */
    @POST("GetSongByArtist")
    Call<ResponseBody> GetSongByArtist(
            @Query("countryCode") String countryCode,
            @Query("artistId") int artistId,
            @Query("startIndex") int startIndex,
            @Query("maxRecords") int maxRecords,
            @Query("code") String code,
            @Query("os") String os);

    /**
     * Both keywords and alphabet are sent; Retrofit leaves out a query parameter whose String
     * value is null, while the int paging values are always sent.
     */
    @POST("SearchSong")
    Call<ResponseBody> SearchSong(
            @Query("countryCode") String countryCode,
            @Query("keywords") String keywords,
            @Query("alphabet") String alphabet,
            @Query("startIndex") int startIndex,
            @Query("maxRecords") int maxRecords,
            @Query("code") String code,
            @Query("os") String os);

    @POST("getDatabaseByCountryCode")
    Call<ResponseBody> getDatabaseByCountryCode(
            @Query("countryCode") String countryCode,
            @Query("code") String code,
            @Query("os") String os);

    /**
     * The only endpoint with no parameters at all.
     */
    @POST("getTimes")
    Call<ResponseBody> getTimes();

    @POST("viewCount")
    Call<ResponseBody> viewCount(
            @Query("youtube") String youtube,
            @Query("code") String code,
            @Query("os") String os);

    @POST("GetArtist")
    Call<ResponseBody> GetArtist(
            @Query("countryCode") String countryCode,
            @Query("startIndex") int startIndex,
            @Query("maxRecords") int maxRecords,
            @Query("code") String code,
            @Query("os") String os);

    /**
     * The fixed client and ds parameters are part of the path string, and Retrofit appends the q
     * value after them, giving search?client=firefox&ds=yt&q=....
     */
    @GET("complete/search?client=firefox&ds=yt")
    Call<ResponseBody> GetSuggestion(
            @Query("q") String query);

    /**
     * The part parameter is fixed in the path; the caller supplies the query, result type, API key
     * and the result count.
     */
    @GET("youtube/v3/search?part=snippet")
    Call<ResponseBody> GetSongYoutubeSearch(
            @Query("q") String query,
            @Query("type") String type,
            @Query("key") String key,
            @Query("maxResults") int maxResults);

    /**
     * Sends a song title together with a video id, plus the country code, to the server.
     */
    @POST("UpdateYoutubeSong")
    Call<ResponseBody> UpdateYoutubeSong(
            @Query("title") String title,
            @Query("youtube") String youtube,
            @Query("countryCode") String countryCode,
            @Query("code") String code,
            @Query("os") String os);

    @POST("getConfigs2")
    Call<ResponseBody> getConfigs2(
            @Query("code") String code,
            @Query("version") String version,
            @Query("os") String os);

    @POST("reportBug")
    Call<ResponseBody> reportBug(
            @Query("code") String code,
            @Query("songId") int songId,
            @Query("os") String os);

    @POST("getSongByCategory")
    Call<ResponseBody> getSongByCategory(
            @Query("countryCode") String countryCode,
            @Query("albumId") int albumId,
            @Query("startIndex") int startIndex,
            @Query("maxRecords") int maxRecords,
            @Query("code") String code,
            @Query("os") String os);

    @POST("GetAlbum")
    Call<ResponseBody> GetAlbum(
            @Query("countryCode") String countryCode,
            @Query("code") String code,
            @Query("os") String os);
}
