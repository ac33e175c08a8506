/*
 * Shows a paged list of artists with banner and interstitial ads, and opens an artist's songs on a
 * tap. onCreate wires the list to ArtistAdapter over the shared artists list and starts the first
 * load through SongListTask; onScroll asks for the next page when the user reaches the bottom.
 * Paging state lives in package-visible fields (intPage, intCount, pageLoading, lastPageLoaded),
 * which onScroll reads before it starts another load. The AdMob banner is loaded as well, and
 * becomes visible only if the Audience Network banner fails.
 */
package clk.studio.karaoketext;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.studio.karaokerecord.R;

import clk.studio.karaoketext.adapter.ArtistAdapter;
import clk.studio.karaoketext.recording.AppConstants;
import clk.studio.karaoketext.recording.AppUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class Artist extends Activity implements View.OnClickListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener {
    /**
     * Shared with ArtistAdapter and the loading task; onItemClick indexes it by list position, so
     * it must stay in the same order as the adapter's rows.
     */
    ArrayList<clk.studio.karaoketext.model.Artist> artists = new ArrayList();
    ArtistAdapter      artistAdapter;
    AdView             adMobView;
    /**
     * Only read in this class; once true, onScroll stops asking for further pages.
     */
    boolean            lastPageLoaded;
    /**
     * Page size; with intPage starting at 1, the first scroll to the end moves to page 2.
     */
    int                intCount     = 20;
    int                intPage      = 1;
    private LinearLayout llAd;
    private LinearLayout llBack;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    private ListView         lstArtist;
    com.facebook.ads.AdView         audienceAdView;
    private InterstitialAd          facebookInterstitialAd;
    boolean                         pageLoading  = false;

    /**
     * Runs on the thread pool executor, so a load does not wait behind other AsyncTasks on the
     * serial executor.
     */
    private void loadArtists() {
        new SongListTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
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
        setContentView(R.layout.artist);
        this.llBack = ((LinearLayout) findViewById(R.id.llBack));
        this.lstArtist = ((ListView) findViewById(R.id.lstArtist));
        this.llBack.setOnClickListener(this);
        llAd = (LinearLayout) findViewById(R.id.adViewContainer);
        adMobView = (AdView) findViewById(R.id.ad);
        AdRequest adRequest = new AdRequest.Builder().build();
        adMobView.loadAd(adRequest);
        // The Audience Network banner is created in code and added to the container, while the
        // AdMob view comes from the layout.
        this.audienceAdView = new com.facebook.ads.AdView(this, getString(R.string.banner_ad_fan), AdSize.BANNER_320_50);
        llAd.addView(this.audienceAdView);
        this.audienceAdView.loadAd();
        this.audienceAdView.setAdListener(new AdListener() {
            public void onAdClicked(Ad ad) {
            }

            public void onAdLoaded(Ad ad) {
            }

            // Falls back to the AdMob banner already requested above; success or clicks change
            // nothing.
            public void onError(Ad ad, AdError adError) {
                adMobView.setVisibility(View.VISIBLE);
            }

            public void onLoggingImpression(Ad ad) {
            }
        });
        this.lstArtist.setOnItemClickListener(this);
        this.lstArtist.setOnScrollListener(this);
        this.artistAdapter = new ArtistAdapter(this, this.artists);
        this.lstArtist.setAdapter(this.artistAdapter);
        loadArtists();
        AdRequest adRequest2 = new AdRequest.Builder().build();
        // Both interstitials are requested up front so one may be ready when an artist is tapped.
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.intr_ad_id));
        mInterstitialAd.loadAd(adRequest2);
        this.facebookInterstitialAd = new InterstitialAd(this, getString(R.string.intr_ad_fan));
        this.facebookInterstitialAd.loadAd();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position from the listener matches the artists list because the adapter is built
        // over that same list.
        int artistId = this.artists.get(position).getArtistId();
        String artistName = this.artists.get(position).getArtistName();

        Intent intent = new Intent();
        intent.putExtra("artistId", artistId);
        intent.putExtra("artistName", artistName);
        intent.setClass(this, SongByArtist.class);
        // The song screen is started first, and any interstitial is shown afterwards on top of the
        // transition.
        startActivity(intent);

        // Show an interstitial only once, preferring the Audience Network one
        if (!AppUtils.getPrefBoolean(this, AppConstants.AD_INTRO_4_KEY)) {
            if (this.facebookInterstitialAd.isAdLoaded()) {
                this.facebookInterstitialAd.show();
                // The flag is stored only when an ad really shows, so while neither ad has loaded
                // each later tap tries again.
                AppUtils.putPrefBoolean(this, AppConstants.AD_INTRO_4_KEY, true);
            } else if (this.mInterstitialAd.isLoaded()) {
                this.mInterstitialAd.show();
                AppUtils.putPrefBoolean(this, AppConstants.AD_INTRO_4_KEY, true);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // firstVisibleItem + visibleItemCount is the position after the last one shown.
        // Loading starts only when the end is reached on a non-empty list, with no load in
        // progress and the last page not yet loaded.
        if ((!this.lastPageLoaded) && (totalItemCount != 0) && (totalItemCount == firstVisibleItem + visibleItemCount) && (!this.pageLoading)) {
            // Example: with 20 rows, first visible 14 and 6 visible, 14 + 6 equals 20, so intPage
            // goes from 1 to 2 before the load starts.
            this.intPage = (1 + this.intPage);
            loadArtists();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
