/*
 * Declares the HTTP endpoints that ApiClient turns into calls. Each method returns an unexecuted
 * Call, which ApiClient runs synchronously with execute. Retrofit leaves out a @Query whose value
 * is null, but it still sends an empty string as an empty parameter, which is how callers pass a
 * blank jsonParam. Every @POST with only @Query values goes out with an empty body.
 */
package clk.studio.karaoketext.webservice;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Retrofit endpoints relative to the client's base URL. Each returns the raw body, so callers
 * parse the JSON themselves. Every value, even on POST, goes as a URL query parameter rather than
 * in the request body, except Register's password, which goes in a form body.
 */
public interface InterfaceWebserviceString {

	/**
	 * Called by fetchConfigs with the app's language code and an empty jsonParam.
	 */
	@POST("Configs")
	Call<ResponseBody> getConfigs(@Query("languageName") String languageName,
			@Query("code") String code,
			@Query("jsonParam") String jsonParam,
			@Query("os") String os);

	@POST("getConfigs2")
	Call<ResponseBody> getConfigs2(@Query("code") String code,
			@Query("version") String version,
			@Query("os") String os);

	@POST("GetAlbum")
	Call<ResponseBody> GetAlbum(@Query("countryCode") String countryCode,
			@Query("code") String code,
			@Query("os") String os);

	/**
	 * startIndex and maxRecord are sent as decimal text; getArtists passes both through unchanged.
	 */
	@POST("GetArtists")
	Call<ResponseBody> GetArtist(@Query("languageName") String languageName,
			@Query("startIndex") int startIndex,
			@Query("maxRecord") int maxRecord,
			@Query("jsonParam") String jsonParam,
			@Query("code") String code,
			@Query("os") String os);

	@POST("GetCategories")
	Call<ResponseBody> GetCategories(@Query("languageName") String languageName,
			@Query("jsonParam") String jsonParam,
			@Query("code") String code,
			@Query("os") String os);

	/**
	 * The parameter order differs from getSongByCategory and SongSearch, with jsonParam placed
	 * before maxRecord, so positional callers must follow this signature, as getSongsByArtist
	 * does.
	 */
	@POST("GetSongByArtist")
	Call<ResponseBody> GetSongByArtist(
			@Query("languageName") String languageName,
			@Query("userId") String userId,
			@Query("artistId") String artistId,
			@Query("startIndex") int startIndex,
			@Query("jsonParam") String jsonParam,
			@Query("maxRecord") int maxRecord,
			@Query("code") String code,
			@Query("os") String os);

	/**
	 * The ids are Strings because getSongDetail sends their encrypted forms rather than the raw
	 * numbers.
	 */
	@POST("GetSongDetail")
	Call<ResponseBody> GetSongDetail(@Query("userId") String userId,
			@Query("songId") String songId,
			@Query("jsonParam") String jsonParam,
			@Query("code") String code,
			@Query("os") String os);

	/**
	 * The fixed part=snippet in the path is merged with the annotated values, so the request
	 * carries all five. It only resolves against a base URL that serves this path, and
	 * searchYoutube takes that URL from its caller.
	 */
	@GET("youtube/v3/search?part=snippet")
	Call<ResponseBody> GetSongYoutubeSearch(@Query("q") String query,
											@Query("type") String type, @Query("key") String key,
											@Query("maxResults") int maxResults);

	/**
	 * client and ds are fixed in the path, so only the typed text varies; fetchSuggestions returns
	 * the reply unparsed.
	 */
	@GET("complete/search?client=firefox&ds=yt")
	Call<ResponseBody> GetSuggestion(@Query("q") String query);

	@FormUrlEncoded
	@POST("Register")
	Call<ResponseBody> Register(@Query("nickname") String nickname,
								@Query("name") String name,
								@Field("password") String password,
								@Query("email") String email,
								@Query("avatar") String avatar,
								@Query("registerType") int registerType,
								@Query("facebookId") String facebookId,
								@Query("countryCode") String countryCode,
								@Query("country") String country,
								@Query("city") String city,
								@Query("jsonParam") String jsonParam,
								@Query("code") String code,
								@Query("os") String os);

	@POST("ShowAds")
	Call<ResponseBody> ShowAds(@Query("countryCode") String countryCode,
			@Query("code") String code,
			@Query("os") String os);

	/**
	 * searchSongs sends 20 as maxRecord and passes userId and code without encrypting or building
	 * them.
	 */
	@POST("SongSearch")
	Call<ResponseBody> SongSearch(@Query("userId") String userId,
			@Query("keyword") String keyword,
			@Query("alphabet") String alphabet,
			@Query("languageName") String languageName,
			@Query("startIndex") int startIndex,
			@Query("maxRecord") int maxRecord,
			@Query("jsonParam") String jsonParam,
			@Query("code") String code,
			@Query("os") String os);

	@POST("UpdateYoutubeSong")
	Call<ResponseBody> UpdateYoutubeSong(@Query("title") String title,
			@Query("youtube") String youtube,
			@Query("countryCode") String countryCode,
			@Query("code") String code,
			@Query("os") String os);

	@Multipart
	@POST("UploadUserSong")
	Call<ResponseBody> UploadUserSong(
			@Query("userId") String userId,
			@Query("songId") String songId,
			@Query("youtube") String youtube,
			@Query("caption") String caption,
			@Query("songTitle") String songTitle,
			@Query("equalizerId") String equalizerId,
			@Part MultipartBody.Part file,
			@Part MultipartBody.Part temp,
			@Query("isHeadPhone") int headPhone,
			@Query("type") byte sendBuilder,
			@Query("isPrivate") int isPrivate,
			@Query("jsonParam") String jsonParam,
			@Query("code") String code,
			@Query("os") String os);

	/**
	 * reportUser encrypts reportTypeId along with the user and song ids, while reportDesc goes as
	 * plain text.
	 */
	@POST("UserReport")
	Call<ResponseBody> UserReport(@Query("userId") String userId,
			@Query("songId") String songId,
			@Query("reportTypeId") String reportTypeId,
			@Query("reportDesc") String reportDesc,
			@Query("jsonParam") String jsonParam,
			@Query("code") String code,
			@Query("os") String os);

	/**
	 * Called by deleteUserSong with both ids encrypted and jsonParam empty.
	 */
	@POST("UserSongDeleteMp3")
	Call<ResponseBody> UserSongDeleteMp3(
			@Query("userId") String userId,
			@Query("userSongId") String userSongId,
			@Query("jsonParam") String jsonParam,
			@Query("code") String code,
			@Query("os") String os);

	@POST("viewCount")
	Call<ResponseBody> viewCount(@Query("youtube") String youtube, @Query("code") String code, @Query("os") String os);

	@POST("reportBug")
	Call<ResponseBody> reportBug(@Query("code") String code, @Query("songId") int songId, @Query("os") String os);

	/**
	 * Shares the paging pair with SongSearch; getSongsByCategory fills languageName from
	 * AppUtils.getLanguage and maxRecord with 20.
	 */
	@POST("GetSongByCategory")
	Call<ResponseBody> getSongByCategory(
			@Query("userId") String userId,
			@Query("categoryId") String categoryId,
			@Query("languageName") String languageName,
			@Query("startIndex") int startIndex,
			@Query("maxRecord") int maxRecord,
			@Query("jsonParam") String jsonParam,
			@Query("code") String code,
			@Query("os") String os);

	@POST("getDatabaseByCountryCode")
	Call<ResponseBody> getDatabaseByCountryCode(@Query("countryCode") String countryCode,
			@Query("code") String code,
			@Query("os") String os);

	/**
	 * With no parameters at all, Retrofit sends a POST with an empty body to this path.
	 */
	@POST("getTimes")
	Call<ResponseBody> getTimes();
}
