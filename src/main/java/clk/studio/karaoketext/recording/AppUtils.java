/*
 * Static helpers for the karaoke recording screens: SharedPreferences reads and writes, Song to
 * and from Intent extras, file paths on external storage, dialogs, share and store intents, and a
 * multi-part HTTP downloader. Each pref helper keeps its value in a preferences file named after
 * its key, so a value is read back only with the same key and the matching typed getter. Uploaded
 * recordings are kept as one JSON array under FILE_SHARED_KEY: saveRecord appends to it,
 * findRecord searches it by file path, and UploadTask uses both. downloadFile splits a download
 * into DownloadPart threads that write into one shared temp file, polls and retries them, and
 * renames the temp file only after every part has ended without failure.
 */
package clk.studio.karaoketext.recording;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import app.studio.karaokerecord.R;

import clk.studio.karaoketext.ExitAdDialog;
import clk.studio.karaoketext.RePlay;
import clk.studio.karaoketext.model.Advertisement;
import clk.studio.karaoketext.model.UploadedRecord;
import clk.studio.karaoketext.model.Song;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AppUtils {

    public static String langIdKey = "lang_id";
    public static String langCodeKey = "lang_code";
    public static String newestCategory = "Newest";
    public static String yourRecordCategory = "YourRecord";
    public static String favCategory = "Fav";
    public static String recentCategory = "Recent";
    public static String categoryKey = "Category";
    public static String popularCategory = "Popular";

    public static String appPackageName = "cclk.studio.karaokerecordpro";

    /**
     * Reads key from the preferences file named key, which holds only that key; a missing value
     * reads as 0. putPrefInt writes to the same file, so a value round-trips only when both calls
     * use the same key.
     */
    public static int getPrefInt(Context context, String key) {
        return context.getSharedPreferences(key, Context.MODE_PRIVATE).getInt(key, 0);
    }

    /**
     * Reverse of putSongExtras for the fields read here, under the same keys: missing int extras
     * become 0 and missing string extras null. The background and lyric file extras that
     * putSongExtras writes are not read back.
     */
    public static Song songFromIntent(Intent intent) {
        Song song = new Song();
        song.setSongId(intent.getIntExtra(AppConstants.SONG_ID_KEY, 0));
        song.setTitle(intent.getStringExtra(AppConstants.SONG_TITLE_KEY));
        song.setYtImageThumb(intent.getStringExtra(AppConstants.SONG_IMAGE_THUMB_KEY));
        song.setYtImage(intent.getStringExtra(AppConstants.SONG_IMAGE_KEY));
        song.setArtistName(intent.getStringExtra(AppConstants.ARTIST_KEY));
        song.setKaraokeTypeId(intent.getIntExtra(AppConstants.KARAOKE_TYPE_ID_KEY, 0));
        song.setLanguageId(intent.getIntExtra(AppConstants.LANGUAGE_ID_KEY, 0));
        song.setSongCode(intent.getStringExtra(AppConstants.SONG_CODE_KEY));
        return song;
    }

    /**
     * A non-null AppConstants.languageCode takes priority over the device locale. The language code
     * "tl" is returned as "pl".
     */
    public static String getLanguage() {
        if (AppConstants.languageCode != null) {
            return AppConstants.languageCode;
        }
        String lang = "";
        if (lang.length() == 0) {
            lang = Locale.getDefault().getLanguage();
        }
        return lang.equals("tl") ? "pl" : lang;
    }


    /**
     * Creates the song directory on external storage, then builds the path again with the song id
     * and ".bgr". songDir is appended with no separator added, so songId 12 gives the storage
     * root, then songDir, then "12.bgr".
     */
    public static String getBackgroundPath(int songId) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(Environment.getExternalStorageDirectory());
        stringBuilder.append(AppConstants.songDir);
        new File(stringBuilder.toString()).mkdirs();
        stringBuilder = new StringBuilder();
        stringBuilder.append(Environment.getExternalStorageDirectory());
        stringBuilder.append(AppConstants.songDir);
        stringBuilder.append(songId);
        stringBuilder.append(".bgr");
        return stringBuilder.toString();
    }

    /**
     * Reads "DeviceID" from the "Us" preferences file, which also holds "UID", and returns "" when
     * unset. Unlike the typed pref helpers, the file name here does not follow the key.
     */
    public static String getDeviceId(Context context) {
        return context.getSharedPreferences("Us", Context.MODE_PRIVATE).getString("DeviceID", "");
    }

    public static void showExitDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.exit_app));
        // Rate goes to RateListener and Exit finishes the activity through CloseActivityListener.
        // Because the dialog is cancelable, back dismisses it and leaves the activity open.
        builder.setIcon(android.R.drawable.ic_dialog_alert).setMessage(activity.getString(R.string.hint)).setCancelable(true).setPositiveButton(activity.getString(R.string.rate), new RateListener(activity)).setNegativeButton(activity.getString(R.string.exit), new CloseActivityListener(activity));
        builder.create().show();
    }

    public static void showInfoDialog(Activity activity, Advertisement advertisement) {
        // The bare Dialog is handed to ExitAdDialog.show with the advertisement and is shown only
        // after that call returns.
        Dialog dialog = new Dialog(activity);
        new ExitAdDialog().show(activity, dialog, advertisement);
        dialog.show();
    }

    /**
     * Adds uploaded to the JSON list stored under FILE_SHARED_KEY. Stored entries are read from
     * "filePath" and "shareId" into records, then Gson rewrites the whole list. Any
     * exception is only logged and leaves the stored list unchanged.
     */
    public static void saveRecord(Activity activity, UploadedRecord uploaded) {
        try {
            ArrayList arrayList = new ArrayList();
            String prefString = getPrefString(activity, AppConstants.FILE_SHARED_KEY);
            if (prefString.length() != 0) {
                JSONArray jsonArray = new JSONArray(prefString);
                if (jsonArray.length() > 0) {
                    int i = 0;
                    while (i < jsonArray.length()) {
                        JSONObject entry = jsonArray.optJSONObject(i);
                        UploadedRecord record = new UploadedRecord();
                        entry.optInt("songId");
                        record.setFilePath(entry.optString("filePath"));
                        record.setShareId(entry.optString("shareId"));
                        arrayList.add(record);
                        i++;
                    }
                }
            }
            // The new record is appended last, so if a file path is saved twice, findRecord
            // returns the later share id.
            arrayList.add(uploaded);
            Gson gson = new Gson();
            // A raw list class is passed as the type, so Gson takes each element's shape from its
            // runtime class.
            Type type = arrayList.getClass();
            Writer stringWriter = new StringWriter();
            gson.toJson(arrayList, type, stringWriter);
            putPrefString(activity, AppConstants.FILE_SHARED_KEY, stringWriter.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openMarket(Activity activity, String downUrl) {
        try {
            activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + downUrl)));
        } catch (ActivityNotFoundException unused) {
            activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + downUrl)));
        }
    }

    public static void putPrefInt(Context context, String key, int value) {
        SharedPreferences.Editor edit = context.getSharedPreferences(key, Context.MODE_PRIVATE).edit();
        edit.putInt(key, value);
        edit.apply();
    }

    public static void putPrefLong(Context context, String key, long value) {
        SharedPreferences.Editor edit = context.getSharedPreferences(key, Context.MODE_PRIVATE).edit();
        edit.putLong(key, value);
        edit.apply();
    }

    /**
     * Stores value in the preferences file named key. apply writes to disk in the background, but
     * a following getPrefString with the same key already sees the new value.
     */
    public static void putPrefString(Context context, String key, String value) {
        SharedPreferences.Editor edit = context.getSharedPreferences(key, Context.MODE_PRIVATE).edit();
        edit.putString(key, value);
        edit.apply();
    }

    public static void putPrefBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor edit = context.getSharedPreferences(key, Context.MODE_PRIVATE).edit();
        edit.putBoolean(key, value);
        edit.apply();
    }


    @SuppressLint("StaticFieldLeak")
    public static void uploadSong(RePlay replay, Song song, String shareId) {
        // The shareId argument becomes UploadTask's file path, the recording it looks up and
        // uploads. THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks instead of
        // queuing on the serial default.
        new UploadTask(replay, shareId, song).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    public static void putSongExtras(Song song, Intent intent) {
        // Writes every Song field that songFromIntent reads, under the same keys, plus the m4a
        // background and lyric file names.
        intent.putExtra(AppConstants.SONG_ID_KEY, song.getSongId()).putExtra(AppConstants.SONG_TITLE_KEY, song.getTitle()).putExtra(AppConstants.SONG_IMAGE_KEY, song.getYtImage()).putExtra(AppConstants.SONG_IMAGE_THUMB_KEY, song.getYtImageThumb()).putExtra(AppConstants.ARTIST_KEY, song.getArtistName()).putExtra(AppConstants.KARAOKE_TYPE_ID_KEY, song.getKaraokeTypeId()).putExtra(AppConstants.LANGUAGE_ID_KEY, song.getLanguageId()).putExtra(AppConstants.SONG_CODE_KEY, song.getSongCode()).putExtra(AppConstants.FILE_BACKGROUND_KEY, song.getFileM4a()).putExtra(AppConstants.FILE_LYRIC_KEY, song.getFileLyric());
    }

    /**
     * Downloads into a ".tmp" sibling and renames it to file at the end. args[0] may be a
     * ProgressListener and args[1] the Activity that receives progress. Both indexes are read, so
     * args needs at least two entries. A part that still fails after the retries deletes the
     * ".tmp" file, leaves file as it was and throws IOException.
     */
    public static void downloadFile(String string, File file, Object... args) throws IOException {
        ProgressListener progressListener = null;
        Log.e("Download", string + "");
        if (args[0] instanceof ProgressListener) {
            progressListener = (ProgressListener) args[0];
        }
        Activity activity = null;
        if (args[1] instanceof Activity) {
            activity = (Activity) args[1];
        }
        // The HEAD request fetches headers only. The content length decides whether the file needs
        // downloading, sizes the parts and divides the percent, and Accept-Ranges decides whether
        // several parts can be used.
        HttpURLConnection connection = (HttpURLConnection) new URL(string).openConnection();
        connection.setReadTimeout(30000);
        connection.setConnectTimeout(30000);
        connection.setRequestMethod("HEAD");
        connection.connect();

        // Downloading is skipped only when file already exists and its length equals the server's
        // content length.
        if ((!file.exists()) || (file.length() != (long) connection.getContentLength())) {
            file.getParentFile().mkdirs();
            File tmp = new File(file.getParent(), file.getName() + ".tmp");
            // Mode "rwd" writes every content change to storage synchronously. All parts share
            // this one handle and lock on it while writing.
            RandomAccessFile tmpOut = new RandomAccessFile(tmp, "rwd");
            DownloadPart[] threads;
            // Without Accept-Ranges, or at 1,000,000 bytes or less, one part fetches the whole
            // file. For example, a 600,000-byte file becomes one part with range 0 to 600,000.
            if (connection.getHeaderField("Accept-Ranges") == null || connection.getContentLength() <= 1000000) {
                Log.e("Download", "File <1M download in 1 part");
                threads = new DownloadPart[]{new DownloadPart(string, 0, (long) connection.getContentLength(), tmpOut)};
                threads[0].start();
            } else {
                Log.e("Download", "File >1M download in 4 part");
                threads = new DownloadPart[4];
                int start = 0;
                // Each part ends at a quarter boundary and the next starts one byte later. For
                // 4,000,000 bytes the ranges are 0-1,000,000, 1,000,001-2,000,000,
                // 2,000,001-3,000,000 and 3,000,001-4,000,000.
                int end = connection.getContentLength() / 4;
                for (int i = 0; i < 4; i++) {
                    threads[i] = new DownloadPart(string, start, end, tmpOut);
                    threads[i].start();
                    start = end + 1;
                    end = (connection.getContentLength() * (i + 2)) / 4;
                }
            }

            boolean isCompleted = false;
            int index = 0;

            // Polls every 250 ms. Each pass sums bytesDownloaded over the parts and posts one
            // progress update per part. The parts are done once no part thread is alive.
            while (!isCompleted) {
                long downloaded = 0;
                try {
                    boolean[] completed = new boolean[threads.length];
                    isCompleted = true;
                    for (int i = 0; i < threads.length; i++) {
                        downloaded += threads[i].bytesDownloaded;
                        // The percent uses the running sum, so it grows across a pass. With
                        // 4,000,000 bytes in total and 1,000,000 summed so far it is 25, and the
                        // last update of a pass covers every part.
                        int percent = (int) ((downloaded * 100) / (long) connection.getContentLength());
                        if (progressListener != null) {
                            activity.runOnUiThread(new ProgressUpdater(progressListener, percent));//update progress
                        }
                        if (threads[i].isAlive()) {
                            isCompleted = false;
                        } else {
                            if (!threads[i].failed && !completed[i]) {
                                Log.e("Download", "part " + i + " completed");
                                completed[i] = true;
                            }

                            // restart a failed part, at most 10 retries in total
                            if (threads[i].failed && index < 10) {
                                // A fresh copy restarts the part from its original range. i--
                                // revisits the same slot in this pass. index caps retries at 10
                                // across all parts. The failed part's bytes leave the sum, as the
                                // copy fetches them again.
                                downloaded -= threads[i].bytesDownloaded;
                                threads[i] = DownloadPart.copyOf(threads[i]);
                                Log.e("Retry", "retry part " + i);
                                threads[i].start();
                                i--;
                                index++;
                            }
                        }
                    }
                    Thread.sleep(250);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // An interrupt during the wait closes and deletes the temp file and throws
                    // IOException, so the target file is left as it was.
                    tmpOut.close();
                    tmp.delete();
                    throw new IOException();
                }
            }

            // Every part thread has ended at this point, so the shared file can be closed before
            // the parts are checked for failure.
            tmpOut.close();
            // The rename happens only after every part thread has ended and none has failed.
            for (DownloadPart part : threads) {
                if (part.failed) {
                    tmp.delete();
                    throw new IOException("Download failed: " + string);
                }
            }
            tmp.renameTo(file);
            Log.e("downloadFile", string + "\n" + file.toString());
            return;
        }

        Log.e("Download", "No need download, file not change " + file.getName() + " -> " + string);
    }

    /**
     * Maps the device locale's language to a numeric id, for example "vi" to 5. Any language not
     * listed, such as "en", gives 2. Unlike getLanguage, AppConstants.languageCode is ignored
     * here.
     */
    public static int getLanguageId() {
        String lang = Locale.getDefault().getLanguage();
        if (lang.equals("in")) {
            return 1;
        }
        if (lang.equals("tl")) {
            return 4;
        }
        if (lang.equals("pt")) {
            return 3;
        }
        if (lang.equals("vi")) {
            return 5;
        }
        if (lang.equals("ko")) {
            return 7;
        }
        if (lang.equals("ja")) {
            return 6;
        }
        if (lang.equals("ru")) {
            return 8;
        }
        if (lang.equals("fr")) {
            return 9;
        }
        return 2;
    }

    /**
     * Reads key from the preferences file named key and returns 0 when it is unset.
     */
    public static long getPrefLong(Context context, String key) {
        return context.getSharedPreferences(key, Context.MODE_PRIVATE).getLong(key, 0L);
    }

    /**
     * Returns the stored entry whose filePath equals filePath; the last match wins. Returns null when
     * nothing is stored, nothing matches, or parsing fails.
     */
    public static UploadedRecord findRecord(Activity activity, String filePath) {
        UploadedRecord found = null;
        int i = 0;
        try {
            String prefString = getPrefString(activity, AppConstants.FILE_SHARED_KEY);
            if (prefString.length() <= 0) {
                return null;
            }
            JSONArray jsonArray = new JSONArray(prefString);
            if (jsonArray.length() > 0) {
                while (i < jsonArray.length()) {
                    UploadedRecord record = new UploadedRecord();
                    JSONObject entry = jsonArray.getJSONObject(i);
                    entry.optInt("songId");
                    record.setFilePath(entry.optString("filePath"));
                    record.setShareId(entry.optString("shareId"));
                    // The match is an exact string comparison, so two spellings of the same path
                    // are treated as different records.
                    if (filePath.equals(record.getFilePath())) {
                        found = record;
                    }
                    i++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return found;
    }

    /**
     * Same layout as getBackgroundPath with ".lyr" in place of ".bgr", so songId 12 gives "12.lyr"
     * inside the song directory.
     */
    public static String getLyricPath(int songId) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(Environment.getExternalStorageDirectory());
        stringBuilder.append(AppConstants.songDir);
        new File(stringBuilder.toString()).mkdirs();
        stringBuilder = new StringBuilder();
        stringBuilder.append(Environment.getExternalStorageDirectory());
        stringBuilder.append(AppConstants.songDir);
        stringBuilder.append(songId);
        stringBuilder.append(".lyr");
        return stringBuilder.toString();
    }

    /**
     * For package "a.b" this returns "android|a.b". UploadTask sends it along with each upload.
     */
    static String getSignString(Activity activity) {
        return "android|" + activity.getPackageName();
    }

    /**
     * Reads "UID" from the "Us" preferences file and returns "" when unset. UploadTask parses this
     * value as an int.
     */
    public static String getUserId(Context context) {
        return context.getSharedPreferences("Us", Context.MODE_PRIVATE).getString("UID", "");
    }

    static String getEncryptedTimestamp() {
        // The clock and the formatter both use the fixed GMT+07:00 zone, so the text does not
        // depend on the device's time zone. The MM/dd/yyyy HH:mm:ss text and PACKAGE_NAME are then
        // passed to ExitAdDialog.encryptParamsSigned.
        Calendar instance = Calendar.getInstance(TimeZone.getTimeZone("GMT+07:00"));
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        format.setTimeZone(instance.getTimeZone());
        String timestamp = format.format(instance.getTime());
        return app.studio.karaokerecord.ExitAdDialog.encryptParamsSigned(AppConstants.PACKAGE_NAME, timestamp);
    }

    public static void setUserId(Context context, String userId) {
        // Writes to the same "Us" file and "UID" key that getUserId reads.
        context.getSharedPreferences("Us", Context.MODE_PRIVATE).edit().putString("UID", userId).apply();
    }

    /**
     * Creates the record directory, then returns a path with no extension made of the song id, "_"
     * and the current millisecond. For example, songId 7 at millisecond 1000 gives "7_1000" inside
     * recordDir.
     */
    public static String getRecordPath(int songId) {
        new File(Environment.getExternalStorageDirectory() + AppConstants.recordDir).mkdirs();
        return Environment.getExternalStorageDirectory() + AppConstants.recordDir + songId + "_" + System.currentTimeMillis();
    }

    /**
     * Returns "" when key is unset. saveRecord and findRecord treat "" as an empty record list.
     */
    public static String getPrefString(Context context, String key) {
        return context.getSharedPreferences(key, Context.MODE_PRIVATE).getString(key, "");
    }

    static void shareRecord(Activity activity, String shareId) {
        // Every "{0}" in linkShare is replaced by shareId before the text is sent as a plain-text
        // share.
        String text = AppConstants.linkShare.replace("{0}", shareId);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.SUBJECT", activity.getString(R.string.share_subject));
        intent.putExtra("android.intent.extra.TEXT", text);
        activity.startActivity(intent);
    }

    static String encryptId(int id) {
        return app.studio.karaokerecord.ExitAdDialog.encryptId(id);
    }

    /**
     * Reads key from the preferences file named key and returns false when it is unset.
     */
    public static boolean getPrefBoolean(Context context, String key) {
        return context.getSharedPreferences(key, Context.MODE_PRIVATE).getBoolean(key, false);
    }
}
