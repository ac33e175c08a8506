/*
 * Holds app-wide static values: key strings, storage directory paths, paging numbers, a 28-entry
 * index list and URL fields that ConfigLoader fills at runtime. None of the fields is final, so
 * any code can reassign them. songDir and recordDir are derived from rootDir once, when the class
 * initializes.
 */
package clk.studio.karaoketext.recording;

public final class AppConstants {

    public static String JUST_SING_KEY = "just_sing";
    public static String AD_INTRO_1_KEY = "show_ad_intr_1";
    public static String AD_INTRO_2_KEY = "show_ad_intr_2";
    public static String AD_INTRO_3_KEY = "show_ad_intr_3";
    public static String AD_INTRO_4_KEY = "show_ad_intr_4";

  public static String API_KEY = "YOUR_API_KEY";
public static String PACKAGE_NAME = "net.example.karaoke";
/**
 * TempFileWriter appends this to the external storage directory and then "temp" to build its
 * scratch file path. Reassigning rootDir later does not change songDir or recordDir.
 */
public static String rootDir = "/Kara8/";




    public static long lastUpdateTime;


    /**
     * These stay null until ConfigLoader.run copies them from the "dtData" object of the fetched
     * config.
     */
    public static String mp3UserUrl, imgUserUrl, linkShare, artistImageUrl;
    public static String LENGTH_YOUTUBE_KEY = "length_youtube";
    public static String LENGTH_RECORD_KEY = "length_record";
    public static String FROM_SING_PLAY_KEY = "from_sing_play";
    public static String AD_DATA_SHOW_KEY = "ad_data_show";

    /**
     * With rootDir "/Kara8/", this is "/Kara8/song/" and recordDir is "/Kara8/record/".
     */
    public static String songDir = rootDir + "song/";
    public static String recordDir = rootDir + "record/";
    public static String FILE_SHARED_KEY = "file_shared";
    public static String languageCode, externalDir;
    public static int pageSize = 39;
    public static int pageLimit = 40;


    /**
     * Holds "#", the 26 letters A to Z, and "All": 28 entries in all.
     */
    public static String[] indexLetters = new String[]{
            "#", "A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
            "T", "U", "V", "W", "X", "Y", "Z", "All"};


    public static String SONG_ARTIST_KEY = "song_artist",
            SONG_YOUTUBE_ID_KEY = "song_youtube_id",
            FILE_NAME_KEY = "file_name",
            FROM_DETAILS_KEY = "from_details",
            SONG_ID_KEY = "song_id",
            SONG_TITLE_KEY = "song_title",
            SONG_IMAGE_KEY = "song_image",
            SONG_IMAGE_THUMB_KEY = "song_image_thumb",
            ARTIST_KEY = "artist",
            SCORE_KEY = "score",
            KARAOKE_TYPE_ID_KEY = "karaoke_type_id",
            LANGUAGE_ID_KEY = "language_id",

            SONG_CODE_KEY = "song_code",
            FILE_MP3_KEY = "file_mp3",
            FILE_BACKGROUND_KEY = "file_background",
            FILE_LYRIC_KEY = "file_lyric",

            IS_HEADPHONE_KEY = "is_headphone";
}
