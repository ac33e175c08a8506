/*
 * Lists the app's finished songs and opens each one in YourSong. loadSongs scans the song folder
 * for .aac and .wav files into songs, and setupAdapter binds a fresh YourSongAdapter to that list.
 * Both run in onCreate and again on every resume after a pause, so files deleted or added in the
 * meantime show up. Row positions index songs directly.
 */
package app.studio.karaokerecord;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cclk.studio.karaokerecord.data.AppConstants;
import cclk.studio.karaokerecord.model.NameValue;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

public class YourSongList extends AppCompatActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private ListView songListView;
	private YourSongAdapter adapter;
	/**
	 * Each NameValue holds the full path as its name and the file name without extension as its
	 * value.
	 */
	private ArrayList<NameValue> songs;
	private LinearLayout backButton;
	private LinearLayout openFolderButton;
	private AdView adView;

	Context context;
	private boolean paused;

	@SuppressWarnings("deprecation")
	private void loadSongs() {
		// The list is replaced before scanning, so a missing or unreadable folder (listFiles
		// returns null) leaves it empty.
		songs = new ArrayList<NameValue>();
		String pathFile = Environment.getExternalStorageDirectory()
				+ AppConstants.ROOT_FOLDER + AppConstants.SONG_FOLDER;
		File fileFolder = new File(pathFile);
		File[] listFile = fileFolder.listFiles();
		if (listFile == null)
			return;
		for (int i = 0; i < listFile.length; i++) {
			try {
				String fileName = listFile[i].getName();
				// The extension is everything after the last dot, so "My song.aac" gives "aac" and
				// the base name "My song". A name with no dot makes the base-name substring end at
				// -1, which throws, and the catch skips that file.
				String extend = fileName.substring(
						fileName.lastIndexOf(".") + 1, fileName.length());
				fileName = fileName.substring(0,
						fileName.length() - extend.length() - 1);
				if (extend.equals("aac") || extend.equals("wav")) {
					NameValue info = new NameValue();
					// No separator is added here, so the folder path must already end with one.
					info.setName(pathFile + listFile[i].getName());
					info.setValue(fileName);
					songs.add(info);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void setupAdapter() {
		adapter = new YourSongAdapter(this, songs);
		songListView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llBack:
			finish();
			break;
		case R.id.llOpenfolder:
			String pathFile = Environment.getExternalStorageDirectory()
					+ AppConstants.ROOT_FOLDER + AppConstants.SONG_FOLDER;
			try {
				Intent openFolder = new Intent(Intent.ACTION_VIEW);
				// The plain folder path is passed as the URI with the type resource/folder; any
				// exception is only printed.
				Uri uri = Uri.parse(pathFile);
				openFolder.setDataAndType(uri, "resource/folder");
				startActivity(Intent.createChooser(openFolder,
						getString(R.string.open_folder)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yoursong_list);
		context = this;
		backButton = (LinearLayout) findViewById(R.id.llBack);
		songListView = (ListView) findViewById(R.id.lstYourSong);
		openFolderButton = (LinearLayout) findViewById(R.id.llOpenfolder);
		backButton.setOnClickListener(this);
		openFolderButton.setOnClickListener(this);
		songListView.setOnItemClickListener(this);
		loadSongs();
		setupAdapter();
		
		// get admob banner
		AdRequest adRequest = new AdRequest.Builder()
	    .build();	
		
		adView = (AdView) this.findViewById(R.id.ad);
		adView.loadAd(adRequest);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long itemId) {
		if (parent.getId() == songListView.getId()) {
			Intent intent = new Intent();
			intent.setClass(context, YourSong.class);
			// position indexes songs, the same list the adapter shows; the value becomes
			// YourSong's title and the name becomes its file path.
			intent.putExtra(AppConstants.KEY_FILE_NAME, songs.get(position)
					.getValue());
			intent.putExtra(AppConstants.KEY_FILE_PATH, songs.get(position)
					.getName());
			startActivity(intent);
		}
	}

	@Override
	protected void onPause() {
		// Marks that the screen was left, so onResume reloads; the first onResume after onCreate
		// skips the reload because onCreate has just loaded.
		paused = true;
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (paused) {
			try {
				loadSongs();
				setupAdapter();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onResume();
	}
}
