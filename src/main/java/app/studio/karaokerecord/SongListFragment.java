/*
 * Which list is showing is kept in apiType, pageNumber, loading and endReached. This fragment and
 * its listener classes set them before starting a SongLoadTask, SearchSongsTask or
 * YoutubeSearchTask, and onScroll reuses apiType to fetch further pages of the same kind. Ads
 * start loading in onCreateView: BannerAdListener chooses the visible banner, NativeAdsListener
 * places native ads into shownSongs, and onItemClick may show a preloaded interstitial.
 */
package app.studio.karaokerecord;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cclk.studio.karaokerecord.adapter.ClipAdapter;
import cclk.studio.karaokerecord.adapter.StringGridAdapter;
import cclk.studio.karaokerecord.data.AppConstants;
import cclk.studio.karaokerecord.data.AppUtils;
import cclk.studio.karaokerecord.model.SongInfo;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;

/**
 * Song list for one category. It pages songs in on scroll, filters by letter or search, and shows
 * banner, interstitial and native ads. songs, clipType and categoryId are static and hold the list,
 * type and category of the most recently created view; each fragment fills and shows its own
 * shownSongs and reads its own type and category from its arguments.
 */
@SuppressWarnings("rawtypes")
public final class SongListFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	private NativeAdsManager nativeAdsManager;
	static String clipType = "";
	static int categoryId;
	static ArrayList<SongInfo> songs = new ArrayList<SongInfo>();
	final ArrayList<SongInfo> shownSongs = new ArrayList<SongInfo>();
	ClipAdapter songAdapter;
	private ListView songListView;
	private LinearLayout alphaToggle, alphaGridPanel, adContainer, blockPanel;
	/**
	 * The chosen letter; the last LETTER_INDEX entry means no letter filter.
	 */
	String currentAlpha;
	TextView alphaLabel;
	private GridView alphaGrid;

	AutoCompleteTextView searchInput;
	ImageButton clearButton;
	ArrayAdapter<String> suggestionAdapter;
	AdView googleAdView;
	com.facebook.ads.AdView fanAdView;
	private InterstitialAd fanInterstitial;
	private com.google.android.gms.ads.InterstitialAd googleInterstitial;
	/**
	 * One of "type_api_loadsong", "type_api_search_alpha" or "type_api_search". onScroll picks its
	 * task by this value, and the initial empty value fetches no more pages.
	 */
	String apiType = "";
	/**
	 * While loading or endReached is true, onScroll asks for no more pages; each new query clears
	 * loading.
	 */
	boolean loading;
	boolean endReached;
	String searchQuery = "";
	/**
	 * Next page to fetch: reset to 1 for each new query and raised by onScroll.
	 */
	int pageNumber = 1;
	ArrayList<String> suggestions = new ArrayList<String>();

	public SongListFragment() {
		ImageLoader.getInstance();
	}

	/**
	 * Serves three views, told apart by id. The clear button empties the search box, the letter
	 * toggle opens or closes the letter grid with blockPanel behind it, and a tap on blockPanel
	 * closes both.
	 */
	public final void onClick(View source) {
		if (source.getId() == clearButton.getId()) {
			// Emptying the box fires SearchTextWatcher, which hides the clear button.
			searchInput.setText("");
		}

		if (source.getId() == alphaToggle.getId()) {
			if (alphaGridPanel.getVisibility() == View.GONE) {
				alphaGridPanel.setVisibility(View.VISIBLE);
				blockPanel.setVisibility(View.VISIBLE);
			} else {
				alphaGridPanel.setVisibility(View.GONE);
				blockPanel.setVisibility(View.GONE);
			}
		}

		if (source.getId() == blockPanel.getId()) {
			alphaGridPanel.setVisibility(View.GONE);
			blockPanel.setVisibility(View.GONE);
		}
	}

	/**
	 * Only when the type argument is non-empty does it set up the letter grid and adapter and load
	 * page 1. With an empty type the list gets no adapter and no scroll listener, while the ads
	 * and search listeners are still set.
	 */
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		clipType = getArguments().getString("typeClip");
		categoryId = getArguments().getInt("categoryId");

		View view = inflater.inflate(R.layout.fragment_listcontent, container, false);
		songListView = (ListView) view.findViewById(R.id.lstContent);
		searchInput = (AutoCompleteTextView) view.findViewById(R.id.edtSearch);
		clearButton = (ImageButton) view.findViewById(R.id.btnClearEdt);
		alphaToggle = (LinearLayout) view.findViewById(R.id.llAlpha);
		alphaGridPanel = (LinearLayout) view.findViewById(R.id.llGridAlpha);
		alphaGrid = (GridView) view.findViewById(R.id.gridAlpha);
		alphaLabel = (TextView) view.findViewById(R.id.txtAlpha);
		blockPanel = (LinearLayout) view.findViewById(R.id.llBlock);
		adContainer = (LinearLayout) view.findViewById(R.id.adViewContainer);
		googleAdView = (AdView) view.findViewById(R.id.ad);
		AdRequest adRequest = new AdRequest.Builder().build();
		googleAdView.loadAd(adRequest);

		// BannerAdListener shows this Facebook banner and hides the Google one when it loads, or
		// does the reverse on error.
		fanAdView = new com.facebook.ads.AdView(getActivity(), getString(R.string.banner_ad_fan), AdSize.BANNER_HEIGHT_50);
		adContainer.addView(fanAdView);
		fanAdView.loadAd();
		fanAdView.setAdListener(new BannerAdListener(this));

		// Both interstitials load now so onItemClick can show one without waiting.
		googleInterstitial = new com.google.android.gms.ads.InterstitialAd(getActivity());
		googleInterstitial.setAdUnitId(getString(R.string.intr_ad_id));
		googleInterstitial.loadAd(adRequest);

		fanInterstitial = new InterstitialAd(getActivity(), getString(R.string.intr_ad_fan));
		fanInterstitial.loadAd();

		// Five native ads are requested; NativeAdsListener places them once they arrive.
		nativeAdsManager = new NativeAdsManager(getActivity(), getString(R.string.native_ad_fan), 5);
		nativeAdsManager.setListener(new NativeAdsListener(this));
		nativeAdsManager.loadAds();

		songListView.setOnItemClickListener(SongListFragment.this);
		songListView.setItemsCanFocus(false);
		clearButton.setOnClickListener(SongListFragment.this);
		alphaToggle.setOnClickListener(SongListFragment.this);
		searchInput.setOnEditorActionListener(new SearchEditorActionListener(SongListFragment.this));
		searchInput.addTextChangedListener(new SearchTextWatcher(SongListFragment.this));
		searchInput.setOnItemClickListener(new SuggestionItemClickListener(SongListFragment.this));

		if (clipType.length() > 0) {
			// This view's list becomes the static one, and is cleared before its category fills it.
			songs = shownSongs;
			shownSongs.clear();

			String[] alphaValues = AppConstants.LETTER_INDEX;
			// Newest and the user, favourite, recent, list and popular categories hide the letter
			// grid and block panel; other types leave them as the layout sets them.
			if (clipType.equals(AppUtils.CATEGORY_NEWEST)) {
				blockPanel.setVisibility(View.GONE);
				alphaGridPanel.setVisibility(View.GONE);
			} else if (clipType.equals(AppUtils.CATEGORY_YOUR_RECORD) || clipType.equals(AppUtils.CATEGORY_FAV)
					|| clipType.equals(AppUtils.CATEGORY_RECENT) || clipType.equals(AppUtils.CATEGORY_LIST)
					|| clipType.equals(AppUtils.CATEGORY_POPULAR)) {
				alphaGridPanel.setVisibility(View.GONE);
				blockPanel.setVisibility(View.GONE);
			}

			StringGridAdapter alphaGridAdapter = new StringGridAdapter(getActivity(), alphaValues);
			alphaGrid.setAdapter(alphaGridAdapter);

			currentAlpha = AppConstants.LETTER_INDEX[AppConstants.LETTER_INDEX.length - 1];
			alphaLabel.setText(AppConstants.LETTER_INDEX[AppConstants.LETTER_INDEX.length - 1]);
			alphaGrid.setOnItemClickListener(SongListFragment.this);
			blockPanel.setOnClickListener(SongListFragment.this);

			// The adapter is built on shownSongs, the same list attachNativeAds edits and
			// NotifyAdsRunnable hands back to it.
			songAdapter = new ClipAdapter(shownSongs, getActivity(), songListView);
			songAdapter.setOnItemClickListener(this);
			songListView.setAdapter(songAdapter);
			songListView.setOnScrollListener(this);

			pageNumber = 1;
			loading = false;
			apiType = "type_api_loadsong";

			SongLoadTask songLoadTask = new SongLoadTask(this);
			songLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		return view;
	}

	/**
	 * Serves the song list and the letter grid, told apart by parent id.
	 */
	public final void onItemClick(AdapterView<?> parent, View view, int position, long Id) {
		if (parent.getId() == songListView.getId()) {
			Intent intent = new Intent();
			// position indexes this fragment's list directly.
			SongInfo song = shownSongs.get(position);

			// Songs from the user's records also carry the Sing_ed flag to SingDetails.
			if (getArguments().getString("typeClip").equals(AppUtils.CATEGORY_YOUR_RECORD))
				intent.putExtra("Sing_ed", true);
			intent.putExtra(AppConstants.KEY_SONG_ID, song.getSongId());
			intent.putExtra(AppConstants.KEY_SONG_ARTIST, song.getArtist());
			intent.putExtra(AppConstants.KEY_SONG_TITLE, song.getTitle());
			intent.putExtra(AppConstants.KEY_SONG_YOUTUBE_ID, song.getYoutubeLink());
			intent.setClass(getActivity(), SingDetails.class);
			startActivity(intent);

			// At most one interstitial shows while the KEY_SHOW_AD_INTR_1 preference is false,
			// with Facebook tried first and then Google. The flag is set only when one actually
			// shows, so a later tap retries if neither had loaded.
			if (!AppUtils.getPrefBoolean(getActivity(), AppConstants.KEY_SHOW_AD_INTR_1)) {
				if (fanInterstitial.isAdLoaded()) {
					fanInterstitial.show();
					AppUtils.setPrefBoolean(getActivity(), AppConstants.KEY_SHOW_AD_INTR_1, true);
				} else if (googleInterstitial.isLoaded()) {
					googleInterstitial.show();

					AppUtils.setPrefBoolean(getActivity(), AppConstants.KEY_SHOW_AD_INTR_1, true);
				}
			}
		}

		if (parent.getId() == alphaGrid.getId()) {
			// Picking the letter already chosen starts nothing, but the grid still closes.
			if (!currentAlpha.equals(AppConstants.LETTER_INDEX[position])) {
				// Clearing the box ends a text search and fires SearchTextWatcher, which starts a
				// SuggestionsTask for the empty text.
				searchInput.setText("");
				currentAlpha = AppConstants.LETTER_INDEX[position];
				alphaLabel.setText(currentAlpha);

				// The last entry reloads the unfiltered category list, and any other letter starts
				// a letter search; both begin at page 1.
				if (position == AppConstants.LETTER_INDEX.length - 1) {
					loading = false;
					pageNumber = 1;
					apiType = "type_api_loadsong";
					SongLoadTask songLoadTask = new SongLoadTask(this);
					songLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					loading = false;
					pageNumber = 1;
					apiType = "type_api_search_alpha";
					SearchSongsTask searchSongsTask = new SearchSongsTask(this);
					searchSongsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}

			alphaGridPanel.setVisibility(View.GONE);
			blockPanel.setVisibility(View.GONE);
		}

	}

	public final void onPause() {
		super.onPause();
	}

	public final void onResume() {
		super.onResume();
	}

	/**
	 * Puts a native ad on each song at index 0, 10, 20 and so on that has none yet, so songs keep
	 * their ads when this runs again after more pages load. Any exception is printed and stops the
	 * pass.
	 */
	final void attachNativeAds() {
		try {
			if (nativeAdsManager != null && shownSongs.size() > 0) {
				// Every tenth song carries a native ad
				for (int i = 0; i < shownSongs.size(); i++) {
					// Example: with 25 songs, indices 0, 10 and 20 get ads; from i = 3 on, i * 10
					// is at least 30, past the end, so the size check skips it.
					if (shownSongs.size() > i * 10 && shownSongs.get(i * 10).getNativeAd() == null) {
						shownSongs.get(i * 10).setNativeAd(nativeAdsManager.nextNativeAd());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Fetches the next page once the last row is on screen. Example: first 12, visible 8 and total
	 * 20 show rows 12 to 19, so pageNumber goes from 1 to 2 and the task for apiType starts. A
	 * total of 0, a running load or endReached stops this.
	 */
	public final void onScroll(AbsListView parent, int first, int visible, int total) {
		if (!loading && total != 0 && total == first + visible && !endReached) {
			pageNumber++;
			if (apiType.equals("type_api_loadsong")) {
				SongLoadTask songLoadTask = new SongLoadTask(this);
				songLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else if (apiType.equals("type_api_search_alpha")) {
				SearchSongsTask searchSongsTask = new SearchSongsTask(this);
				searchSongsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else if (apiType.equals("type_api_search")) {
				YoutubeSearchTask youtubeSearchTask = new YoutubeSearchTask(this);
				youtubeSearchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
	}

	public final void onScrollStateChanged(AbsListView view, int scrollState) {

	}
}
