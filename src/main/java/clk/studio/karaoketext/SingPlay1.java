/*
 * Runs one karaoke take from intent to result. onCreate builds the song from the intent and notes
 * the just-sing and from-details flags and the headset state. It then binds the views, shows a
 * loading dialog and starts PlayerPrepareThread. The countdown callback, the play button and the
 * seek bar listener all get this activity and work on its shared fields. finishSong is the common
 * exit: it hands LaunchSingTask the mode, the take path and the whole-number score. onDestroy
 * frees the equalizer and the player.
 */
package clk.studio.karaoketext;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import app.studio.karaokerecord.R;

import clk.studio.karaoketext.model.Song;
import clk.studio.karaoketext.recording.AppConstants;
import clk.studio.karaoketext.recording.AppUtils;
import clk.studio.karaoketext.recording.AudioRecorder;
import clk.studio.karaoketext.recording.SongDatabase;
import clk.studio.karaoketext.webservice.ApiClient;

import karaoke.studio.karaoketext.CustomView.CountDownView;
import karaoke.studio.karaoketext.CustomView.DialogHelper;
import karaoke.studio.karaoketext.CustomView.KarTextView;
import karaoke.studio.karaoketext.CustomView.WaveView;

/**
 * The sing screen: downloads the beat, counts down, then plays it with word-timed lyrics while the
 * microphone is recorded to MP3. PlayerPrepareThread does the preparation off the UI thread.
 */
public class SingPlay1 extends Activity {
    /**
     * Filled from the intent in onCreate. finishSong writes the take path into its lyric source
     * before saving it.
     */
    Song song;
    ApiClient webService;
    /**
     * Null until PlayerPrepareThread sets it. onKeyDown and finishSong read it only after finished
     * is true.
     */
    MediaPlayer player;
    /**
     * Records the take; its loudness ratio is the score.
     */
    AudioRecorder recorder;
    /**
     * Set by PlayerPrepareThread once the beat, recorder and equalizer are ready.
     */
    boolean finished;
    /**
     * True for just sing: the take is not stored as a record.
     */
    boolean justSing;
    /**
     * Read once in onCreate; a wired headset or an A2DP Bluetooth device counts.
     */
    boolean headsetConnected;
    /**
     * True only when SingDetails started this screen; other callers get the false default.
     */
    boolean fromDetails;
    /**
     * Sample rate of the beat, which the recorder records at.
     */
    int sampleRate;
    /**
     * Path of the take.
     */
    String recordPath;
    /**
     * Stays 0 unless a recorder was stopped in finishSong.
     */
    double score;
    KarTextView lyricsView;
    WaveView waveView;
    Equalizer equalizer;
    Spinner equalizerSpinner;
    CountDownView countDown;
    Dialog loadingDialog;
    DialogHelper dialogHelper;
    ImageView playButton;
    SeekBar progressBar;
    TextView timeText;
    TextView totalTimeText;

    /**
     * Ends the session: stops lyrics, beat and recorder, stores the take unless just singing, then
     * moves on to RePlay (or the details) once the recorder has finished mixing.
     */
    void finishSong() {
        lyricsView.stopTimer();
        // finished guards the isPlaying call, since the player may still be null before
        // preparation ends.
        if (finished && player.isPlaying()) {
            player.stop();
        }
        // recorder is null if preparation never made it; the score then stays 0.
        if (recorder != null) {
            recorder.stopRecording();
            // The ratio is read only after stopRecording, so it covers the whole take.
            score = recorder.getLoudnessRatio();
        }
        if (!justSing) {
            // Your record lists this row and opens RePlay on its lyric source.
            song.setLyricSource(recordPath);
            // The record row is written before LaunchSingTask starts.
            SongDatabase database = new SongDatabase(this);
            database.insertRecord(song);
            database.close();
        }
        // The cast drops the fraction, so a score of 87.9 is passed as 87.
        new LaunchSingTask(justSing, recordPath, (int) score, this).execute();
    }

    /**
     * Asks whether to cancel: yes deletes the take.
     */
    void showCancelDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.xoabanghi);
        builder.setPositiveButton(R.string.xoa, new DeleteFileListener(this));
        builder.setNegativeButton(R.string.khong, new DismissOnlyListener(this));
        builder.create().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.singplay1);
        song = AppUtils.songFromIntent(getIntent());
        // The song list sends the artist and the video id under these keys only.
        if (song.getArtistName().length() == 0) {
            song.setArtistName(getIntent().getStringExtra(AppConstants.SONG_ARTIST_KEY));
        }
        if (getIntent().getStringExtra(AppConstants.SONG_YOUTUBE_ID_KEY) != null) {
            song.setLinkYoutube(getIntent().getStringExtra(AppConstants.SONG_YOUTUBE_ID_KEY));
        }
        // The key is absent for sing and record, so false means the take is kept.
        justSing = getIntent().getBooleanExtra(AppConstants.JUST_SING_KEY, false);
        fromDetails = getIntent().getBooleanExtra(AppConstants.FROM_DETAILS_KEY, false);
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Same test as in SingDetails; a null AudioManager counts as no headset.
        headsetConnected = audioManager != null && (audioManager.isWiredHeadsetOn() || audioManager.isBluetoothA2dpOn());
        webService = new ApiClient(this);

        ((TextView) findViewById(R.id.txtTitle)).setText(song.getTitle());
        lyricsView = (KarTextView) findViewById(R.id.text);
        waveView = (WaveView) findViewById(R.id.wave);
        countDown = (CountDownView) findViewById(R.id.countDown);
        equalizerSpinner = (Spinner) findViewById(R.id.spinner);
        playButton = (ImageView) findViewById(R.id.imgPlayPause);
        progressBar = (SeekBar) findViewById(R.id.seek);
        timeText = (TextView) findViewById(R.id.time);
        totalTimeText = (TextView) findViewById(R.id.totalTime);

        dialogHelper = new DialogHelper(this);
        loadingDialog = new Dialog(this);
        // The loading dialog is up before PlayerPrepareThread starts. The thread starts last, so
        // every view and listener is already bound.
        dialogHelper.showLoading(loadingDialog, getString(R.string.loading));
        // countDown reports to PlaybackStartCallback, which gets this activity.
        countDown.setListener(new PlaybackStartCallback(this));
        playButton.setOnClickListener(new PlayPauseClickListener(this));
        progressBar.setOnSeekBarChangeListener(new SeekBarListener(this));
        new PlayerPrepareThread(this).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The lyrics timer exists only once the lyrics have started.
        try {
            lyricsView.stopTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both fields are null until preparation sets them, so each one is released only if it
        // exists.
        if (equalizer != null) {
            equalizer.release();
        }
        if (player != null) {
            player.release();
        }
    }

    /**
     * Back while the beat plays asks before cancelling the take.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Other keys, and back before preparation or after playback ends, fall through to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && finished && player.isPlaying()) {
            showCancelDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
