/*
 * Shows one page-by-page song list for a category, with a search box, a letter filter grid and
 * several ads. onCreateView reads the category from the arguments, wires up the views and ads, and
 * starts the first CategoryLoadTask. Searches, letter picks, refreshes and retries set page and
 * requestType and start a new task, and onScroll starts the next page with the task that
 * requestType names. Native ads from NativeAdsManager are hung on every tenth song, starting with
 * the first, by attachNativeAds. Song taps open the details or the recording, and they show an
 * interstitial until one has been shown once.
 */
package clk.studio.karaoketext;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.studio.karaokerecord.R;

import clk.studio.karaoketext.adapter.AlphaAdapter;
import clk.studio.karaoketext.adapter.SongListAdapter;
import clk.studio.karaoketext.model.Song;
import clk.studio.karaoketext.recording.AppConstants;
import clk.studio.karaoketext.recording.AppUtils;

import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

/**
 * Handles its own clicks (clear, letter toggle, block layer, retry), item taps on both the song
 * list and the letter grid, and list scrolling, telling the sources apart by view id.
 */
public final class SongListFragment extends Fragment implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    /**
     * typeClip and categoryId are static and hold those of the last fragment to read its arguments,
     * and songList is the shownSongs of the view created last. Each fragment fills and shows its
     * own shownSongs, and its tasks read its own type from its arguments and its own category from
     * shownCategoryId.
     */
    static String typeClip = "";
    /**
     * Requests five native ads in onCreateView; attachNativeAds takes them one by one with
     * nextNativeAd.
     */
    private NativeAdsManager nativeAdsManager;
    SongListAdapter songAdapter;
    ArrayAdapter<String> suggestAdapter;
    ListView songListView;
    /**
     * While true, onScroll asks for no more pages; new searches and letter picks clear it.
     */
    boolean lastPageLoaded;
    AutoCompleteTextView searchEdit;
    ImageButton clearButton;
    private LinearLayout alphaToggle;
    private LinearLayout alphaGrid;
    private GridView alphaGridView;
    TextView alphaText;
    private LinearLayout blockLayout;
    LinearLayout noItemLayout;
    Button retryButton;
    AdView googleAdView;
    com.facebook.ads.AdView fanBannerAd;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Checked by onScroll so that no new page request starts while it is true.
     */
    boolean pageLoading;
    /**
     * Holds type_api_load_song, type_api_search or type_api_search_alpha; onScroll uses it to
     * choose CategoryLoadTask, YoutubeSearchTask or SongSearchTask for the next page.
     */
    String requestType;
    String searchText;
    /**
     * The last entry of indexLetters stands for no letter filter and leads to the plain category
     * load.
     */
    String selectedAlpha;
    /**
     * 1-based page number; onScroll increments it before each further request, and each new query
     * sets it back to 1.
     */
    int page;
    ArrayList<String> alphaLabels;
    private InterstitialAd fanInterstitial;
    private com.google.android.gms.ads.InterstitialAd googleInterstitial;
    /**
     * Category from the arguments, with 0 replaced by AppConstants.pageSize.
     */
    static int categoryId;
    /**
     * This fragment's own copy of categoryId, kept when another fragment overwrites the static
     * one.
     */
    int shownCategoryId;
    /**
     * The shownSongs of the fragment whose view was created last. It is cleared in onCreateView
     * whenever typeClip is given.
     */
    static ArrayList<Song> songList = new ArrayList<>();
    /**
     * This fragment's list behind songAdapter.
     */
    final ArrayList<Song> shownSongs = new ArrayList<>();

    public SongListFragment() {
        requestType = "";
        searchText = "";
        page = 1;
        alphaLabels = new ArrayList<>();
    }

    // Places a native ad on every tenth song of the list
    final void attachNativeAds() {
        try {
            // Does nothing until the manager exists and songs have been loaded.
            if (null != nativeAdsManager && shownSongs.size() > 0) {
                for (int i = 0; i < shownSongs.size(); i++) {
                    // Only the indexes i*10 are used, so with 25 songs, positions 0, 10 and 20 get
                    // an ad; songs that already hold one keep it, so later calls fill only new
                    // slots.
                    if (shownSongs.size() > i * 10 && null == shownSongs.get(i * 10).getNativeAd()) {
                        NativeAd nativeAd = nativeAdsManager.nextNativeAd();
                        shownSongs.get(i * 10).setNativeAd(nativeAd);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while attaching is printed, and the list keeps the ads attached so far.
            e.printStackTrace();
        }
    }

    /**
     * Reloads from page one in the category from the arguments and drops any letter filter; the
     * refresh listener, the clear button and a result code of 2 from a launched screen all call
     * it.
     */
    public final void reloadSongs() {
        typeClip = this.getArguments().getString("typeClip");
        categoryId = this.getArguments().getInt("categoryId");
        if (categoryId == 0)
            categoryId = AppConstants.pageSize;
        shownCategoryId = categoryId;
        selectedAlpha = AppConstants.indexLetters[AppConstants.indexLetters.length - 1];
        alphaText.setText(selectedAlpha);
        page = 1;
        requestType = "type_api_load_song";
        new CategoryLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

     /**
      * Request code 2 matches the startActivityForResult call in onItemClick; a result code of 2
      * from that screen triggers a reload.
      */
     @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 2 && resultCode == 2)
            this.reloadSongs();
    }

    /**
     * Each check compares the clicked view's id, so one handler serves the clear button, the
     * letter toggle, the block layer and the retry button.
     */
    public final void onClick(View v) {
        if (v.getId() == this.clearButton.getId()) {
            // Emptying the box also fires SearchTextWatcher, which hides the clear button and
            // starts a suggestion fetch for the empty text.
            searchEdit.setText("");
            this.reloadSongs();
        }
        if (v.getId() == this.alphaToggle.getId()) {
            // blockLayout is shown with the grid so a tap outside closes both.
            if (this.alphaGrid.getVisibility() == View.GONE) {
                this.alphaGrid.setVisibility(View.VISIBLE);
                this.blockLayout.setVisibility(View.VISIBLE);
            } else {
                this.alphaGrid.setVisibility(View.GONE);
                this.blockLayout.setVisibility(View.GONE);
            }
        }
        if (v.getId() == this.blockLayout.getId()) {
            this.alphaGrid.setVisibility(View.GONE);
            this.blockLayout.setVisibility(View.GONE);
        }
        if (v.getId() == this.retryButton.getId()) {
            // Disabled so further taps are ignored; the load reuses the current page and request
            // type instead of returning to page one.
            retryButton.setEnabled(false);
            new CategoryLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }

     /**
      * Requires arguments holding typeClip and categoryId. The list adapter, the letter grid,
      * scroll paging and the first load are set up only when typeClip is not empty; the ads and
      * search listeners are set up in either case.
      */
     @Override
     public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SongListFragment.typeClip = this.getArguments().getString("typeClip");
        SongListFragment.categoryId = this.getArguments().getInt("categoryId");
        if (categoryId == 0)
            categoryId = AppConstants.pageSize;
        shownCategoryId = categoryId;
        View v = inflater.inflate(R.layout.fragment_listcontent, container, false);
        songListView = v.findViewById(R.id.lstContent);
        searchEdit = v.findViewById(R.id.edtSearch);
        clearButton = v.findViewById(R.id.btnClearEdt);
        alphaToggle = v.findViewById(R.id.llAlpha);
        alphaGrid = v.findViewById(R.id.llGridAlpha);
        alphaGridView = v.findViewById(R.id.gridAlpha);
        alphaText = v.findViewById(R.id.txtAlpha);
        blockLayout = v.findViewById(R.id.llBlock);
        LinearLayout adContainer = v.findViewById(R.id.adViewContainer);
        googleAdView = v.findViewById(R.id.ad);
        noItemLayout = v.findViewById(R.id.no_item);
        retryButton = v.findViewById(R.id.retry);
        swipeRefresh = v.findViewById(R.id.swiperefresh);
        // The same request serves both the Google banner and the Google interstitial.
        AdRequest googleAdRequest = new AdRequest.Builder().build();
        googleAdView.loadAd(googleAdRequest);
        swipeRefresh.setOnRefreshListener(new SongListRefreshListener(this));
        // The Facebook banner is built in code and added to adViewContainer; FanBannerAdListener
        // later swaps it with the Google banner.
        fanBannerAd = new com.facebook.ads.AdView(this.getActivity(), getString(R.string.banner_ad_fan), AdSize.BANNER_HEIGHT_50);
        adContainer.addView(this.fanBannerAd);
        this.fanBannerAd.loadAd();
        this.fanBannerAd.setAdListener(new FanBannerAdListener(this));
        // Both interstitials are only loaded here; onItemClick shows one of them.
        googleInterstitial = new com.google.android.gms.ads.InterstitialAd(this.getActivity());
        googleInterstitial.setAdUnitId(this.getString(R.string.intr_ad_id));
        googleInterstitial.loadAd(googleAdRequest);
        fanInterstitial = new InterstitialAd(this.getActivity(), getString(R.string.intr_ad_fan));
        fanInterstitial.loadAd();
        // Asks for five native ads; NativeAdsListener attaches them and refreshes the adapter once
        // they arrive.
        nativeAdsManager = new NativeAdsManager(this.getActivity(), getString(R.string.native_ad_fan), 5);
        this.nativeAdsManager.setListener(new NativeAdsListener(this));
        this.nativeAdsManager.loadAds();
        songListView.setOnItemClickListener(this);
        songListView.setItemsCanFocus(false);
        clearButton.setOnClickListener(this);
        alphaToggle.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));
        searchEdit.setOnItemClickListener(new SearchItemClickListener(this));
        if (SongListFragment.typeClip.length() > 0) {
            // This view's list becomes the static one, and is cleared before its category fills it.
            SongListFragment.songList = shownSongs;
            shownSongs.clear();
            // For these category types, the letter grid and its block layer start hidden.
            if (typeClip.equals(AppUtils.newestCategory)) {
                blockLayout.setVisibility(View.GONE);
                alphaGrid.setVisibility(View.GONE);
            } else if (typeClip.equals(AppUtils.yourRecordCategory) || typeClip.equals(AppUtils.favCategory) || typeClip.equals(AppUtils.recentCategory) || typeClip.equals(AppUtils.categoryKey) || typeClip.equals(AppUtils.popularCategory)) {
                alphaGrid.setVisibility(View.GONE);
                blockLayout.setVisibility(View.GONE);
            }
            AlphaAdapter alphaAdapter = new AlphaAdapter(this.getActivity(), AppConstants.indexLetters);
            alphaGridView.setAdapter(alphaAdapter);
            selectedAlpha = AppConstants.indexLetters[AppConstants.indexLetters.length - 1];
            alphaText.setText(AppConstants.indexLetters[AppConstants.indexLetters.length - 1]);
            alphaGridView.setOnItemClickListener(this);
            blockLayout.setOnClickListener(this);
            songAdapter = new SongListAdapter(shownSongs, this.getActivity(), songListView);
            songAdapter.setOnItemClickListener(this);
            songListView.setAdapter(songAdapter);
            songListView.setOnScrollListener(this);
            page = 1;
            lastPageLoaded = false;
            requestType = "type_api_load_song";
            // The first load runs on the thread pool, so it does not wait behind other AsyncTasks.
            new CategoryLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
        return v;
    }

    @Override
    public final void onDestroy() {
        if (null != fanBannerAd)
            fanBannerAd.destroy();
        super.onDestroy();
    }

    /**
     * Serves both the song list and the letter grid, told apart by the adapter view id.
     */
    @Override
    public final void onItemClick(AdapterView<?> adapterView, View v, int selIndex, long id) {
        if (adapterView.getId() == this.songListView.getId()) {
            Intent intent = new Intent();
            Song song = shownSongs.get(selIndex);
            // A song id of 0 opens the SingDetails of the app.studio.karaokerecord package, with
            // keys from the cclk.studio.karaokerecord.data classes, and is started without a
            // result.
            if (song.getSongId() == 0) {
                if (getArguments().getString("typeClip").equals(cclk.studio.karaokerecord.data.AppUtils.CATEGORY_YOUR_RECORD))
                    intent.putExtra("Sing_ed", true);
                intent.putExtra(cclk.studio.karaokerecord.data.AppConstants.KEY_SONG_ID, song.getSongId());
                intent.putExtra(cclk.studio.karaokerecord.data.AppConstants.KEY_SONG_ARTIST, song.getArtistName());
                intent.putExtra(cclk.studio.karaokerecord.data.AppConstants.KEY_SONG_TITLE, song.getTitle());
                intent.putExtra(cclk.studio.karaokerecord.data.AppConstants.KEY_SONG_YOUTUBE_ID, song.getLinkYoutube());
                intent.setClass(this.getActivity(), app.studio.karaokerecord.SingDetails.class);
                startActivity(intent);
            } else {
                intent.setClass(this.getActivity(), SingDetails.class);
                // For the your-record category, the SingDetails intent is replaced by one for
                // RePlay, with the song's lyric source as the file to play.
                if (getArguments().getString("typeClip").equals(AppUtils.yourRecordCategory)) {
                    intent = new Intent(this.getActivity(), RePlay.class);
                    intent.putExtra("Sing_ed", true);
                    intent.putExtra(AppConstants.FILE_NAME_KEY, song.getLyricSource());
                    intent.putExtra(AppConstants.FROM_SING_PLAY_KEY, false);
                    intent.putExtra(AppConstants.SONG_TITLE_KEY, song.getTitle());
                }
                AppUtils.putSongExtras(song, intent);
                // Code 2 brings the result back to onActivityResult, which reloads on result 2.
                startActivityForResult(intent, 2);
            }
            // The stored flag limits the interstitial to one song tap: the Facebook ad is
            // preferred and the Google one is the fallback. The flag is set only when one is
            // actually shown, so taps made before either ad loads keep trying.
            boolean showedAd = AppUtils.getPrefBoolean(this.getActivity(), AppConstants.AD_INTRO_1_KEY);
            if (!showedAd)
                if (fanInterstitial.isAdLoaded()) {
                    fanInterstitial.show();
                    AppUtils.putPrefBoolean(this.getActivity(), AppConstants.AD_INTRO_1_KEY, true);
                } else if (googleInterstitial.isLoaded()) {
                    googleInterstitial.show();
                    AppUtils.putPrefBoolean(this.getActivity(), AppConstants.AD_INTRO_1_KEY, true);
                }
        }
        if (adapterView.getId() == this.alphaGridView.getId()) {
            // Picking the letter already chosen skips the load but still closes the grid.
            if (!selectedAlpha.equals(AppConstants.indexLetters[selIndex])) {
                searchEdit.setText("");
                // The letter search sends searchText too, so the cleared text must not filter it.
                searchText = "";
                selectedAlpha = AppConstants.indexLetters[selIndex];
                alphaText.setText(selectedAlpha);
                // The last letter is the unfiltered choice and loads the category; any other
                // letter runs SongSearchTask with requestType type_api_search_alpha.
                if (selIndex == AppConstants.indexLetters.length - 1) {
                    lastPageLoaded = false;
                    page = 1;
                    requestType = "type_api_load_song";
                    new CategoryLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                } else {
                    lastPageLoaded = false;
                    page = 1;
                    requestType = "type_api_search_alpha";
                    new SongSearchTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                }
            }
            alphaGrid.setVisibility(View.GONE);
            blockLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    /**
     * With firstVisibleItem 12, 8 rows visible and 20 in total, 12 + 8 = 20, so page 1 becomes 2.
     * An empty list, a running load or lastPageLoaded stops it.
     */
    @Override
    public final void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemsCount, int totalItemsCount) {
        // Loads the next page once the end of the list is reached
        if (!lastPageLoaded && totalItemsCount != 0
                && totalItemsCount == firstVisibleItem + visibleItemsCount && !pageLoading) {
            ++page;
            // requestType chooses the task, so later pages follow the kind of query that loaded
            // the first page.
            switch (requestType) {
                case "type_api_load_song":
                    new CategoryLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    break;
                case "type_api_search":
                    new YoutubeSearchTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    break;
                case "type_api_search_alpha":
                    new SongSearchTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView arg0, int arg1) {
    }
}
