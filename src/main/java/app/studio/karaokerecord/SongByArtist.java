/*
 * Lists an artist's songs page by page and opens SingDetails for a tapped song. onCreate reads the
 * artist id and name from the intent, binds a ClipAdapter to the shared songs list and starts the
 * first load. onScroll then requests the next page when the last row comes into view. Each page is
 * fetched by a SongListLoadTask that receives this activity, and both an AdMob banner and a
 * Facebook banner are loaded.
 */
package app.studio.karaokerecord;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cclk.studio.karaokerecord.adapter.ClipAdapter;
import cclk.studio.karaokerecord.data.AppConstants;
import cclk.studio.karaokerecord.model.SongInfo;

import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;

public class SongByArtist extends Activity implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	private LinearLayout backButton;
	private ListView listView;
	/**
	 * Created in the constructor so the adapter and onItemClick work on one list from the start.
	 */
	ArrayList<SongInfo> songs;
	ClipAdapter songAdapter;
	/**
	 * onScroll checks these so that no page is requested during a load or after the last page.
	 */
	boolean loading = false, endReached = false;
	/**
	 * page starts at 1 for the first load in onCreate and is raised before each later one.
	 */
	int page = 1, pageSize = 20, artistId = 0;
	private TextView titleView;
	private String artistName = "";
	private LinearLayout adContainer;
	AdView adMobView;
	com.facebook.ads.AdView fbAdView;

	public SongByArtist() {
		super();
		songs = new ArrayList<SongInfo>();
	}

	private void loadSongs() {
		SongListLoadTask task = new SongListLoadTask(this);
		// THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of queuing
		// behind them.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.llBack:
				finish();
				break;

			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.song_by_artist);

		backButton = (LinearLayout) findViewById(R.id.llBack);
		titleView = (TextView) findViewById(R.id.txtTitle);
		listView = (ListView) findViewById(R.id.lstSongByArtist);

		backButton.setOnClickListener(this);

		artistId = getIntent().getIntExtra("artistId", 0);
		artistName = getIntent().getStringExtra("artistName");

		if (artistName != null && artistName.length() > 0) {
			titleView.setText(artistName);
		}
		adContainer = (android.widget.LinearLayout) findViewById(R.id.adViewContainer);
		adMobView = (com.google.android.gms.ads.AdView) findViewById(R.id.ad);

		AdRequest request = new AdRequest.Builder().build();
		adMobView.loadAd(request);

		fbAdView = new com.facebook.ads.AdView(this, getString(R.string.banner_ad_fan), AdSize.BANNER_320_50);
		adContainer.addView(fbAdView);
		fbAdView.loadAd();

		fbAdView.setAdListener(new SongByArtistAdListener(this));

		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);

		songAdapter = new ClipAdapter(songs, this, listView);
		songAdapter.setOnItemClickListener(this);
		listView.setAdapter(songAdapter);

		loadSongs();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		Intent intent = new Intent();
		SongInfo song = songs.get(index);
		intent.putExtra(AppConstants.KEY_SONG_ID, song.getSongId());
		intent.putExtra(AppConstants.KEY_SONG_ARTIST, song.getArtist());
		intent.putExtra(AppConstants.KEY_SONG_TITLE, song.getTitle());
		intent.putExtra(AppConstants.KEY_SONG_YOUTUBE_ID, song.getYoutubeLink());
		intent.setClass(this, SingDetails.class);
		startActivity(intent);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// totalItemCount != 0 keeps an empty list from triggering a load: before the first page
		// arrives, 0 == 0 + 0 would otherwise request page 2 at once.
		if (!loading && totalItemCount != 0 && totalItemCount == firstVisibleItem + visibleItemCount) {
			if (!endReached) {
				page++;
				loadSongs();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

}
