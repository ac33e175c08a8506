/*
 * Plays one finished song and offers back, set-as-ringtone, share and delete actions. The file
 * path and the title arrive as intent extras from the song list, and playback starts during
 * onCreate. A single onClick dispatches the four buttons by view id. The player is stopped and
 * released in onDestroy, and screen touches bring up the MediaController while a player exists.
 */
package app.studio.karaokerecord;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;

import cclk.studio.karaokerecord.data.AppConstants;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

public class YourSong extends AppCompatActivity implements
		MediaPlayer.OnPreparedListener, View.OnClickListener {
	private TextView titleView;
	private LinearLayout backButton, setRingtoneButton, shareButton,
			deleteButton;

	/**
	 * Null when setup in onCreate failed; onDestroy and onTouchEvent check for that.
	 */
	MediaPlayer mediaPlayer;
	MediaController mediaController;
	/**
	 * Created on the main thread along with the activity, so posted runnables run on the UI
	 * thread.
	 */
	private Handler handler = new Handler();

	private String songTitle;

	Context context;
	
	private AdView adView;

	String filePath;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yoursong);
		context = this;

		Intent intent = getIntent();
		// The list screen sends the full path under KEY_FILE_PATH and the name without its
		// extension under KEY_FILE_NAME.
		filePath = intent.getStringExtra(AppConstants.KEY_FILE_PATH);
		songTitle = intent.getStringExtra(AppConstants.KEY_FILE_NAME);

		backButton = (LinearLayout) findViewById(R.id.llBack);
		setRingtoneButton = (LinearLayout) findViewById(R.id.llSetRingtone);
		shareButton = (LinearLayout) findViewById(R.id.llShare);
		deleteButton = (LinearLayout) findViewById(R.id.llDel);

		titleView = (TextView) findViewById(R.id.txtTitle);

		mediaController = new MediaController(this);

		backButton.setOnClickListener(this);
		setRingtoneButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);

		titleView.setText(songTitle);

		// prepare() is synchronous, so playback starts here. If any step throws, the screen still
		// opens without playback, and the player is released and cleared.
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(filePath);
			mediaPlayer.prepare();
			mediaPlayer.start();

			mediaPlayer.setOnPreparedListener(this);

		} catch (Exception e) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		
		// get admob banner
		AdRequest adRequest = new AdRequest.Builder()
	    .build();		
		
		adView = (AdView) this.findViewById(R.id.ad);
		adView.loadAd(adRequest);	
	}

	protected void onDestroy() {
		super.onDestroy();
		// Only a player that survived onCreate is stopped and released, and the controller is
		// hidden first.
		if (mediaPlayer != null) {
			mediaController.hide();
			mediaPlayer.stop();
			mediaPlayer.release();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llBack:
			finish();
			break;
		case R.id.llSetRingtone:
			try {
				// The row is the recording itself. From API 29 MediaStore refuses DATA, so the row
				// is named in the Ringtones folder and the recording is copied into it.
				ContentValues values = new ContentValues();
				values.put(MediaStore.MediaColumns.TITLE, songTitle);
				// The type comes from the extension: a .wav file is labelled audio/x-wav, and
				// anything else audio/aac.
				values.put(MediaStore.MediaColumns.MIME_TYPE, filePath.endsWith(".wav") ? "audio/x-wav" : "audio/aac");
				values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
				values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
				values.put(MediaStore.Audio.Media.IS_ALARM, false);
				values.put(MediaStore.Audio.Media.IS_MUSIC, false);
				// Insert it into the database
				Uri uri = MediaStore.Audio.Media.getContentUriForPath(filePath);
				if (Build.VERSION.SDK_INT < 29) {
					values.put(MediaStore.MediaColumns.DATA, filePath);
				} else {
					values.put(MediaStore.MediaColumns.DISPLAY_NAME, new File(filePath).getName());
					values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_RINGTONES);
					uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				Uri newUri = this.getContentResolver().insert(uri, values);
				// On API 29 and up the new row starts empty, so the file's bytes are copied into
				// it through the resolver.
				if (Build.VERSION.SDK_INT >= 29) {
					OutputStream out = getContentResolver().openOutputStream(newUri);
					Files.copy(new File(filePath).toPath(), out);
					out.close();
				}
				// The new row becomes the default ringtone. Any exception in this case ends in the
				// error toast instead of the success one.
				RingtoneManager.setActualDefaultRingtoneUri(this,
						RingtoneManager.TYPE_RINGTONE, newUri);
				Toast.makeText(context, getString(R.string.set_ringtone_done),
						Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				Toast.makeText(context, getString(R.string.err_set_ringtone),
						Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
			break;
		case R.id.llShare:
			try {
				Intent share = new Intent();
				share.setAction(Intent.ACTION_SEND);
				share.putExtra(Intent.EXTRA_STREAM,
						Uri.fromFile(new File(filePath)));
				share.setType(filePath.endsWith(".wav") ? "audio/x-wav" : "audio/aac");
				startActivity(share);
			} catch (Exception oExc) {
				oExc.printStackTrace();
			}
			break;
		case R.id.llDel:
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setTitle(getString(R.string.delete));
			// DeleteSongListener runs on OK and DismissDialogListener on the negative button;
			// because the dialog is cancelable, Back or an outside tap also closes it.
			alertDialog
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setMessage(getString(R.string.alert_delete_this_record))
					.setCancelable(true)
					.setPositiveButton(getString(R.string.ok),
							new DeleteSongListener(this))
					.setNegativeButton(getString(R.string.khong),
							new DismissDialogListener(this));

			AlertDialog alert = alertDialog.create();
			alert.show();
			break;
		}
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		// Binds the controller to PlayerControls and anchors it to the audio view.
		// ShowControllerRunnable is posted, so it runs after this callback returns.
		PlayerControls playerControls = new PlayerControls(this);
		mediaController.setMediaPlayer(playerControls);
		mediaController.setAnchorView(findViewById(R.id.main_audio_view));
		handler.post(new ShowControllerRunnable(this));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches show the controller only when a player exists, and returning false leaves the
		// event unconsumed.
		if (mediaPlayer != null) {
			mediaController.show();
		}
		return false;
	}

}
