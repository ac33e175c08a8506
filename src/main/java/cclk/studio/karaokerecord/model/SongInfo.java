/*
 * Holds one song's data for lists, filled either through setters or from a JSON object, and can
 * carry an ad object alongside the song. The JSON constructor reads the id, title, artist and
 * YouTube video id, then derives the thumbnail and cover image addresses from that same video id.
 * The played and viewed flags are plain state with no logic attached.
 */
package cclk.studio.karaokerecord.model;

import com.facebook.ads.NativeAd;

import org.json.JSONObject;

public final class SongInfo {
    private String  artist;
    private int     songId;
    private String  youtubeLink;
    private String  cover;
    private String  title;
    private String  thumbnail;
    private boolean played;
    private boolean viewed;
    private NativeAd nativeAd;

    public SongInfo() {
    }

    /**
     * Missing keys do not throw here: optInt gives 0 and optString gives an empty string, so a
     * key-less object still builds. The catch only prints the trace, leaving any field not yet
     * assigned at its default.
     */
    public SongInfo(JSONObject json) {
        try {
           songId = json.optInt("SongId");
            json.optString("SongCode");

            title = json.optString("SongTitle");
           artist = json.optString( "Artist");
            // The bare video id is stored as the link, and the same id feeds both image setters
            // below.
            youtubeLink = json.optString("LinkYoutube");
            buildYoutubeUrl(json.optString("LinkYoutube"));
           setThumbnail(json.optString("LinkYoutube"));
           setCover(json.optString("LinkYoutube"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final String getTitle() {
        return title;
    }

    public final void setSongId(int sId) {
        songId = sId;
    }

    public final void setNativeAd(NativeAd nAd) {
        nativeAd = nAd;
    }

    public final void buildYoutubeUrl(String url){

        String fullLink = "https://www.youtube.com/watch?v=" + url;
    }

    public final void setPlayed(boolean played) {
        this.played = played;
    }

    public final int getSongId() {
        return songId;
    }

    public final void setTitle(String sTitle) {
        title = sTitle;
    }

    public final void setViewed(boolean viewed) {
        this.viewed = viewed;
    }

    public final String getThumbnail() {
        return thumbnail;
    }

    public final void setThumbnail(String sThumbnail) {
        thumbnail = "https://i.ytimg.com/vi/" + sThumbnail + "/default.jpg";
    }

    public final String getArtist() {
        return artist;
    }

    public final void setArtist(String sArtist) {
        artist = sArtist;
    }

    public final String getYoutubeLink() {
        return youtubeLink;
    }

    /**
     * Stores the value unchanged, unlike the thumbnail and cover setters, which wrap their
     * argument in an image address.
     */
    public final void setYoutubeLink(String sYouTube) {
        youtubeLink = sYouTube;
    }

    public final String getCover() {
        return cover;
    }

    /**
     * Like setThumbnail, expects the video id and stores the image address ending in /0.jpg
     * instead of the value passed.
     */
    public final void setCover(String sCover) {
        cover = "https://i.ytimg.com/vi/" + sCover + "/0.jpg";
    }

    public final boolean isPlayed() {
        return played;
    }

    public final boolean isViewed() {
        return viewed;
    }

    public final NativeAd getNativeAd() {
        return nativeAd;
    }
}
