/*
 * Holds one song's listing fields, its media and lyric file references and an optional NativeAd.
 * The JSON constructor fills the listing fields in one of two shapes, depending on whether a
 * YouTube code is present. loadDetails then fetches the file and lyric fields through
 * ApiClient.getSongDetail, and it must run off the main thread because it blocks on the network.
 * The setters for title, artist name, song code, abbreviation and artist id turn null into an
 * empty string, so after construction from a non-null JSON object those getters never return null.
 */
package clk.studio.karaoketext.model;

import android.util.Log;

import com.facebook.ads.NativeAd;

import org.json.JSONException;
import org.json.JSONObject;

import clk.studio.karaoketext.webservice.ApiClient;

public final class Song {
	private int songId;
	private String songCode;
	private String title;
	private String artistName;
	private String artistId;

	private String songAbbreviation;

	private String lyric;
	private String lyricSource;
	private String fileLyric;
	private String fileM4a;

	private int karaokeTypeId;
	private int languageId;

	private String ytImage;
	private String ytThumb;

	private String linkYoutube;

	/**
	 * Set only through setNativeAd; neither constructor fills it.
	 */
	private NativeAd nativeAd;

	public Song() {
	}

	/**
	 * optString and optInt do not throw for a missing key but return empty text or 0, so the catch
	 * only sees failures such as a null json argument.
	 */
	public Song(JSONObject json) {
		try {
			this.songId = json.optInt("SongId");
			this.setSongCode(json.optString("SongCode"));
			this.setTitle(json.optString("SongTitle"));
			this.setArtistName(json.optString("Artist"));
			this.setSongAbbreviation(json.optString("SongAbbreviation"));
			this.setArtistId(json.optString("Artist_Id"));

			// A non-empty LinkYoutube selects the YouTube shape, where both image fields are built
			// from the code and the YTImage, type and language keys are ignored. An absent link
			// comes back from optString as empty text and selects the other branch, which leaves
			// linkYoutube null.
			String link = json.optString("LinkYoutube");
			if(link!=null && link.length()>0) {
				setLinkYoutube(link);
			} else {
				ytImage = json.optString("YTImage");
				ytThumb = json.optString("YTImage_Thumb");
				karaokeTypeId = json.optInt("KaraokeType_Id");
				languageId = json.optInt("Language_Id");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getTitle() {
		return title;
	}

	public void setSongId(int songId) {
		this.songId = songId;
	}

	/**
	 * A failed request returns empty text, which the JSONObject constructor rejects with a
	 * JSONException. That exception, or one from a missing dtData object, is caught before any
	 * field is assigned, so the file and lyric fields keep their earlier values.
	 */
	public void loadDetails(ApiClient api) {
		String details = api.getSongDetail(songId);
		Log.e("details",details+"");
		try {
			JSONObject obj = new JSONObject(details);
			JSONObject json = obj.getJSONObject("dtData");
			this.fileM4a = json.optString("FileM4a");
			// When FileM4a is empty, the MP3 path is stored in fileM4a instead, so callers read
			// one field whichever format the server provides.
			if (fileM4a.length() <= 0) fileM4a = json.optString("FileMp3");
			this.fileLyric = json.optString("FileLyric");
			lyric = json.optString("Lyric");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	public void setNativeAd(NativeAd nativeAd) {
		this.nativeAd = nativeAd;
	}

	public void buildWatchUrl(String code) {
		String url = "https://www.youtube.com/watch?v=" + code;
	}

	public int getSongId() {
		return songId;
	}

	public void setKaraokeTypeId(int karaokeTypeId) {
		this.karaokeTypeId = karaokeTypeId;
	}

	public void setTitle(String title) {
		if (title != null) this.title = title;
		else this.title = "";
	}

	public String getYtImageThumb() {
		return ytThumb;
	}

	public void setLanguageId(int languageId) {
		this.languageId = languageId;
	}

	public void setYtImageThumb(String ytImage_Thumb) {
		if (ytImage_Thumb != null) ytThumb = ytImage_Thumb;
		else ytThumb = "";
	}

	public String getArtistName() {
		return artistName;
	}

	public void setArtistName(String artistName) {
		if (artistName != null) this.artistName = artistName;
		else this.artistName = "";
	}

	public String getLinkYoutube() {
		return linkYoutube;
	}

	/**
	 * Overwrites both ytThumb and ytImage, so any custom image must be set again afterwards. With
	 * code abc the thumbnail address ends in /vi/abc/default.jpg and the larger image address ends
	 * in /vi/abc/0.jpg.
	 */
	public void setLinkYoutube(String linkYoutube) {
		this.linkYoutube = linkYoutube;
		buildWatchUrl(linkYoutube);
		ytThumb = "https://i.ytimg.com/vi/" + linkYoutube + "/default.jpg";
		ytImage = "https://i.ytimg.com/vi/" + linkYoutube + "/0.jpg";
	}

	public String getYtImage() {
		return ytImage;
	}

	public void setSongCode(String songCode) {
		if (songCode != null) this.songCode = songCode;
		else this.songCode = "";
	}

	public String getSongCode() {
		return songCode;
	}

	public void setYtImage(String ytImage) {
		this.ytImage = ytImage;
	}

	public NativeAd getNativeAd() {
		return nativeAd;
	}

	public void setFileLyric(String fileLyric) {
		this.fileLyric = fileLyric;
	}

	public int getKaraokeTypeId() {
		return karaokeTypeId;
	}

	public void setFileM4a(String fileM4a) {
		this.fileM4a = fileM4a;
	}

	public int getLanguageId() {
		return languageId;
	}

	public void setArtistId(String artistId) {
		if (artistId != null) this.artistId = artistId;
		else this.artistId = "";
	}

	public String getFileLyric() {
		return fileLyric;
	}

	public void setSongAbbreviation(String songAbbreviation) {
		if (songAbbreviation != null) this.songAbbreviation = songAbbreviation;
		else this.songAbbreviation = "";
	}

	public String getFileM4a() {
		return fileM4a;
	}

	public void setLyricSource(String lyricSource) {
		this.lyricSource = lyricSource;
	}

	public String getArtistId() {
		return artistId;
	}

	public void setLyric(String lyric) {
		this.lyric = lyric;
	}

	public String getSongAbbreviation() {
		return songAbbreviation;
	}

	public String getLyricSource() {
		return lyricSource;
	}

	public String getLyric() {
		return lyric;
	}
}
