/*
 * Drives the Karaoke Text home activity and its song list fragment under Robolectric against
 * AppHost's server, checking what a user would see: paging, letter and text search, retry, pull to
 * refresh, the database lists, and the drawer and Back rules, plus direct checks of ApiClient,
 * SongSearchTask, SuggestFetchThread and UrlFetchThread. The helpers home, list and row come from
 * TextHomeJobsTest and give the activity, its shown fragment and a row of it. The helpers here
 * click through the UI, then wait with AppHost.runUntil, which takes a condition and a limit in
 * milliseconds. SongListFragment.songList and the AppConstants fields are static, so every step
 * reads the list that loaded last, and the language code is reset in a finally block.
 */
package clk.studio.karaoketext;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;

import app.studio.karaokerecord.AppHost;
import app.studio.karaokerecord.R;

import clk.studio.karaoketext.model.Song;
import clk.studio.karaoketext.recording.AppConstants;
import clk.studio.karaoketext.recording.AppUtils;
import clk.studio.karaoketext.recording.SongDatabase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static clk.studio.karaoketext.TextHomeJobsTest.home;
import static clk.studio.karaoketext.TextHomeJobsTest.list;
import static clk.studio.karaoketext.TextHomeJobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rules of Karaoke Text's home and song list (T1, T2): paging, letters, search, retry, refresh, local lists. */
@RunWith(RobolectricTestRunner.class)
public class TextSongListRulesTest {
	/**
	 * Activities built in the tests load from the server as they start, so the server is started
	 * before any of them exists.
	 */
	@Before
	public void setUp() throws Exception {
		AppHost.startServer();
		AppHost.prepareDevice(1500);
	}

	/**
	 * Builds the intent a home-screen launch sends, aimed at Main_KaraokeText; tests that need a
	 * start with extras or with the server down build the activity from it instead of calling
	 * home().
	 */
	private static Intent launcher() {
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), Main_KaraokeText.class.getName());
	}

	/** Shows the drawer entry's list and waits until it has rows. */
	private static SongListFragment open(final Main_KaraokeText home, int entry) throws Exception {
		// The old fragment is kept so the wait can tell the new list from it; waiting for rows
		// alone would pass at once on the old list, which already has rows.
		final SongListFragment before = list(home);
		home.findViewById(entry).performClick();
		// Fails the test unless a different fragment with at least one row appears within 10
		// seconds.
		assertTrue(AppHost.runUntil(() -> list(home) != before && list(home).songListView.getChildCount() > 0, 10000));
		return list(home);
	}

	/**
	 * Reads the static SongListFragment.songList, so it gives the titles of whichever list loaded
	 * last, not of a given fragment.
	 */
	private static List<String> titles() {
		List<String> titles = new ArrayList<>();
		for (Song song : SongListFragment.songList) {
			titles.add(song.getTitle());
		}
		return titles;
	}

	/**
	 * Opens the letter grid, checks that it shows, and clicks the cell at the letter's index in
	 * AppConstants.indexLetters; indexOf gives -1 for a letter not in that array.
	 */
	private static void pickLetter(SongListFragment list, String letter) throws Exception {
		list.getView().findViewById(R.id.llAlpha).performClick();
		GridView grid = list.getView().findViewById(R.id.gridAlpha);
		assertEquals(View.VISIBLE, list.getView().findViewById(R.id.llGridAlpha).getVisibility());
		int position = java.util.Arrays.asList(AppConstants.indexLetters).indexOf(letter);
		grid.performItemClick(null, position, 0);
		assertEquals(View.GONE, list.getView().findViewById(R.id.llGridAlpha).getVisibility());
		// Picking a letter hides the grid and starts a page load; the helper returns once
		// pageLoading is false.
		assertTrue(AppHost.runUntil(() -> !list.pageLoading, 10000));
	}

	private static void search(SongListFragment list, String text) throws Exception {
		list.searchEdit.setText(text);
		// Sends the keyboard's search action, the same path as the search key on the soft
		// keyboard.
		list.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(AppHost.runUntil(() -> !list.pageLoading, 10000));
	}

	@Test
	public void configSetsPagingAShortPageEndsItAndSwipeRefreshReloads() throws Exception {
		// Both values are zeroed first, so the 39 and 999 asserted below can only come from what
		// the app loads at start-up.
		AppConstants.pageSize = 0;
		AppConstants.pageLimit = 0;
		final Main_KaraokeText home = home();
		assertTrue(AppHost.runUntil(() -> home.categoryAdapter != null, 10000));
		assertEquals(39, AppConstants.pageSize);
		assertEquals(999, AppConstants.pageLimit);

		final SongListFragment popular = open(home, R.id.llPopular);
		assertEquals(999, SongListFragment.categoryId);
		assertEquals("Electric Heartbeat", SongListFragment.songList.get(0).getTitle());
		// Scrolling to row 19 of the first 20 asks for page 2, which brings only 2 rows: 20 + 2 =
		// 22.
		popular.songListView.setSelection(19);
		assertTrue(AppHost.runUntil(() -> SongListFragment.songList.size() == 22, 10000));
		// After that short page, reaching the last row must not ask for page 3. A condition that
		// never holds just lets the looper run for 300 ms, and then page is still 2 with 22 rows.
		popular.songListView.setSelection(21);
		AppHost.runUntil(() -> false, 300);
		assertEquals(2, popular.page);
		assertEquals(22, SongListFragment.songList.size());

		// SwipeRefreshLayout has no public getter for its listener, so the private mListener field
		// is read by reflection and called the way a pull would call it.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(popular.swipeRefresh)).onRefresh();
		// Refresh drops the extra page: the list goes back to page 1's 20 rows, and the spinner
		// has stopped.
		assertTrue(AppHost.runUntil(() -> popular.swipeRefresh.isEnabled() && SongListFragment.songList.size() == 20, 10000));
		assertFalse(popular.swipeRefresh.isRefreshing());
		assertEquals(1, popular.page);
	}

	@Test
	public void letterSearchSendsOnlyTheLetterAndAllReloads() throws Exception {
		SongListFragment list = list(home());
		pickLetter(list, "M");
		assertEquals("M", list.alphaText.getText().toString());
		List<String> letterM = titles();
		assertEquals(2, letterM.size());
		for (String title : letterM) {
			assertTrue(title, title.startsWith("M"));
		}
		// A text search, then the same letter again: the cleared search box no longer filters.
		search(list, "rain");
		pickLetter(list, "M");
		assertEquals(letterM, titles());
		// All sends no letter, so the unfiltered first page of 20 rows comes back.
		pickLetter(list, "All");
		assertEquals(20, SongListFragment.songList.size());
	}

	@Test
	public void textSearchIsFilledUpWithYoutubeAndSuggestsTitles() throws Exception {
		final Main_KaraokeText home = home();
		final SongListFragment list = list(home);
		// Typing alone, with no search action, shows the clear button and fetches title
		// suggestions.
		list.searchEdit.setText("rain");
		assertEquals(View.VISIBLE, list.clearButton.getVisibility());
		assertTrue(AppHost.runUntil(() -> list.suggestAdapter != null && list.suggestAdapter.getCount() > 0, 10000));
		assertEquals("Dancing in the Rain", list.suggestAdapter.getItem(0));
		// An empty search loads the unfiltered first page of 20.
		search(list, "");
		assertEquals(20, SongListFragment.songList.size());

		search(list, "rain");
		// The catalogue has one match, song 8, and a YouTube result fills the page; songId 0 and
		// the fromyoutube string as artist mark that row as a video.
		assertEquals(2, SongListFragment.songList.size());
		assertEquals(8, SongListFragment.songList.get(0).getSongId());
		Song video = SongListFragment.songList.get(1);
		assertEquals(0, video.getSongId());
		assertEquals(home.getString(R.string.fromyoutube), video.getArtistName());
		// Clicking the video row opens SingDetails with the video's YouTube link passed as the
		// song's YouTube id extra.
		row(list, 1).findViewById(R.id.llSong).performClick();
		Intent karaokeRecord = shadowOf(home).getNextStartedActivity();
		assertEquals(app.studio.karaokerecord.SingDetails.class.getName(), karaokeRecord.getComponent().getClassName());
		assertEquals(video.getLinkYoutube(), karaokeRecord.getStringExtra(cclk.studio.karaokerecord.data.AppConstants.KEY_SONG_YOUTUBE_ID));

		// Cleared, the list pages on through the catalogue.
		list.clearButton.performClick();
		assertEquals(View.GONE, list.clearButton.getVisibility());
		assertTrue(AppHost.runUntil(() -> !list.pageLoading && SongListFragment.songList.size() == 20, 10000));
		// With the filter gone, row 19 pulls page 2, whose second row, index 21, is checked by
		// title.
		list.songListView.setSelection(19);
		assertTrue(AppHost.runUntil(() -> SongListFragment.songList.size() == 22, 10000));
		assertEquals("Paper Moon Rising", SongListFragment.songList.get(21).getTitle());
	}

	@Test
	public void aStartWithoutNetworkShowsRetryWhichLoadsTheList() throws Exception {
		final Main_KaraokeText home;
		// The server goes down before the activity is built, so the first load fails. The finally
		// block brings it back even if an assertion fails, so later steps and tests are not left
		// offline.
		AppHost.serverDown(true);
		try {
			home = Robolectric.buildActivity(Main_KaraokeText.class, launcher()).setup().get();
			assertTrue(AppHost.runUntil(() -> list(home) != null && list(home).noItemLayout.getVisibility() == View.VISIBLE, 20000));
			assertEquals(home.getString(R.string.nonetwork), ShadowToast.getTextOfLatestToast());
			assertTrue(list(home).retryButton.isEnabled());
		} finally {
			AppHost.serverDown(false);
		}
		// Retry turns itself off as soon as it is clicked, before its load has come back; once 20
		// rows arrive the empty view is hidden.
		list(home).retryButton.performClick();
		assertFalse(list(home).retryButton.isEnabled());
		assertTrue(AppHost.runUntil(() -> SongListFragment.songList.size() == 20, 10000));
		assertEquals(View.GONE, list(home).noItemLayout.getVisibility());
	}

	@Test
	public void localListsReadTheDatabaseAndYourRecordOpensReplay() throws Exception {
		Main_KaraokeText home = home();
		// The song goes into both the records table and the favorites table; its lyric source
		// field holds the take's file path, which the replay screen must receive.
		Song song = new Song();
		song.setSongId(5);
		song.setTitle("Electric Heartbeat");
		song.setLyricSource("/take/5_1_0.mp3");
		SongDatabase db = new SongDatabase(home);
		db.insertRecord(song);
		db.insertFavorite(song);
		db.close();

		SongListFragment records = open(home, R.id.llYourRecord);
		assertEquals(1, SongListFragment.songList.size());
		row(records, 0).findViewById(R.id.llSong).performClick();
		// A record row opens RePlay, not the sing screen, and passes the lyric source as the file
		// name.
		Intent replay = shadowOf(home).getNextStartedActivity();
		assertEquals(RePlay.class.getName(), replay.getComponent().getClassName());
		assertEquals("/take/5_1_0.mp3", replay.getStringExtra(AppConstants.FILE_NAME_KEY));

		SongListFragment favorites = open(home, R.id.llFavorite);
		assertEquals(titles().toString(), "[Electric Heartbeat]");
		row(favorites, 0).findViewById(R.id.llSong).performClick();
		assertEquals(SingDetails.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// The entry shown already only closes the drawer.
		home.findViewById(R.id.llFavorite).performClick();
		assertSame(favorites, list(home));
	}

	@Test
	public void savedLanguageDrawerAndBackRules() throws Exception {
		// The language is saved before the activity starts so that start-up reads it; with vi the
		// list holds 5 songs.
		AppUtils.putPrefString(RuntimeEnvironment.getApplication(), AppUtils.langCodeKey, "vi");
		// The promo sent as JSON with StatusId 1 decides what the last Back press does.
		Intent intent = launcher().putExtra(AppConstants.AD_DATA_SHOW_KEY, "{\"StatusId\":1,\"Name\":\"Promo\",\"PackageName\":\"a.b\"}");
		final Main_KaraokeText home = Robolectric.buildActivity(Main_KaraokeText.class, intent).setup().get();
		try {
			assertTrue(AppHost.runUntil(() -> list(home) != null && SongListFragment.songList.size() > 0, 10000));
			assertEquals("vi", AppConstants.languageCode);
			assertEquals(5, SongListFragment.songList.size());
		} finally {
			// languageCode is static, so it is cleared even when an assertion fails, keeping vi
			// out of later tests.
			AppConstants.languageCode = null;
		}
		final DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
		final View panel = home.findViewById(R.id.llLeft);
		drawer.openDrawer(panel, false);
		// The latest dialog is noted now; if Back opened a new one, getLatestDialog would no
		// longer return this one.
		android.app.Dialog loading = ShadowDialog.getLatestDialog();
		// Back with the drawer open only closes it (Robolectric does not run the closing slide).
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertSame(loading, ShadowDialog.getLatestDialog());
		drawer.closeDrawer(panel, false);
		// A promo with status 1 turns Back into its info dialog instead of the exit dialog.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The install button shows that the dialog on screen is the promo's info dialog.
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btnInstall));
	}

	/** Next from the soft keyboard comes without a key event: the box moves on, no search starts. */
	@Test
	public void keyboardNextStartsNoSearch() throws Exception {
		SongListFragment list = list(home());
		list.searchEdit.setText("rain");
		// IME_ACTION_NEXT arrives here with no KeyEvent, which is how the soft keyboard sends it.
		list.searchEdit.onEditorAction(EditorInfo.IME_ACTION_NEXT);
		assertFalse(list.pageLoading);
	}

	/** A further page joins the shown list on the UI thread, where the list view is told of it. */
	@Test
	public void aFurtherPageJoinsTheShownListOnTheUiThread() throws Exception {
		final SongListFragment list = list(home());
		// With page set to 2 the task fetches the second page and adds it to the rows already
		// shown.
		list.page = 2;
		SongSearchTask search = new SongSearchTask(list);
		search.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
		// get waits only for the background work. The count is still 20 right after it because the
		// rows are added on the UI thread, which runs only inside runUntil.
		search.get(10, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(20, list.songAdapter.getCount());
		assertTrue(AppHost.runUntil(() -> list.songAdapter.getCount() > 20, 10000));
	}

	/** Suggestions that arrive after the list has left its screen are dropped. */
	@Test
	public void suggestionsAfterTheListLeftAreDropped() throws Exception {
		// The fragment is new and never attached to an activity, like a list that has left its
		// screen.
		SuggestFetchThread fetch = new SuggestFetchThread(new SongListFragment(), "rain");
		final Throwable[] thrown = new Throwable[1];
		// The handler records any exception from the thread, since an exception thrown on another
		// thread does not fail the test on its own.
		fetch.setUncaughtExceptionHandler((thread, e) -> thrown[0] = e);
		fetch.start();
		fetch.join(10000);
		assertEquals(null, thrown[0]);
	}

	/** A suggestion or video host answering with an error status gives no result. */
	@Test
	public void anErrorStatusFromTheSuggestionOrVideoHostGivesNoResult() throws Exception {
		String missing = clk.studio.karaoketext.webservice.ApiClient.serverUrl("http://host.example/missing/");
		// The missing path answers with an error status, and both calls must give an empty string
		// instead of a result.
		assertEquals("", clk.studio.karaoketext.webservice.ApiClient.fetchSuggestions(missing, "rain"));
		assertEquals("", clk.studio.karaoketext.webservice.ApiClient.searchYoutube(missing, "rain", "video", "key", 20));
	}

	/** Requests are signed with the time in GMT+7 whatever the device's zone. */
	@Test
	public void theRequestTimeIsGmtPlus7InAnyZone() throws Exception {
		// The default zone is saved and restored in finally, since TimeZone.setDefault changes it
		// for the whole JVM and so for later tests.
		java.util.TimeZone zone = java.util.TimeZone.getDefault();
		java.text.SimpleDateFormat gmt7 = new java.text.SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		gmt7.setTimeZone(java.util.TimeZone.getTimeZone("GMT+07:00"));
		try {
			// New York is hours away from GMT+7, so a time written in the device's zone would
			// parse hours off now and fail the one-minute check.
			java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("America/New_York"));
			long at = gmt7.parse(clk.studio.karaoketext.webservice.ApiClient.currentTimestamp()).getTime();
			assertTrue(Math.abs(at - System.currentTimeMillis()) < 60000);
		} finally {
			java.util.TimeZone.setDefault(zone);
		}
	}

	/** The cached shop page keeps a character whose bytes fall into two reads. */
	@Test
	public void theCachedShopPageKeepsACharacterSplitBetweenReads() throws Exception {
		// There are 2047 one-byte characters, then one that takes two bytes in UTF-8, so its bytes
		// sit at indices 2047 and 2048 and straddle the 2048-byte mark.
		final byte[] page = (new String(new char[2047]).replace('\0', 'a') + "\u0129").getBytes("UTF-8");
		AppHost.server.createContext("/split", ex -> {
			ex.sendResponseHeaders(200, page.length);
			ex.getResponseBody().write(page);
			ex.close();
		});
		Main_KaraokeText home = Robolectric.buildActivity(Main_KaraokeText.class).get();
		// run is called directly, not start, so the fetch ends on this thread before the
		// assertion.
		new UrlFetchThread(home, clk.studio.karaoketext.webservice.ApiClient.serverUrl("http://shop.example/split")).run();
		// The stored page must equal the whole decoded text, with the split character intact.
		assertEquals(new String(page, "UTF-8"), AppUtils.getPrefString(home, "shop"));
	}

	/** A list left while its page is on the way keeps that page out of the list shown next. */
	@Test
	public void aListLeftWhileItsPageLoadsKeepsItOutOfTheNextList() throws Exception {
		final Main_KaraokeText home = home();
		List<String> newest = titles();
		// executePendingTransactions attaches the Popular fragment now, so its page load starts
		// before the sleep.
		home.findViewById(R.id.llPopular).performClick();
		home.getSupportFragmentManager().executePendingTransactions();
		final SongListFragment popular = list(home);
		// The page has come; the UI thread, not run meanwhile, has not taken it yet.
		Thread.sleep(1500);
		home.findViewById(R.id.llNewest).performClick();
		home.getSupportFragmentManager().executePendingTransactions();
		final SongListFragment shown = list(home);
		assertTrue(AppHost.runUntil(() -> !popular.pageLoading && !shown.pageLoading, 10000));
		// The Newest list must match the titles taken before and hold exactly 20 rows, so no
		// Popular rows reached it.
		assertEquals(newest, titles());
		assertEquals(20, shown.songAdapter.getCount());
	}
}
