/*
 * Plays back one saved recording, named by the KEY_FILE_NAME extra, from ROOT_FOLDER on external
 * storage. onCreate builds a SongInfo from the intent extras, loads the YouTube thumbnail, ads and
 * favorite state, then lists matching recordings to decide whether the recorded-list button
 * appears. Finally it calls playRecording, which derives the title date from a timestamp inside
 * the file name and prepares a MediaPlayer. Separate listener classes receive this activity and
 * act on its player, fileName and recordings. Save copies the file into SONG_FOLDER as a .wav
 * named after the title, and Like toggles the song in SongDatabase.
 */
package app.studio.karaokerecord;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cclk.studio.karaokerecord.data.AppConstants;
import cclk.studio.karaokerecord.data.AppUtils;
import cclk.studio.karaokerecord.data.SongDatabase;
import cclk.studio.karaokerecord.model.SongInfo;

import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RePlay extends Activity implements View.OnClickListener {

    SongInfo recordingInfo;
    MediaPlayer player;
    /**
     * Preferences file "delay", keyed by the full recording file name.
     */
    private SharedPreferences delayPrefs;
    String fileName;
    private String songTitle;
    /**
     * Filled by loadRecordings with the files RePlayFileFilter accepts.
     */
    File[] recordings;

    File recordingFile;
    private LinearLayout backButton, saveButton, deleteButton, likeButton;
    LinearLayout recordedButton;
    private ImageView songImage, likeImage;
    private TextView titleText;
    ImageView playPauseImage;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    // Facebook Ads
    private InterstitialAd fanInterstitial;
    com.facebook.ads.AdView fanAdView;
    private LinearLayout adContainer;

    // Google Admob
    private com.google.android.gms.ads.InterstitialAd adInterstitial;
    AdView adView;

    final void playRecording(String fileName) {
        // prepare() below only readies the player and playback is not started here, so the button
        // shows the play image.
        playPauseImage.setImageResource(R.drawable.img_play);

        // The previous player is released and cleared before a new one replaces it, so switching
        // recordings frees the old one.
        if (player != null) {
            player.release();
            player = null;
        }

        // A name shaped as a 13-digit timestamp, then one flag character, then ".wav" gives a last
        // five characters of "1.wav" when the flag is 1. For "rec15000000000001.wav" (length 21),
        // this takes index 16 onward and yields true.
        boolean delay = fileName.substring(fileName.length() - 5).startsWith("1");
        delayPrefs = getSharedPreferences("delay", MODE_PRIVATE);
        // Defaults to 0 when nothing is stored for this file name.
        int offset = delayPrefs.getInt(fileName, 0);

        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("MMM-dd HH:mm");

        try {
            // Takes the 13 characters before the flag character. For "rec15000000000001.wav" that
            // is indices 3 to 15, "1500000000000", parsed as milliseconds since the epoch.
            // Non-digits throw, which falls through to the second layout.
            String s = fileName.substring(fileName.length() - 18, fileName.length() - 5);
            date = new Date(Long.parseLong(s));
            String title = recordingInfo.getTitle() + "\n" + sdf.format(date);
            titleText.setText(title);
            player = new MediaPlayer();
            player.setOnCompletionListener(new RePlayCompletionListener(this));
            player.setDataSource(android.os.Environment.getExternalStorageDirectory() + AppConstants.ROOT_FOLDER + fileName);

            // A failure in prepare() also lands in the catch, so a file that cannot be prepared is
            // retried once with the other layout before the screen closes.
            player.prepare();
        } catch (Exception ex) {
            // Fallback: the timestamp sits one character further to the right. A player the
            // first layout made is released before it is replaced.
            if (player != null) {
                player.release();
            }
            try {
                // Second layout with no flag character: the 13 characters directly before the
                // four-character extension. For "rec1500000000000.wav" (length 20) that is indices
                // 3 to 15.
                String s = fileName.substring(fileName.length() - 17, fileName.length() - 4);
                date = new Date(Long.parseLong(s));
                String title = recordingInfo.getTitle() + "\n" + sdf.format(date);
                titleText.setText(title);
                player = new MediaPlayer();
                player.setOnCompletionListener(new RePlayCompletionListener(this));
                player.setDataSource(android.os.Environment.getExternalStorageDirectory() + AppConstants.ROOT_FOLDER + fileName);

                player.prepare();
            } catch (Exception e1) {
                // When both layouts fail, the first exception is printed and the screen closes.
                ex.printStackTrace();
                finish();
            }
        }
    }

    final void loadRecordings() {
        RePlayFileFilter filter = new RePlayFileFilter(this);
        // The filter receives this activity, so it can compare candidates against the current
        // recording's state.
        recordings = new File(android.os.Environment.getExternalStorageDirectory() + AppConstants.ROOT_FOLDER).listFiles(filter);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.llBack:
                finish();
                break;
            case R.id.llSave:
                try {
                    // "/" is stripped from the title so it cannot add path segments. The copy is
                    // always named .wav whatever the source name ends in.
                    AppUtils.copyFile(new File(android.os.Environment.getExternalStorageDirectory() + AppConstants.ROOT_FOLDER + fileName), new File(android.os.Environment.getExternalStorageDirectory() + AppConstants.ROOT_FOLDER + AppConstants.SONG_FOLDER + songTitle.replace("/", "") + ".wav"));
                    Toast.makeText(this, R.string.save_success, Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    Toast.makeText(this, R.string.err_save, Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
                break;
            case R.id.llLike:
                SongDatabase favorite = new SongDatabase(this);
                // Favorites are keyed by the YouTube id stored as the link. The database is opened
                // per click and closed afterwards.
                if (favorite.isInFavorite(recordingInfo.getYoutubeLink())) {
                    favorite.removeFromFavorite(recordingInfo.getYoutubeLink());
                    likeImage.setImageResource(R.drawable.btn_like);
                } else {
                    favorite.addToFavorite(recordingInfo);
                    likeImage.setImageResource(R.drawable.btn_liked);
                }
                favorite.close();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.replay);

        songTitle = getIntent().getStringExtra(AppConstants.KEY_SONG_TITLE);
        String youtubeId = getIntent().getStringExtra(AppConstants.KEY_SONG_YOUTUBE_ID);
        String artist = getIntent().getStringExtra(AppConstants.KEY_SONG_ARTIST);
        fileName = getIntent().getStringExtra(AppConstants.KEY_FILE_NAME);

        songImage = (ImageView) findViewById(R.id.imgSong);
        backButton = (LinearLayout) findViewById(R.id.llBack);
        likeButton = (LinearLayout) findViewById(R.id.llLike);
        likeImage = (ImageView) findViewById(R.id.imgLike);
        backButton.setOnClickListener(this);
        likeButton.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.txtTitle);
        deleteButton = (LinearLayout) findViewById(R.id.llDel);
        saveButton = (LinearLayout) findViewById(R.id.llSave);
        recordedButton = (LinearLayout) findViewById(R.id.llRecorded);

        playPauseImage = (ImageView) findViewById(R.id.imgPlayPause);

        recordingInfo = new SongInfo();
        recordingInfo.setTitle(songTitle);
        recordingInfo.setArtist(artist);
        recordingInfo.setYoutubeLink(youtubeId);
        recordingInfo.setCover(youtubeId);

        // The thumbnail URL is built from the YouTube id passed in the intent.
        String thumbLink = "https://i.ytimg.com/vi/" + youtubeId + "/0.jpg";

        imageLoader.displayImage(thumbLink, songImage);

        adContainer = (LinearLayout) findViewById(R.id.adViewContainer);
        adView = (AdView) this.findViewById(R.id.ad);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        fanAdView = new com.facebook.ads.AdView(this, getString(R.string.banner_ad_fan), AdSize.BANNER_HEIGHT_50);
        adContainer.addView(fanAdView);
        fanAdView.loadAd();
        fanAdView.setAdListener(new RePlayAdListener(this));
        playPauseImage.setOnClickListener(new RePlayPlayPauseListener(this));

        adInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        adInterstitial.setAdUnitId(this.getString(R.string.intr_ad_id));
        // The same AdRequest built for the banner is reused for the interstitial.
        adInterstitial.loadAd(adRequest);

        fanInterstitial = new InterstitialAd(this, getString(R.string.intr_ad_fan));
        fanInterstitial.loadAd();

        SongDatabase favorite = new SongDatabase(this);
        if (favorite.isInFavorite(recordingInfo.getYoutubeLink())) {
            likeImage.setImageResource(R.drawable.btn_liked);
        } else {
            likeImage.setImageResource(R.drawable.btn_like);
        }
        favorite.close();

        loadRecordings();
        // The list button appears only when the filter matches two or more files.
        if (recordings.length > 1) {
            recordedButton.setVisibility(View.VISIBLE);
        } else {
            recordedButton.setVisibility(View.GONE);
        }

        // Must run after titleText, playPauseImage and recordingInfo are set, because
        // playRecording uses all three.
        playRecording(fileName);
        deleteButton.setOnClickListener(new RePlayDeleteListener(this));
        recordedButton.setOnClickListener(new RePlayListClickListener(this));
        saveButton.setOnClickListener(this);
    }

    protected void onDestroy() {
        super.onDestroy();
        // The player is released only if one was prepared. A second failed prepare already
        // finished the activity.
        if (player != null)
            player.release();
        adView.destroy();
        fanAdView.destroy();
        fanInterstitial.destroy();
    }
}
