/*
 * Holds shared static strings used as keys and folder paths, a letter index, and one mutable
 * value, timeOffset, which SongSyncTask reads and rewrites.
 */
package cclk.studio.karaokerecord.data;

public final class AppConstants {

    public static String KEY_SONG_ID = "song_id";
    public static String KEY_SONG_TITLE = "song_title";
    public static String KEY_SONG_ARTIST = "song_artist";
    public static String KEY_SONG_YOUTUBE_ID = "song_youtube_id";

    public static String KEY_FILE_NAME = "file_name";
    public static String KEY_JUST_SING = "just_sing";
    public static String KEY_FROM_DETAILS = "from_details";

    /**
     * Paths begin and end with a slash, so callers can append them to the external storage
     * directory and append a sub folder after them, as TEMP_FOLDER does.
     */
    public static String ROOT_FOLDER = "/Karaoke_Tet8/";
    public static String SONG_FOLDER = "Song/";

    public static String RINGTONE_FOLDER = "Ringtone/";

    public static String KEY_FILE_PATH = "file_path";

    public static String KEY_SHOW_AD_INTR_1 = "show_ad_intr_1";
    public static String KEY_SHOW_AD_INTR_2 = "show_ad_intr_2";
    public static String KEY_SHOW_AD_INTR_3 = "show_ad_intr_3";
    public static String KEY_SHOW_AD_INTR_4 = "show_ad_intr_4";
    /**
     * Milliseconds that the local clock runs ahead of the server clock. Zero means no offset is
     * known yet, so SongSyncTask asks the server.
     */
    public static long timeOffset = 0;
    public static String SECRET_KEY = "YOUR_SECRET_KEY";
    public static String APP_PACKAGE = "cclk.studio.karaoketet";
    public static String KEY_LENGTH_YOUTUBE = "length_youtube";
    public static String KEY_LENGTH_RECORD = "length_record";

    public static String KEY_FROM_SING_PLAY = "from_sing_play";
    public static String KEY_AD_DATA_SHOW = "ad_data_show";

    /**
     * Index 0 is "#", indexes 1 to 26 are A to Z, and index 27 is "All", for 28 entries in all.
     */
    public static String[] LETTER_INDEX = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "All"};

    /**
     * Built from ROOT_FOLDER when the class initialises, so a later change to ROOT_FOLDER does not
     * move it.
     */
    public static String TEMP_FOLDER = ROOT_FOLDER + "temp/";

}
