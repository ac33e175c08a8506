/*
 * Plays a song's YouTube video full screen while, outside just-sing mode, an AudioRecorder writes
 * the user's voice to a WAV file in the app's root folder. onCreate reads the song from the
 * intent, re-adds it to the recent table, names the file and prepares the recorder.
 * onInitializationSuccess then cues the video and attaches player listeners that receive this
 * activity. On back, saveAndStop measures the sung and video lengths and, when recording, stores
 * the start delay and updates the record table; returnToDetails then sends those lengths to
 * SingDetails, either as a result or in a new SingDetails.
 */
package app.studio.karaokerecord;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Window;
import android.view.WindowManager;

import cclk.studio.karaokerecord.data.AppConstants;
import cclk.studio.karaokerecord.data.AppUtils;
import cclk.studio.karaokerecord.data.SongDatabase;
import cclk.studio.karaokerecord.model.SongInfo;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import java.io.File;

public class SingPlay extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    private MediaPlayer mediaPlayer;
    private YouTubePlayerView youtubeView;
    private YouTubePlayer youtubePlayer;
    private Activity activity;

    SongInfo song;
    private int songId;
    private int delayMillis = 0;

    /**
     * Null in just-sing mode, and again after saveAndStop releases it.
     */
    AudioRecorder recorder;
    boolean recording = false;
    int countdownSeconds = 3;
    /**
     * Static, so the value is shared across instances and readable without a reference; onCreate
     * overwrites it from the intent on each launch.
     */
    public static boolean justSing = true;
    /**
     * Built in onCreate as YouTube link + current millis + headset digit + ".wav"; SingDetails
     * parses the stamp back out of this layout.
     */
    private String recordFileName;
    private File[] recordings;
    private SharedPreferences delayPrefs;
    /**
     * True when started by SingDetails for a result; it decides how returnToDetails passes the
     * lengths back.
     */
    private boolean returnResult = false;
    /**
     * position is the sung length and duration the video length, both in milliseconds, sent as
     * KEY_LENGTH_RECORD and KEY_LENGTH_YOUTUBE.
     */
    private int position = 0;
    private int duration = 0;

    /**
     * Wall-clock start time; in just-sing mode position is measured from it.
     */
    long startTime = 0;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * In just-sing mode nothing was recorded, so the sung length is the wall-clock time since
     * startTime. Otherwise the recorder is stopped and released, and the saved file is opened with
     * a MediaPlayer to read its length. The difference from the video's current position is stored
     * in the "delay" preferences under the file name. Example: a 62000 ms file with the video at
     * 60000 ms stores 2000.
     */
    final void saveAndStop() {
        if (justSing) {
            if (youtubePlayer != null) {
                duration = youtubePlayer.getDurationMillis();
                position = (int) (System.currentTimeMillis() - startTime);
            }
        } else {
            try {
                recorder.stop();
                recorder.release();
                recorder = null;
                recording = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Kept apart from the recorder's try block, so a failure while stopping the recorder
            // does not skip the length measurement.
            try {
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                // Any earlier player is released first, since MediaPlayer.create returns a new
                // instance.
                mediaPlayer = MediaPlayer.create(this, Uri.fromFile(new File(Environment.getExternalStorageDirectory() + AppConstants.ROOT_FOLDER + recordFileName)));
                delayMillis = mediaPlayer.getDuration() - youtubePlayer.getCurrentTimeMillis();
                position = mediaPlayer.getDuration();
                duration = youtubePlayer.getDurationMillis();
                delayPrefs.edit().putInt(recordFileName, delayMillis).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The record table keeps the song only while a matching file exists in the folder: it
            // is added if missing, and removed when the scan finds none or fails.
            recordings = new File(Environment.getExternalStorageDirectory() + AppConstants.ROOT_FOLDER).listFiles(new SingPlayFileFilter(this));
            SongDatabase songDb = new SongDatabase(this);
            if (recordings != null && recordings.length > 0) {
                if (!songDb.isInRecord(song.getYoutubeLink())) {
                    songDb.addToRecord(song);
                }
            } else {
                songDb.removeFromRecord(song.getYoutubeLink());
            }
            songDb.close();
        }
    }

    final void returnToDetails() {
        // When started by SingDetails for a result, the lengths go back through setResult and the
        // caller's onActivityResult shows the score. Otherwise a new SingDetails is started with
        // KEY_FROM_SING_PLAY, and its onCreate shows the score. Either way this activity finishes.
        if (!returnResult) {
            Intent detailsIntent = new Intent(this, SingDetails.class);
            detailsIntent.putExtra(AppConstants.KEY_SONG_ID, song.getSongId());
            detailsIntent.putExtra(AppConstants.KEY_SONG_ARTIST, song.getArtist());
            detailsIntent.putExtra(AppConstants.KEY_SONG_TITLE, song.getTitle());
            detailsIntent.putExtra(AppConstants.KEY_SONG_YOUTUBE_ID, song.getYoutubeLink());
            detailsIntent.putExtra(AppConstants.KEY_FROM_SING_PLAY, true);
            detailsIntent.putExtra(AppConstants.KEY_LENGTH_RECORD, position);
            detailsIntent.putExtra(AppConstants.KEY_LENGTH_YOUTUBE, duration);
            startActivity(detailsIntent);
        } else {
            Intent detailsIntent = new Intent();
            detailsIntent.putExtra(AppConstants.KEY_LENGTH_RECORD, position);
            detailsIntent.putExtra(AppConstants.KEY_LENGTH_YOUTUBE, duration);
            setResult(Activity.RESULT_OK, detailsIntent);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // The lengths must be computed before returnToDetails reads position and duration.
        saveAndStop();
        returnToDetails();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity = this;
        Intent intent = getIntent();
        // Defaults to false, so a launch without the extra records.
        justSing = intent.getBooleanExtra(AppConstants.KEY_JUST_SING, false);
        returnResult = intent.getBooleanExtra(AppConstants.KEY_FROM_DETAILS, false);

        song = new SongInfo();
        songId = intent.getIntExtra(AppConstants.KEY_SONG_ID, 0);
        String title = intent.getStringExtra(AppConstants.KEY_SONG_TITLE);
        String artist = intent.getStringExtra(AppConstants.KEY_SONG_ARTIST);
        String youtube = intent.getStringExtra(AppConstants.KEY_SONG_YOUTUBE_ID);

        song.setSongId(songId);
        song.setTitle(title);
        song.setArtist(artist);
        song.setYoutubeLink(youtube);

        setContentView(R.layout.singplay);

        delayPrefs = getSharedPreferences("delay", MODE_PRIVATE);

        // Creates the folder if it is missing, before the recorder is given a path inside it.
        new File(Environment.getExternalStorageDirectory() + AppConstants.ROOT_FOLDER).mkdirs();

		/* Initializing YouTube player view */
        youtubeView = (YouTubePlayerView) findViewById(R.id.youtube_view);
        youtubeView.initialize("YOUR_YOUTUBE_API_KEY", this);

        SongDatabase db = new SongDatabase(this);
        // An existing row for the link is deleted before addToRecent, rather than a new row being
        // added beside it.
        String sql = "select * from recent where LinkYoutube like ?";
        Cursor c = db.db.rawQuery(sql, new String[] { String.valueOf(song.getYoutubeLink()) });
        boolean existed = false;
        if (c != null) {
            if (c.getCount() > 0) {
                existed = true;
            }
            c.close();
        }
        if (existed) {
            db.removeFromRecent(song.getYoutubeLink());
        }
        db.addToRecent(song);
        db.close();

        if (youtubePlayer != null) {
            youtubePlayer.pause();
            youtubePlayer.seekToMillis(0);
        }

        // the digit before the extension marks whether a headset was connected while recording
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (am.isWiredHeadsetOn() || am.isBluetoothA2dpOn()) {
            recordFileName = song.getYoutubeLink() + System.currentTimeMillis() + "1.wav";
        } else {
            recordFileName = song.getYoutubeLink() + System.currentTimeMillis() + "0.wav";
        }
        if (!justSing) {
            // Only record mode gets a recorder, matching the saveAndStop branch that stops it.
            recorder = AudioRecorder.create(false);
            recorder.setOutputFile(Environment.getExternalStorageDirectory() + AppConstants.ROOT_FOLDER + recordFileName);
        }
        AppUtils.syncSong(activity, song);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Separate try blocks, so a failure releasing one object does not skip the others.
        try {
            recorder.release();
        } catch (Exception e) {
        }
        try {
            youtubePlayer.release();
        } catch (Exception e) {
        }
        try {
            mediaPlayer.release();
        } catch (Exception e) {
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {

    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // On restore nothing is set up here, so youtubePlayer keeps its previous value.
        if (!wasRestored) {
            youtubePlayer = player;
            player.addFullscreenControlFlag(8);
            player.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
            player.setPlayerStateChangeListener(new PlayerStateListener(this, player));
            player.setPlaybackEventListener(new PlaybackEventListener(this, player));
            // cueVideo loads the video without starting playback.
            player.cueVideo(song.getYoutubeLink());
        }
    }

}
