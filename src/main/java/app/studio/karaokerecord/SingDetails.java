/*
 * Shows one song passed in through intent extras and lets the user like it, sing along, sing and
 * record, or open one of their saved recordings. Singing starts SingPlay for a result with request
 * code 1. When SingPlay returns with data, onActivityResult rescans the recordings folder and
 * shows a random score dialog based on the recorded and video lengths. The same score is shown
 * from onCreate when SingPlay launched this screen directly. The recordings array is refreshed in
 * onResume, after a result and on each tap of the recordings button, and it decides whether that
 * button is visible.
 */
package app.studio.karaokerecord;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cclk.studio.karaokerecord.data.AppConstants;
import cclk.studio.karaokerecord.data.AppUtils;
import cclk.studio.karaokerecord.data.SongDatabase;
import cclk.studio.karaokerecord.model.SongInfo;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class SingDetails extends AppCompatActivity implements View.OnClickListener {
	private LinearLayout backButton, likeButton, justSingButton, singAndRecordButton, yourRecordButton;
	private ImageView songImage, likeImage;
	private TextView titleView;
	/**
	 * Built in onCreate from the intent extras, then read by the click handlers and forwarded to
	 * SingPlay.
	 */
	SongInfo song;
	/**
	 * Filled by loadRecordings, and null when listFiles cannot list the folder, for example when
	 * it is not a directory.
	 */
	File[] recordings;
	private AdView adView;
	private Context context;
	private int songId;
	private InterstitialAd fbInterstitialAd;
	private com.google.android.gms.ads.InterstitialAd adMobInterstitial;

	/**
	 * Lists the app's root folder on external storage through SingDetailsFileFilter, which
	 * receives this activity, and replaces recordings with the result.
	 */
	private void loadRecordings() {
		File recordingFolder = new File(Environment.getExternalStorageDirectory() + AppConstants.ROOT_FOLDER);
		recordings = recordingFolder.listFiles(new SingDetailsFileFilter(this));
	}

	/**
	 * Turns the recorded length into a percentage of the video length and picks a score band from
	 * it. Example: 45000 of 60000 ms gives ratio 75, so point falls in 60..99; 58000 of 60000
	 * gives 96 and a point in 80..99; below 50, point stays 0. A zero youtubeLength throws
	 * ArithmeticException, which the catch absorbs, so no dialog appears.
	 */
	private void showScore(int recordLength, int youtubeLength) {
		try {
			int ratio = recordLength * 100 / youtubeLength;
			int point = 0;
			String[] hat_ngan = getResources().getStringArray(R.array.chamdiem_des_1);
			String[] chua_on_nhung_ = getResources().getStringArray(R.array.chamdiem_des_2);
			String[] tam_tam = getResources().getStringArray(R.array.chamdiem_des_3);
			String[] tam_tam_dung_de_thi = getResources().getStringArray(R.array.chamdiem_des_4);
			// the score is random; only its range depends on how much of the song was sung
			if (ratio >= 50 && ratio < 90) {
				// nextInt(40) yields 0..39, so the score here is 60..99; the line below gives
				// 80..99.
				point = new Random().nextInt(40) + 60;
			} else if (ratio >= 90) {
				point = new Random().nextInt(20) + 80;
			}
			String des = "";
			// The score band picks which string array supplies a random description, and point 0
			// (ratio under 50) falls through to the single fallback string.
			if (point >= 50 && point < 65) {
				des = tam_tam_dung_de_thi[new Random().nextInt(tam_tam_dung_de_thi.length)];
			} else if (point >= 65 && point < 75) {
				des = tam_tam[new Random().nextInt(tam_tam.length)];
			} else if (point >= 75 && point < 90) {
				des = chua_on_nhung_[new Random().nextInt(chua_on_nhung_.length)];
			} else if (point >= 90) {
				des = hat_ngan[new Random().nextInt(hat_ngan.length)];
			} else {
				des = getString(R.string.hat_ngan);
			}

			// ScoreDialog receives the empty dialog, the score and the text, and the dialog is
			// displayed only after that call returns.
			Dialog markDialog = new Dialog(context);

			ScoreDialog scoreDialog = new ScoreDialog();
			scoreDialog.show(this, markDialog, point, des);

			markDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens SingPlay with the song's fields and KEY_FROM_DETAILS set, which makes SingPlay hand
	 * its lengths back as a result instead of starting a new details screen. KEY_JUST_SING is
	 * added only when true, and SingPlay reads a missing extra as false, so it records. Request
	 * code 1 is what onActivityResult checks.
	 */
	private void startSingPlay(boolean justSing) {
		Intent singPlayIntent = new Intent();
		singPlayIntent.setClass(context, SingPlay.class);
		singPlayIntent.putExtra(AppConstants.KEY_SONG_ID, song.getSongId());
		singPlayIntent.putExtra(AppConstants.KEY_SONG_ARTIST, song.getArtist());
		singPlayIntent.putExtra(AppConstants.KEY_SONG_TITLE, song.getTitle());
		singPlayIntent.putExtra(AppConstants.KEY_SONG_YOUTUBE_ID, song.getYoutubeLink());
		singPlayIntent.putExtra(AppConstants.KEY_FROM_DETAILS, true);
		if (justSing) {
			singPlayIntent.putExtra(AppConstants.KEY_JUST_SING, true);
		}
		startActivityForResult(singPlayIntent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			if (data != null) {
				// A new recording may have been saved, so the list and the button visibility are
				// rebuilt before the score is shown.
				loadRecordings();
				if(recordings == null || recordings.length <= 0) {
					yourRecordButton.setVisibility(View.GONE);
				}else {
					yourRecordButton.setVisibility(View.VISIBLE);
				}
				try {
					Bundle bundle = data.getExtras();
					showScore(bundle.getInt(AppConstants.KEY_LENGTH_RECORD, 0), bundle.getInt(AppConstants.KEY_LENGTH_YOUTUBE, 0));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.llBack:
				finish();
				break;
			case R.id.llLike:
				// The like button toggles the song's place in the favorites table, keyed by the
				// YouTube link, and swaps the icon to match; the database is closed right after.
				SongDatabase db = new SongDatabase(this);
				if (db.isInFavorite(song.getYoutubeLink())) {
					db.removeFromFavorite(song.getYoutubeLink());
					likeImage.setImageResource(R.drawable.btn_like);
				} else {
					db.addToFavorite(song);
					likeImage.setImageResource(R.drawable.btn_liked);
				}
				db.close();
				break;
			case R.id.llJustSing:
				startSingPlay(true);
				break;
			case R.id.llSingAndRecord:
				startSingPlay(false);
				break;
			case R.id.llYourRecord:
				// Rescanned on each tap so that recordings saved since the last scan are listed.
				loadRecordings();
				if (recordings.length > 0) {
					int index = 0;
					// One label per file in the same order, so a position tapped in the dialog
					// lines up with the same index in recordings.
					String detail[] = new String[recordings.length];
					SimpleDateFormat sdf = new SimpleDateFormat("MMM-dd HH:mm");
					// the recording time is a millisecond timestamp near the end of the file name
					for (File f : recordings) {
						try {
							// Names end in a 13-digit millisecond value, a one-digit headset flag
							// and ".wav", so the stamp lies between 18 and 5 characters from the
							// end. The fallbacks below cover a name ending in the stamp plus
							// ".wav" (17 to 4 from the end) and a name ending in the stamp alone.
							String tmp = f.getName().substring(f.getName().length() - 18, f.getName().length() - 5);
							Date d = new Date(Long.parseLong(tmp));
							detail[index] = song.getTitle() + "\n" + sdf.format(d);
							index++;
						} catch (Exception e) {
							try {
								String tmp = f.getName().substring(f.getName().length() - 17, f.getName().length() - 4);
								Date d = new Date(Long.parseLong(tmp));
								detail[index] = song.getTitle() + "\n" + sdf.format(d);
								index++;
							} catch (Exception e2) {
								try {
									String tmp = f.getName().substring(f.getName().length() - 13);
									Date d = new Date(Long.parseLong(tmp));
									detail[index] = song.getTitle() + "\n" + sdf.format(d);
									index++;
								} catch (Exception e3) {
									// No parsable stamp: the song name alone keeps the labels
									// in step with recordings.
									detail[index] = song.getTitle();
									index++;
								}
							}
						}
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setItems(detail, new ReplayClickListener(this));
					builder.create().show();
				} else {
					Toast.makeText(this, R.string.khongcobanghi, Toast.LENGTH_SHORT).show();
				}
				// The interstitial is shown at most once while KEY_SHOW_AD_INTR_2 is false, trying
				// the Facebook ad first and AdMob second. The flag is set only after an ad is
				// shown, so if neither has loaded, the next tap tries again.
				if (!AppUtils.getPrefBoolean(this, AppConstants.KEY_SHOW_AD_INTR_2)) {
					if (fbInterstitialAd.isAdLoaded()) {
						fbInterstitialAd.show();
						AppUtils.setPrefBoolean(this, AppConstants.KEY_SHOW_AD_INTR_2, true);
					} else {
						if (adMobInterstitial.isLoaded()) {
							adMobInterstitial.show();
							AppUtils.setPrefBoolean(this, AppConstants.KEY_SHOW_AD_INTR_2, true);
						}
					}
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.singdetails);
		context = this;
		song = new SongInfo();
		Intent intent = getIntent();
		songId = intent.getIntExtra(AppConstants.KEY_SONG_ID, 0);
		String title = intent.getStringExtra(AppConstants.KEY_SONG_TITLE);
		String youtubeLink = intent.getStringExtra(AppConstants.KEY_SONG_YOUTUBE_ID);
		String artist = intent.getStringExtra(AppConstants.KEY_SONG_ARTIST);
		if (intent.getBooleanExtra(AppConstants.KEY_FROM_SING_PLAY, false)) {
			showScore(getIntent().getIntExtra(AppConstants.KEY_LENGTH_RECORD, 0), getIntent().getIntExtra(AppConstants.KEY_LENGTH_YOUTUBE, 0));
		}
		song.setSongId(songId);
		song.setTitle(title);
		song.setArtist(artist);
		song.setYoutubeLink(youtubeLink);
		song.setCover(youtubeLink);

		backButton = (LinearLayout) findViewById(R.id.llBack);
		titleView = (TextView) findViewById(R.id.txtTitle);
		likeButton = (LinearLayout) findViewById(R.id.llLike);
		justSingButton = (LinearLayout) findViewById(R.id.llJustSing);
		singAndRecordButton = (LinearLayout) findViewById(R.id.llSingAndRecord);
		yourRecordButton = (LinearLayout) findViewById(R.id.llYourRecord);
		songImage = (ImageView) findViewById(R.id.imgSong);
		likeImage = (ImageView) findViewById(R.id.imgLike);

		justSingButton.setOnClickListener(this);
		singAndRecordButton.setOnClickListener(this);
		yourRecordButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		likeButton.setOnClickListener(this);

		titleView.setText(song.getTitle());

		String cover = song.getCover();
		ImageLoader.getInstance().displayImage(cover, songImage);

		SongDatabase db = new SongDatabase(this);
		if (db.isInFavorite(song.getYoutubeLink())) {
			likeImage.setImageResource(R.drawable.btn_liked);
		} else {
			likeImage.setImageResource(R.drawable.btn_like);
		}
		db.close();

		RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
		// A Facebook banner goes into the container and an AdMob banner is loaded as well;
		// AdLayoutListener receives both views and the container.
		adView = new com.facebook.ads.AdView(this, getString(R.string.banner_ad_fan), AdSize.BANNER_320_50);
		adContainer.addView(adView);
		adView.loadAd();

		com.google.android.gms.ads.AdView adMobView = (com.google.android.gms.ads.AdView) findViewById(R.id.ad);
		AdRequest request = new AdRequest.Builder().build();
		adMobView.loadAd(request);

		adView.setAdListener(new AdLayoutListener(this, adMobView, adContainer));

		// Both interstitials start loading here so they can be ready by the time the recordings
		// button is tapped.
		adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
		adMobInterstitial.setAdUnitId(getString(R.string.intr_ad_id));
		adMobInterstitial.loadAd(request);

		fbInterstitialAd = new InterstitialAd(this, getString(R.string.intr_ad_fan));
		fbInterstitialAd.loadAd();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// adView always exists here because onCreate creates it unconditionally.
		adView.destroy();
	}

	@Override
	protected void onResume() {
		// Runs on every return to this screen, including after SingPlay, so the recordings button
		// hides when the folder has no matching files or cannot be listed.
		loadRecordings();
		if(recordings != null && recordings.length > 0) {
			yourRecordButton.setVisibility(View.VISIBLE);
		}else {
			yourRecordButton.setVisibility(View.GONE);
		}
		super.onResume();
	}

}
