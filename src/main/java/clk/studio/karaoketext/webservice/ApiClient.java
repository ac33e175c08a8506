/*
 * Sends the app's requests to its web service and returns each reply as raw text for callers to
 * parse. An instance built with a Context shares one Retrofit service, created against baseUrl
 * with custom timeouts. The static fetchSuggestions and searchYoutube instead build a throwaway
 * Retrofit for a base URL the caller gives. Every request runs synchronously with execute, so
 * callers must stay off the main thread, and a failure while executing or reading turns into empty
 * text. Most instance requests send a code built from the package name and the current GMT+7
 * timestamp, ids passed through ExitAdDialog.encryptId, and the os string from getOsInfo.
 */
package clk.studio.karaoketext.webservice;

import android.content.Context;
import android.util.Log;

import app.studio.karaokerecord.ExitAdDialog;

import clk.studio.karaoketext.recording.AppConstants;
import clk.studio.karaoketext.recording.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ApiClient {
	private InterfaceWebserviceString service;
	private Context context;
	/**
	 * Resolved once per instance through serverUrl, so the karaoke.server property must be set
	 * before an ApiClient is created for it to take effect.
	 */
	private String baseUrl = serverUrl("https://api.music-service.example/api/v1/");
	private Retrofit retrofit;
	/**
	 * Each request method replaces this before executing, so it refers only to the last request
	 * made on this instance.
	 */
	private Call<ResponseBody> callProvider;

	/**
	 * Leaves context and service null, and every instance request method dereferences one of them,
	 * so those methods need the Context constructor.
	 */
	public ApiClient() {
	}

	public ApiClient(Context context) {
		this.context = context;

		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		// A read may wait 60 seconds for data, but connecting gives up after 8 seconds; either
		// timeout surfaces inside a request method's try, which then returns empty text.
		builder.readTimeout(60, TimeUnit.SECONDS);
		builder.connectTimeout(8, TimeUnit.SECONDS);

		retrofit = new Retrofit.Builder()
				.baseUrl(baseUrl)
				.addConverterFactory(GsonConverterFactory.create())
				.client(builder.build())
				.build();

		service = retrofit.create(InterfaceWebserviceString.class);
	}

	/**
	 * The address with its scheme, host and port taken from the "karaoke.server" system property
	 * when that is set (its path and query stay); unset, the address as it is.
	 */
	public static String serverUrl(String address) {
		String server = System.getProperty("karaoke.server");
		if (server == null || server.isEmpty()) {
			return address;
		}
		java.net.URI uri = java.net.URI.create(address);
		// An empty path becomes "/" so the result still ends in a slash, which Retrofit requires
		// of a base URL; a raw query, if present, is kept after the path.
		String rest = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
		if (uri.getRawQuery() != null) {
			rest += "?" + uri.getRawQuery();
		}
		// Trailing slashes on the property are stripped so the join has exactly one: a server
		// value X/ with path /api/v1/ yields X/api/v1/.
		return server.replaceAll("/+$", "") + rest;
	}

	// Current time in GMT+7, used to build the request code
	public static String currentTimestamp() {
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+07:00"));
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		// SimpleDateFormat formats in the device zone by default, so this line is what makes the
		// text GMT+7; the Calendar's zone alone would not change the output.
		sdf.setTimeZone(calendar.getTimeZone());
		return sdf.format(calendar.getTime());
	}

	/**
	 * Builds a fresh Retrofit for the given base URL on every call, with OkHttp default timeouts.
	 * Blocks and returns the raw body text, or "" on an I/O error or an error status (no body).
	 */
	public static String fetchSuggestions(String baseUrl, String qry) {

		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl(baseUrl)
				.addConverterFactory(GsonConverterFactory.create())
				.build();

		InterfaceWebserviceString service = retrofit.create(InterfaceWebserviceString.class);

		Call<ResponseBody> callProvider = service.GetSuggestion(qry);
		try {
			ResponseBody responseBody = callProvider.execute().body();
			// A null body from an error status throws NullPointerException here, and the catch
			// turns that into the empty result.
			return responseBody.string();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * Builds its own Retrofit in the same way as fetchSuggestions and returns the raw reply or
	 * empty text on the same terms. type, key and resultLen become the type, key and maxResults
	 * query values, sent next to the fixed part=snippet.
	 */
	public static String searchYoutube(String baseUrl, String query, String type, String key, int resultLen) {

		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl(baseUrl)
				.addConverterFactory(GsonConverterFactory.create())
				.build();

		InterfaceWebserviceString service = retrofit.create(InterfaceWebserviceString.class);

		Call<ResponseBody> callProvider = service.GetSongYoutubeSearch(query, type, key, resultLen);

		try {
			ResponseBody responseBody = callProvider.execute().body();
			return responseBody.string();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * Needs the Context constructor; the result, android| followed by the package name, is sent as
	 * the os value on every instance request.
	 */
	private String getOsInfo() {
		return "android|" + context.getPackageName();
	}

	/**
	 * The id steps run outside the try, so a stored user id that is not a decimal integer makes
	 * Integer.parseInt throw NumberFormatException to the caller instead of returning empty text.
	 * The song id is sent encrypted like the user id, and jsonParam is left empty.
	 */
	public final String getSongDetail(int songId) {
		String timestamp = ApiClient.currentTimestamp();
		String code = ExitAdDialog.encryptParams(AppConstants.PACKAGE_NAME, timestamp);
		String userId = ExitAdDialog.encryptId(Integer.parseInt(AppUtils.getUserId(context)));
		String songid = ExitAdDialog.encryptId(songId);

		callProvider = this.service.GetSongDetail(userId, songid, "", code, getOsInfo());

		try {
			ResponseBody body = callProvider.execute().body();
			return body.string();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}


	/**
	 * The explicit null-body check means an error status returns empty text without throwing, and
	 * a successful reply is logged. The request asks for 20 records from startIndex, with the
	 * language taken from AppUtils.getLanguage.
	 */
	public final String getSongsByCategory(int categoryId, int startIndex, int totalRecord) {
		String timestamp = currentTimestamp();
		String code = ExitAdDialog.encryptParams(AppConstants.PACKAGE_NAME, timestamp);
		String uid = ExitAdDialog.encryptId(Integer.parseInt(AppUtils.getUserId(this.context)));

		String catgId = ExitAdDialog.encryptId(categoryId);
		String lang = AppUtils.getLanguage();
		callProvider = service.getSongByCategory(uid, catgId, lang, startIndex, 20, "", code, getOsInfo());

		try {
			ResponseBody body = callProvider.execute().body();
			if (body != null) {
				String res = body.string();
				Log.e("song list", res + "");
				return res;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}


	/**
	 * The user, song and report-type ids are all encrypted, while reportDetail and jsonParam go as
	 * given.
	 */
	public final String reportUser(int songId, int reportType, String reportDetail, String jsonParam) {

		String uid = ExitAdDialog.encryptId(Integer.parseInt(AppUtils.getUserId(this.context)));
		String encSongId = ExitAdDialog.encryptId(songId);
		String reportId = ExitAdDialog.encryptId(reportType);

		String timestamp = ApiClient.currentTimestamp();
		String code = ExitAdDialog.encryptParams(AppConstants.PACKAGE_NAME, timestamp);

		callProvider = service.UserReport(uid, encSongId, reportId, reportDetail, jsonParam, code, getOsInfo());

		try {
			Response<ResponseBody> callForResult = callProvider.execute();
			return callForResult.body().string();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * The language comes from the caller here rather than from AppUtils, and totalRecord is passed
	 * through as maxRecord.
	 */
	public final String getSongsByArtist(String lang, int artistId, int startIndex, int totalRecord) {
		String timestamp = ApiClient.currentTimestamp();
		String code = ExitAdDialog.encryptParams(AppConstants.PACKAGE_NAME, timestamp);
		String uid = ExitAdDialog.encryptId(Integer.parseInt(AppUtils.getUserId(context)));
		String artId = ExitAdDialog.encryptId(artistId);

		callProvider = this.service.GetSongByArtist(lang, uid, artId, startIndex, "", totalRecord, code, getOsInfo());
		try {
			ResponseBody body = callProvider.execute().body();
			return body.string();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Sends no user id and takes the code from the caller, so only getOsInfo touches the context,
	 * as in getCategories.
	 */
	public final String getArtists(String lang, int startIndex, String code, int totalRecord) {
		callProvider = this.service.GetArtist(lang, startIndex, totalRecord, "", code, getOsInfo());
		try {
			ResponseBody body = callProvider.execute().body();
			return body.string();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public final String getCategories(String lang, String jsonParam, String code) {
		callProvider = this.service.GetCategories(lang, jsonParam, code, getOsInfo());
		try {
			ResponseBody body = callProvider.execute().body();
			return body.string();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Logs every parameter before sending. UID and code are passed as given rather than built
	 * here, and maxRecord is fixed at 20.
	 */
	public final String searchSongs(String UID, String keyWord, String charKey, String lang, int startIndex, int totalRecord, String jsonParams, String code) {

		Log.e("userId", UID + "");
		Log.e("keyword", keyWord + "");
		Log.e("alphabet", charKey + "");
		Log.e("languageName", lang + "");
		Log.e("startIndex", startIndex + "");
		Log.e("maxRecord", 20 + "");
		Log.e("jsonParam", jsonParams + "");
		Log.e("code", code + "");
		Log.e("os", getOsInfo() + "");

		callProvider = service.SongSearch(UID, keyWord, charKey, lang, startIndex, 20, jsonParams, code, getOsInfo());

		try {
			ResponseBody body = callProvider.execute().body();
			return body.string();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public final String registerUser(String email, String countryCode, String code, String uiid, String userId) {
		String params;
		// jsonParam is a single-quoted JSON-like string. For example, uiid u1 with userId 7 gives
		// {'uiid':'u1','userId':'7'}, while a null or empty userId gives {'uiid':'u1'}.
		if (userId != null && userId.length() > 0)
			params = "{'uiid':'" + uiid + "','userId':'" + userId + "'}";
		else params = "{'uiid':'" + uiid + "'}";

		// registerType is fixed at 3, and every profile field except email and countryCode is sent
		// empty, including the form password.
		callProvider = service.Register("", "", "", email, "", 3, "", countryCode, "", "", params, code, getOsInfo());
		try {
			ResponseBody body = callProvider.execute().body();
			return body.string();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Unlike the other instance calls, code and os come from the caller instead of being built
	 * here.
	 */
	public final String uploadUserSong(String userId, String songId, String youtube, String caption, String songTitle, String equalizerId, MultipartBody.Part temp, MultipartBody.Part file, int isHeadPhone, byte sendReport, int isPrivate, String jsonParam, String code, String os) {

		callProvider = this.service.UploadUserSong(userId, songId, youtube, caption, songTitle, equalizerId, null, file, isHeadPhone, sendReport, isPrivate, jsonParam, code, os);

		try {
			okhttp3.ResponseBody body = callProvider.execute().body();
			return body.string();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Builds its own code from the package name and timestamp, and sends AppConstants.languageCode
	 * with an empty jsonParam.
	 */
	public final String fetchConfigs() {
		String timestamp = currentTimestamp();
		String code = ExitAdDialog.encryptParams(AppConstants.PACKAGE_NAME, timestamp);

		this.callProvider = service.getConfigs(AppConstants.languageCode, code, "", getOsInfo());
		try {
			ResponseBody responseBody = callProvider.execute().body();
			return responseBody.string();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public final String deleteUserSong(int userSongId) {
		String uid = ExitAdDialog.encryptId(Integer.parseInt(AppUtils.getUserId(this.context)));
		String userSngId = ExitAdDialog.encryptId(userSongId);

		String timestamp = ApiClient.currentTimestamp();
		String code = ExitAdDialog.encryptParams(AppConstants.PACKAGE_NAME, timestamp);

		this.callProvider = service.UserSongDeleteMp3(uid, userSngId, "", code, getOsInfo());
		try {
			Response<ResponseBody> callForResult = callProvider.execute();
			// An error status leaves body() null, and returning here yields empty text without
			// going through the catch.
			if (callForResult.body() == null) return "";
			// the body can be read only once
			String result = callForResult.body().string();
			Log.e("delete", result);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
