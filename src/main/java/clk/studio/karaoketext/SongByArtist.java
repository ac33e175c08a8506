/*
 * Shows one artist's songs as a paged list. onCreate reads the artist id and name from the intent,
 * sets up the ads and the list, and loads page 1. onScroll raises page and loads again once the
 * last row is on screen. SongByArtistFetchThread gets this activity and works on the shared songs,
 * page, pageSize and the two flags, which keep at most one request running. Tapping a row opens
 * SingDetails with that song's extras.
 */
package clk.studio.karaoketext;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.studio.karaokerecord.R;

import clk.studio.karaoketext.adapter.SongListAdapter;
import clk.studio.karaoketext.model.Song;
import clk.studio.karaoketext.recording.AppUtils;

import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

/**
 * Lists one artist's songs, a page at a time as the list scrolls to its end. A song opens its
 * details.
 */
public class SongByArtist extends Activity implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    /**
     * The adapter is built over this same list, so onItemClick indexes it by row position.
     */
    ArrayList<Song> songs = new ArrayList<>();
    SongListAdapter adapter;
    /**
     * lastPageLoaded is set by a short page (no more pages); pageLoading is true while a request
     * runs.
     */
    boolean lastPageLoaded = false, pageLoading = false;
    /**
     * page starts at 1 and only grows. artistId is 0 when the intent passes none.
     */
    int page = 1, pageSize = 20, artistId = 0;
    AdView adView;
    com.facebook.ads.AdView fbAdView;

    private void loadSongs() {
        // Set here too, so no second page is asked for before the thread has started.
        pageLoading = true;
        new SongByArtistFetchThread(this).start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llBack:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.song_by_artist);
        // The caller must use these same plain string keys, or the defaults of 0 and null apply.
        artistId = getIntent().getIntExtra("artistId", 0);
        String artistName = getIntent().getStringExtra("artistName");
        // A missing or empty name leaves the layout's title as it is.
        if (artistName != null && artistName.length() > 0) {
            ((TextView) findViewById(R.id.txtTitle)).setText(artistName);
        }
        findViewById(R.id.llBack).setOnClickListener(this);

        adView = (AdView) findViewById(R.id.ad);
        adView.loadAd(new AdRequest.Builder().build());
        fbAdView = new com.facebook.ads.AdView(this, getString(R.string.banner_ad_fan), AdSize.BANNER_HEIGHT_50);
        ((LinearLayout) findViewById(R.id.adViewContainer)).addView(fbAdView);
        fbAdView.setAdListener(new SongByArtistAdListener(this));
        fbAdView.loadAd();

        ListView listView = (ListView) findViewById(R.id.lstSongByArtist);
        adapter = new SongListAdapter(songs, this, listView);
        // Clicks are wired on both the adapter and the list, and both lead to onItemClick.
        adapter.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        // The first page is fetched only once the adapter is attached.
        loadSongs();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the Audience Network banner is destroyed here.
        fbAdView.destroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, SingDetails.class);
        // position is used as the index into songs, which holds while the list has no header rows.
        AppUtils.putSongExtras(songs.get(position), intent);
        startActivity(intent);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The next page is asked for once the last row shows, unless one is loading or the last
        // page came.
        if (!lastPageLoaded && !pageLoading && totalItemCount != 0 && totalItemCount == firstVisibleItem + visibleItemCount) {
            // page is raised before loadSongs. For example, with 20 rows, the first visible row at
            // 14 and 6 visible, 14 + 6 = 20 equals the total, so page 2 is asked for.
            page++;
            loadSongs();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
