/*
 * The song detail screen. It builds a Song from the launching intent, sets the title, the like
 * icon and two banner ads, and starts LyricsLoadTask for the lyrics. All button taps go through
 * onClick. Like toggles the favorite row in SongDatabase. Both sing buttons build a SingPlay1
 * intent from the same song, and Your record lists the stored recordings in a dialog. onDestroy
 * cancels the stored scroll task so it does not outlive the activity.
 */
package clk.studio.karaoketext;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.studio.karaokerecord.R;

import clk.studio.karaoketext.model.Song;
import clk.studio.karaoketext.recording.AppConstants;
import clk.studio.karaoketext.recording.AppUtils;
import clk.studio.karaoketext.recording.SongDatabase;

import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import karaoke.studio.karaoketext.CustomView.DialogHelper;

/**
 * Shows one song with its lyrics scrolling by themselves. From here the user likes the song, sings
 * it (SingPlay1), replays its recordings or reports it.
 */
public class SingDetails extends Activity implements View.OnClickListener {
    /**
     * Built in onCreate, then read by the click handlers and the helper listeners, which all get
     * this activity.
     */
    Song song;
    TextView lyrics;
    ScrollView scrollView;
    /**
     * The running auto-scroll, kept so a touch on the lyrics can cancel it.
     */
    LyricsScrollTask songList;
    /**
     * Kept as a field so the dialog rows line up with it: row i of the names shows songFiles[i].
     */
    File[] songFiles;
    private ImageView likeImage;
    private AdView adMobView;
    private com.facebook.ads.AdView audienceAdView;

    /**
     * Opens SingPlay1 for this song; without justSing the take is recorded.
     */
    void startSinging(boolean justSing) {
        Intent intent = new Intent(this, SingPlay1.class);
        // putSongExtras carries the song fields. The artist and the video id also go under their
        // own keys, which SingPlay1.onCreate reads when its song lacks them.
        AppUtils.putSongExtras(song, intent);
        intent.putExtra(AppConstants.SONG_ARTIST_KEY, song.getArtistName());
        intent.putExtra(AppConstants.SONG_YOUTUBE_ID_KEY, song.getLinkYoutube());
        // SingPlay1 stores this flag in fromDetails.
        intent.putExtra(AppConstants.FROM_DETAILS_KEY, true);
        // The key is put only when true. SingPlay1 reads it with a false default, so leaving it
        // out means the take is recorded.
        if (justSing) {
            intent.putExtra(AppConstants.JUST_SING_KEY, true);
        }
        startActivity(intent);
    }

    private void showRecordings() {
        // The filename filter gets this activity and decides which files in the shared record
        // folder are listed.
        File recordDir = new File(Environment.getExternalStorageDirectory() + AppConstants.recordDir);
        songFiles = recordDir.listFiles(new RecordingFilenameFilter(this));
        // listFiles returns null when the folder is missing or unreadable, so both null and an
        // empty array lead to the toast.
        if (songFiles != null && songFiles.length > 0) {
            String[] names = new String[songFiles.length];
            SimpleDateFormat sdf = new SimpleDateFormat("MMM-dd HH:mm");
            for (int i = 0; i < songFiles.length; i++) {
                // Each row shows the song title and, below it, the file's last-modified time as
                // month abbreviation, day, hour and minute; the file name itself is not shown.
                names[i] = song.getTitle() + "\n" + sdf.format(new Date(songFiles[i].lastModified()));
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(names, new ReplayClickListener(this));
            builder.create().show();
        } else {
            Toast.makeText(this, R.string.khongcobanghi, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llBack:
                finish();
                break;
            case R.id.llLike:
                // A new database helper is opened for each tap and closed right after the toggle.
                SongDatabase database = new SongDatabase(this);
                // An existing favorite is removed and the icon goes back to unliked. Otherwise the
                // whole song is inserted and the icon shows liked, so two taps return to the start
                // state.
                if (database.isFavorite(song.getSongId())) {
                    database.deleteFavorite(song.getSongId());
                    likeImage.setImageResource(R.drawable.btn_like);
                } else {
                    database.insertFavorite(song);
                    likeImage.setImageResource(R.drawable.btn_liked);
                }
                database.close();
                break;
            case R.id.llJustSing:
                startSinging(true);
                break;
            case R.id.llSingAndRecord:
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                // Without a headset the microphone also picks up the beat, so advise one first.
                if (audioManager != null && (audioManager.isWiredHeadsetOn() || audioManager.isBluetoothA2dpOn())) {
                    startSinging(false);
                } else {
                    // With no headset, a dialog is shown instead of starting at once. Its positive
                    // button is wired to SingDetailsDismissListener with this activity.
                    new DialogHelper(this).setIcon(R.drawable.ic_your_record).setTitle(R.string.visit_shop)
                            .setMessage(R.string.msg_shop)
                            .setPositiveButton(R.string.sing_and_record, new SingDetailsDismissListener(this))
                            .buildDialog().show();
                }
                break;
            case R.id.llYourRecord:
                showRecordings();
                break;
            case R.id.llReport:
                // The report dialog is built from the song id only.
                new DialogHelper(this).buildReportDialog(song.getSongId()).show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.singdetails1);
        // getArtistName is read with length() next, so songFromIntent must return a song whose
        // artist is not null.
        song = AppUtils.songFromIntent(getIntent());
        // Screens that pass no putSongExtras keys send the artist and the video id under these.
        if (song.getArtistName().length() == 0) {
            song.setArtistName(getIntent().getStringExtra(AppConstants.SONG_ARTIST_KEY));
        }
        // A video id under this key always replaces the one from songFromIntent.
        if (getIntent().getStringExtra(AppConstants.SONG_YOUTUBE_ID_KEY) != null) {
            song.setLinkYoutube(getIntent().getStringExtra(AppConstants.SONG_YOUTUBE_ID_KEY));
        }

        ((TextView) findViewById(R.id.txtTitle)).setText(song.getTitle());
        lyrics = (TextView) findViewById(R.id.txtLyrics);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        likeImage = (ImageView) findViewById(R.id.imgLike);
        findViewById(R.id.llBack).setOnClickListener(this);
        findViewById(R.id.llLike).setOnClickListener(this);
        findViewById(R.id.llJustSing).setOnClickListener(this);
        findViewById(R.id.llSingAndRecord).setOnClickListener(this);
        findViewById(R.id.llYourRecord).setOnClickListener(this);
        findViewById(R.id.llReport).setOnClickListener(this);
        // Touches on the lyrics go to CancelTaskTouchListener, which gets this activity and so can
        // reach songList.
        scrollView.setOnTouchListener(new CancelTaskTouchListener(this));

        SongDatabase database = new SongDatabase(this);
        // The icon starts from the stored favorite state, the same check that onClick toggles.
        likeImage.setImageResource(database.isFavorite(song.getSongId()) ? R.drawable.btn_liked : R.drawable.btn_like);
        database.close();

        adMobView = (AdView) findViewById(R.id.ad);
        adMobView.loadAd(new AdRequest.Builder().build());
        RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
        // A second banner is added into the same container. BannerAdListener gets both banners and
        // the container.
        audienceAdView = new com.facebook.ads.AdView(this, getString(R.string.banner_ad_fan), AdSize.BANNER_HEIGHT_50);
        adContainer.addView(audienceAdView);
        audienceAdView.setAdListener(new BannerAdListener(this, adMobView, adContainer));
        audienceAdView.loadAd();

        // Started last, once lyrics and scrollView are bound and the song is complete.
        new LyricsLoadTask(this).execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // songList stays null until a scroll task is stored. cancel(true) also interrupts the task
        // if it is running.
        if (songList != null) {
            songList.cancel(true);
        }
        // Only the Audience Network banner is destroyed here; the AdMob view gets no call.
        audienceAdView.destroy();
    }
}
