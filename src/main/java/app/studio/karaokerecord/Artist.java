/*
 * Shows a paged list of artists and opens the chosen artist's songs in SongByArtist. onCreate
 * wires the list to an ArtistAdapter over the shared artists list, loads banner and interstitial
 * ads, and starts the first page through ArtistListTask. Later pages are requested from onScroll,
 * which advances page whenever the last row becomes visible and neither loading nor reachedEnd is
 * set. Tapping a row starts SongByArtist and may show one interstitial, gated by a stored
 * preference flag.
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

import cclk.studio.karaokerecord.adapter.ArtistAdapter;
import cclk.studio.karaokerecord.data.AppConstants;
import cclk.studio.karaokerecord.data.AppUtils;

import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class Artist extends Activity implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    private LinearLayout backButton, adContainer;
    private ListView artistList;

    private com.google.android.gms.ads.InterstitialAd adInterstitial;
    private InterstitialAd fanInterstitial;

    AdView adView;
    com.facebook.ads.AdView fanAdView;

    /**
     * The same list instance is handed to ArtistAdapter and read by onItemClick, so rows and
     * positions refer to the same items in the same order.
     */
    ArrayList<clk.studio.karaoketext.model.Artist> artists = new ArrayList<clk.studio.karaoketext.model.Artist>();
    ArtistAdapter adapter;

    /**
     * onScroll requests another page only while both flags are false.
     */
    boolean loading = false, reachedEnd = false;

    /**
     * page starts at 1 and is incremented before each further load, so the second load asks for
     * page 2.
     */
    int page = 1, pageSize = 20;

    private void loadArtists() {
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of queueing
        // behind them on the default serial executor.
        new ArtistListTask(Artist.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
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
        setContentView(R.layout.artist);

        backButton = (LinearLayout) findViewById(R.id.llBack);
        artistList = (ListView) findViewById(R.id.lstArtist);

        backButton.setOnClickListener(this);

        adContainer = (LinearLayout) findViewById(R.id.adViewContainer);
        adView = (AdView) this.findViewById(R.id.ad);
        AdRequest bannerRequest = new AdRequest.Builder().build();
        adView.loadAd(bannerRequest);

        fanAdView = new com.facebook.ads.AdView(this, getString(R.string.banner_ad_fan), AdSize.BANNER_320_50);
        adContainer.addView(fanAdView);
        fanAdView.loadAd();
        fanAdView.setAdListener(new ArtistAdListener(this));

        artistList.setOnItemClickListener(this);
        artistList.setOnScrollListener(this);

        adapter = new ArtistAdapter(this, artists);
        artistList.setAdapter(adapter);

        loadArtists();

        AdRequest request = new AdRequest.Builder().build();

        adInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        adInterstitial.setAdUnitId(this.getString(R.string.intr_ad_id));
        adInterstitial.loadAd(request);

        fanInterstitial = new InterstitialAd(this, getString(R.string.intr_ad_fan));
        fanInterstitial.loadAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adView.destroy();
        fanAdView.destroy();
        fanInterstitial.destroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes artists directly, so the list must match the adapter's row order.
        int artistId = artists.get(position).getArtistId();
        String artistName = artists.get(position).getArtistName();

        Intent intent = new Intent();
        intent.putExtra("artistId", artistId);
        intent.putExtra("artistName", artistName);
        intent.setClass(Artist.this, SongByArtist.class);
        startActivity(intent);

        // The flag allows one interstitial from this screen: it is set only when an ad is actually
        // shown, with the Facebook ad tried before the Google one. Main.onDestroy clears it again.
        if (!AppUtils.getPrefBoolean(this, AppConstants.KEY_SHOW_AD_INTR_4)) {
            if (fanInterstitial.isAdLoaded()) {
                fanInterstitial.show();
                AppUtils.setPrefBoolean(this, AppConstants.KEY_SHOW_AD_INTR_4, true);
            } else if (adInterstitial.isLoaded()) {
                adInterstitial.show();
                AppUtils.setPrefBoolean(this, AppConstants.KEY_SHOW_AD_INTR_4, true);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // This fires when the last visible row is the last item. With 20 items, firstVisibleItem
        // 12 and visibleItemCount 8, 12 + 8 == 20, so page 2 is requested. totalItemCount != 0
        // stops it from firing on the empty list before the first page arrives.
        if (loading == false && totalItemCount != 0 && (totalItemCount == (firstVisibleItem + visibleItemCount)) && !reachedEnd) {
            page++;
            loadArtists();
        }
    }

    /**
     * Empty because only onScroll is needed from OnScrollListener.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

}
