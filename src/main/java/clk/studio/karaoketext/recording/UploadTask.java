/*
 * Uploads a recording and shares a link to it. onPreExecute runs on the UI thread: it reads the
 * user id, builds the signed timestamp, shows a non-cancelable progress dialog and looks up an
 * earlier upload of the same file path with findRecord. doInBackground either reuses that record's
 * share id or sends the file as multipart through ApiClient. onPostExecute dismisses the dialog
 * and shares the link. After a new upload it also saves the path and share id with saveRecord, so
 * a later run for the same file skips the upload.
 */
package clk.studio.karaoketext.recording;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import app.studio.karaokerecord.R;

import clk.studio.karaoketext.RePlay;
import clk.studio.karaoketext.model.UploadedRecord;
import clk.studio.karaoketext.model.Song;
import clk.studio.karaoketext.webservice.ApiClient;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

final class UploadTask extends AsyncTask {
    private int userId;
    private int songType;
    private int isVocal;
    private byte format;
    private int mode;
    private String timestamp;
    private ProgressDialog progressDialog;
    private UploadedRecord existingRecord;
    private RePlay replay;
    private String filePath;
    private Song songInfo;
    private String remark = "";

    UploadTask(RePlay replay, String filePath, Song song) {
        this.replay = replay;
        this.filePath = filePath;
        this.songInfo = song;
    }

    /**
     * Returns the stored share id for a known file, otherwise the raw server reply. It returns ""
     * on any exception, and onPostExecute then fails to parse that and shows the no-network toast.
     */
    private String uploadRecord() {
        if (this.existingRecord != null) {
            return this.existingRecord.getShareId();
        }
        ApiClient api = new ApiClient(this.replay);
        try {
            File file = new File(this.filePath);
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            // The recording goes in the form field "userSongFile" under its own file name.
            MultipartBody.Part recordFile = MultipartBody.Part.createFormData("userSongFile", file.getName(), requestFile);
            return api.uploadUserSong(AppUtils.encryptId(this.userId), AppUtils.encryptId(this.songInfo.getSongId()), "", "", this.songInfo.getTitle(), AppUtils.encryptId(this.songType), null, recordFile, this.isVocal, this.format, 0, this.remark, this.timestamp, AppUtils.getSignString(this.replay));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    protected final Object doInBackground(Object[] objArr) {
        return uploadRecord();
    }

    @Override
    protected final void onPostExecute(Object result) {
        String reply = (String) result;
        this.progressDialog.dismiss();
        try {
            if (this.existingRecord != null) {
                // For a known file no reply is parsed, and nothing new is saved.
                AppUtils.shareRecord(this.replay, this.existingRecord.getShareId());
                return;
            }
            Log.e("ret", " " + reply);
            // The reply must be JSON with a "dtData" object holding "ShareId". If dtData is
            // missing, data is null and the exception leads to the no-network toast.
            JSONObject data = new JSONObject(reply).optJSONObject("dtData");
            String shareId = data.optString("ShareId");
            data.optInt("UserSongId");
            AppUtils.shareRecord(this.replay, shareId);
            UploadedRecord record = new UploadedRecord();
            record.setFilePath(this.filePath);
            record.setShareId(shareId);
            AppUtils.saveRecord(this.replay, record);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this.replay, R.string.nonetwork, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected final void onPreExecute() {
        // A numeric UID must already be stored with setUserId, because parsing the empty default
        // throws.
        this.userId = Integer.parseInt(AppUtils.getUserId(this.replay));
        this.songType = 1;
        // A path containing "_1.mp3", such as "song_1.mp3", is sent as vocal 1, and any other path
        // as 0.
        this.isVocal = this.filePath.contains("_1.mp3") ? 1 : 0;
        this.format = (byte) 2;
        this.mode = 0;
        this.timestamp = AppUtils.getEncryptedTimestamp();
        this.existingRecord = null;
        this.progressDialog = new ProgressDialog(this.replay);
        this.progressDialog.setMessage(this.replay.getString(R.string.loading));
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
        // The lookup runs here, before doInBackground starts, so uploadRecord can return the
        // stored share id without uploading.
        this.existingRecord = AppUtils.findRecord(this.replay, this.filePath);
        if (this.existingRecord == null) {
            Toast.makeText(this.replay, R.string.uploading, Toast.LENGTH_LONG).show();
        }
    }
}
