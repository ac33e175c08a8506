/*
 * Plays back one recorded song with scrolling lyrics, a seek bar and ads, and lets the user like,
 * upload or delete the recording. onCreate reads the song and file path from the intent, prepares
 * a MediaPlayer with a fallback path, may show a score dialog, and starts RePlayLyricsThread.
 * Tapping play starts the player plus a RePlayTimerTask, and tapping again pauses both player and
 * lyrics; the paused flag decides whether lyrics resume or restart. Favorites and deletion go
 * through SongDatabase, each use opening and closing its own instance, and onDestroy releases the
 * player and the Audience Network banner.
 */
package clk.studio.karaoketext;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import app.studio.karaokerecord.R;

import karaoke.studio.karaoketext.CustomView.KarTextView;
import clk.studio.karaoketext.model.Song;
import clk.studio.karaoketext.recording.AppConstants;
import clk.studio.karaoketext.recording.AppUtils;
import clk.studio.karaoketext.recording.SongDatabase;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.Random;

public class RePlay extends Activity implements View.OnClickListener {
    File             file;
    String           filePath;
    MediaPlayer      mPlayer;
    private DelayedFadeThread progressThread;
    ImageView playPauseImage;
    ObjectAnimator   rotateAnimator;
    TextView currentTimeView;
    Song              songItem;
    KarTextView lyricsView;
    SeekBar     seekBar;
    TextView totalTimeView;
    /**
     * True only between a pause and the next start; false at launch, so the first start resets and
     * starts the lyrics instead of resuming them.
     */
    private boolean  paused          = false;
    private LinearLayout ad_where;
    private RelativeLayout deleteButton;
    private LinearLayout backButton;
    private LinearLayout llLike;
    private ImageView     likeImage;
    private RelativeLayout saveButton;
    private TextView       titleView;
    private SharedPreferences            prefs;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    com.facebook.ads.AdView              audienceAdView;
    private InterstitialAd               facebookInterstitialAd;
    private RePlayTimerTask              playTask;
    AdView adMobView;

    // Removes the stored record row of the current song, then cleans up in the background
    static void deleteRecord(RePlay play) {
        // Static and given the activity, so the delete-confirmation listener can call it with this
        // screen's song.
        SongDatabase songDatabase = new SongDatabase(play);
        int songId = play.songItem.getSongId();
        try {
            // songId is an int, so only digits follow the equals sign in the statement.
            String sql = "DELETE FROM record_lala WHERE [SongId] = " + songId;
            songDatabase.database.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The database is closed before the background thread is started, so that thread does not
        // share this instance.
        songDatabase.close();
        new UploadDeleteThread(play).start();
    }

    /**
     * Delegates to the play/pause branch by passing the image view, whatever view was clicked.
     */
    public void PlayPause(View view) {
        onClick(this.playPauseImage);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgPlayPause:
                if (this.mPlayer.isPlaying()) {
                    this.mPlayer.pause();
                    // The pause image is set while paused, and the play image while playing, as in
                    // onCreate.
                    this.playPauseImage.setImageResource(R.drawable.img_pause);
                    this.lyricsView.pause();
                    this.paused = true;
                } else {
                    this.mPlayer.start();
                    // Only one RePlayTimerTask runs at a time: a still-running one is cancelled
                    // before a new one starts.
                    if ((this.playTask != null) && (this.playTask.getStatus() == AsyncTask.Status.RUNNING)) {
                        this.playTask.cancel(true);
                    }
                    this.playTask = new RePlayTimerTask(this);
                    this.playTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    this.playPauseImage.setImageResource(R.drawable.img_play);
                    // Resume continues from where lyrics stopped; after a fresh start or a
                    // finished song, reset and toggle start them from the beginning.
                    if (this.paused) {
                        this.lyricsView.resume();
                    } else {
                        this.lyricsView.reset();
                        this.lyricsView.toggle();
                    }
                    this.paused = false;
                }
                this.playPauseImage.setAlpha(1.0F);
                this.playPauseImage.setVisibility(View.VISIBLE);
                // Only the newest DelayedFadeThread stays alive: an older one is interrupted
                // before the new one starts, restarting it on every tap.
                if ((this.progressThread != null) && (this.progressThread.isAlive())) {
                    this.progressThread.interrupt();
                }
                this.progressThread = new DelayedFadeThread(this);
                this.progressThread.start();
                return;
            case R.id.llSave:
                AppUtils.uploadSong(this, this.songItem, this.filePath);
                return;
            case R.id.llBack:
                finish();
                return;
            case R.id.llLike:
                SongDatabase database = new SongDatabase(this);
                // Toggles the favorite state for this song id and flips the icon to match.
                if (database.isFavorite(this.songItem.getSongId())) {
                    database.deleteFavorite(this.songItem.getSongId());
                    this.likeImage.setImageResource(R.drawable.btn_like);
                } else {
                    database.insertFavorite(this.songItem);
                    this.likeImage.setImageResource(R.drawable.btn_liked);
                }
                database.close();
                break;
            case R.id.llDel:
                this.file = new File(this.filePath);
                // The confirmation dialog is shown only when a file exists at the intent's path;
                // otherwise a short toast appears instead.
                if (this.file.exists()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setPositiveButton(R.string.xoa, new DeleteRecordingListener(this));
                    builder.setNegativeButton(R.string.khong, new DismissDialogListener(this));
                    builder.setMessage(R.string.xoabanghi);
                    builder.create().show();
                } else {
                    Toast.makeText(this, R.string.khongcobanghi, Toast.LENGTH_SHORT).show();
                }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.replay1);
        getIntent().getStringExtra(AppConstants.SONG_TITLE_KEY);
        String path = getIntent().getStringExtra(AppConstants.FILE_NAME_KEY);
        this.filePath = path;
        Log.e("file", " " + path);
        this.backButton = ((LinearLayout) findViewById(R.id.llBack));
        this.llLike = ((LinearLayout) findViewById(R.id.llLike));
        this.likeImage = ((ImageView) findViewById(R.id.imgLike));
        this.backButton.setOnClickListener(this);
        this.llLike.setOnClickListener(this);
        this.currentTimeView = ((TextView) findViewById(R.id.time));
        this.totalTimeView = ((TextView) findViewById(R.id.totalTime));
        this.titleView = ((TextView) findViewById(R.id.txtTitle));
        this.deleteButton = ((RelativeLayout) findViewById(R.id.llDel));
        this.saveButton = ((RelativeLayout) findViewById(R.id.llSave));
        this.playPauseImage = ((ImageView) findViewById(R.id.imgPlayPause));
        // The Song object is rebuilt from the same intent, so the favorite lookup and score dialog
        // need its extras to be present.
        this.songItem = AppUtils.songFromIntent(getIntent());
        this.lyricsView = ((KarTextView) findViewById(R.id.text));
        this.seekBar = ((SeekBar) findViewById(R.id.seek));
        this.ad_where = ((LinearLayout) findViewById(R.id.adViewContainer));
        this.adMobView = ((AdView) findViewById(R.id.ad));
        AdRequest adRequest = new AdRequest.Builder().build();
        this.adMobView.loadAd(adRequest);
        this.audienceAdView = new com.facebook.ads.AdView(this, getString(R.string.banner_ad_fan), AdSize.BANNER_HEIGHT_50);
        this.ad_where.addView(this.audienceAdView);
        this.audienceAdView.loadAd();
        this.audienceAdView.setAdListener(new AdListener() {
            public void onAdClicked(Ad ad) {
            }

            public void onAdLoaded(Ad ad) {
            }

            public void onError(Ad ad, AdError adError) {
                RePlay.this.adMobView.setVisibility(View.VISIBLE);
            }

            public void onLoggingImpression(Ad ad) {
            }
        });
        this.playPauseImage.setOnClickListener(this);
        this.mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        this.mInterstitialAd.setAdUnitId(getString(R.string.intr_ad_id));
        // The interstitial reuses the banner's request object; both interstitials are loaded here
        // but not shown in this class.
        this.mInterstitialAd.loadAd(adRequest);
        this.facebookInterstitialAd = new InterstitialAd(this, getString(R.string.intr_ad_fan));
        this.facebookInterstitialAd.loadAd();
        SongDatabase database = new SongDatabase(this);
        // The like icon starts from the stored favorite state, which the llLike branch later
        // toggles.
        if (database.isFavorite(this.songItem.getSongId())) {
            this.likeImage.setImageResource(R.drawable.btn_liked);
        } else {
            this.likeImage.setImageResource(R.drawable.btn_like);
        }
        database.close();
        path = this.filePath;
        this.playPauseImage.setImageResource(R.drawable.img_play);
        // mPlayer is still null on a first creation; this release covers a player left from an
        // earlier call.
        if (this.mPlayer != null) {
            this.mPlayer.release();
        }
        this.prefs = getSharedPreferences("delay", MODE_PRIVATE);
        this.prefs.getInt(path, 0);
        try {
            this.titleView.setText(songItem.getTitle());
            this.mPlayer = new MediaPlayer();
            this.mPlayer.setDataSource(path);
            this.mPlayer.prepare();
            this.mPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
        } catch (Exception firstError) {
            // The second attempt treats the path as relative to the app folder under external
            // storage; if that also fails, the first error is printed and the screen closes.
            try {
                this.mPlayer.release();
                this.titleView.setText(songItem.getTitle());
                this.mPlayer = new MediaPlayer();
                this.mPlayer.setDataSource(Environment.getExternalStorageDirectory() + AppConstants.rootDir + path);
                this.mPlayer.prepare();
                this.mPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
            } catch (Exception secondError) {
                firstError.printStackTrace();
                finish();
            }
        }
        this.deleteButton.setOnClickListener(this);
        this.saveButton.setOnClickListener(this);
        if (getIntent().getBooleanExtra(AppConstants.FROM_SING_PLAY_KEY, false)) {
            // The score dialog appears only when FROM_SING_PLAY_KEY is set. The score extra
            // defaults to 0.0 when absent.
            double score = getIntent().getDoubleExtra(AppConstants.SCORE_KEY, 0.0D);
            int points;
            try {
                points = 0;
                int recordLength = getIntent().getIntExtra(AppConstants.LENGTH_RECORD_KEY, 0);
                String[] bestComments = getResources().getStringArray(R.array.chamdiem_des_1);
                String[] goodComments = getResources().getStringArray(R.array.chamdiem_des_2);
                String[] fairComments = getResources().getStringArray(R.array.chamdiem_des_3);
                String[] weakComments = getResources().getStringArray(R.array.chamdiem_des_4);
                // Recordings that are too short always score 0
                if (recordLength >= 50) {
                    if (score >= 0.3D) {
                        points = new Random().nextInt(30) + 70;
                    } else if (score >= 0.1D) {
                        points = new Random().nextInt(60) + 40;
                    } else {
                        points = new Random().nextInt(60);
                    }
                }
                String comment;
                // Points map to comments as 50-64 weak, 65-74 fair, 75-89 good, 90 and up best,
                // and below 50 the hat_ngan string; a short recording with 0 points gets that
                // string.
                if ((points >= 50) && (points < 65)) {
                    comment = weakComments[new Random().nextInt(weakComments.length)];
                } else {
                    // Example: 72 fails both tests here, so it takes the fair branch; 30 passes,
                    // matches neither upper band, and gets hat_ngan.
                    if ((points < 65) || (points >= 75)) {
                        if ((points >= 75) && (points < 90)) {
                            comment = goodComments[new Random().nextInt(goodComments.length)];
                        } else if (points >= 90) {
                            comment = bestComments[new Random().nextInt(bestComments.length)];
                        } else {
                            comment = getString(R.string.hat_ngan);
                        }
                    } else {
                        comment = fairComments[new Random().nextInt(fairComments.length)];
                    }
                }
                Dialog scoreDialog = new Dialog(this);
                // ScoreDialog fills the Dialog with the points and comment, and the dialog is
                // shown only after that; any error just skips the dialog.
                new ScoreDialog().show(this, scoreDialog, points, comment);
                scoreDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.lyricsView.setSingleLine(true);
        int color = getResources().getColor(R.color.bg_action_bar);
        // Tinting both the track and the thumb with the action bar color in SRC_IN mode keeps
        // their shapes and replaces only their color.
        this.seekBar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        this.seekBar.getThumb().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        this.seekBar.setOnSeekBarChangeListener(new RePlaySeekListener(this));
        // Started last, after the player was prepared and the seek listener set; if preparation
        // failed, finish has already been called but this still runs.
        new RePlayLyricsThread(this).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.mPlayer != null) {
            this.mPlayer.release();
        }
        if (this.audienceAdView != null) {
            this.audienceAdView.destroy();
        }
    }
}
