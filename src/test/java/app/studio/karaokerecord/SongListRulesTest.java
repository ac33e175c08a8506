/*
 * Checks the Karaoke Record song lists in Robolectric: paging that ends on a short page, bundled
 * songs shown when the server does not answer, the letter grid, the search box, favourites and
 * category lists. Each test starts the local server, opens the home screen through the helpers
 * shared from KaraokeRecordJobsTest, and waits with AppHost.runUntil until the fragment's
 * songAdapter count and endReached flag settle. Changing the locale or taking the server down must
 * be undone after every test, which tearDown does. Several checks drive list callbacks such as
 * onScroll and onEditorAction directly to reach states a user gets to by scrolling or typing.
 */
package app.studio.karaokerecord;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.ListView;

import cclk.studio.karaokerecord.data.AppConstants;
import cclk.studio.karaokerecord.data.AppUtils;

import java.util.Arrays;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static app.studio.karaokerecord.KaraokeRecordJobsTest.home;
import static app.studio.karaokerecord.KaraokeRecordJobsTest.launch;
import static app.studio.karaokerecord.KaraokeRecordJobsTest.list;
import static app.studio.karaokerecord.KaraokeRecordJobsTest.row;
import static app.studio.karaokerecord.KaraokeRecordJobsTest.scrollToEnd;
import static app.studio.karaokerecord.KaraokeRecordJobsTest.tap;
import static app.studio.karaokerecord.KaraokeRecordJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Karaoke Record's song lists: paging, the bundled fallback, the letter grid and the search box. */
@RunWith(RobolectricTestRunner.class)
public class SongListRulesTest {
	/**
	 * The default locale is kept at construction so tearDown can undo the tests that change it.
	 */
	private final Locale locale = Locale.getDefault();

	@Before
	public void setUp() throws Exception {
		AppHost.startServer();
		AppHost.serverDown(false);
		AppHost.prepareDevice(1000);
	}

	@After
	public void tearDown() throws Exception {
		Locale.setDefault(locale);
		// A test that took the server down must not leave it down for the next one.
		AppHost.serverDown(false);
	}

	/**
	 * Reads the title text of a shown row, through row, which goes by the list's visible children.
	 */
	private static String title(ListView list, int position) {
		return text(row(list, position).findViewById(R.id.songTitle));
	}

	/**
	 * The fragment's own list of songs; paging is driven by scrolling it to its end.
	 */
	private static ListView songs(SongListFragment fragment) {
		return (ListView) fragment.getView().findViewById(R.id.lstContent);
	}

	/** Taps a cell of the letter grid, opened by its toggle. */
	private static void letter(SongListFragment fragment, String letter) {
		fragment.getView().findViewById(R.id.llAlpha).performClick();
		GridView grid = (GridView) fragment.getView().findViewById(R.id.gridAlpha);
		assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.llGridAlpha).getVisibility());
		// The grid's cells are expected in the order of LETTER_INDEX, so a letter's cell is its
		// index there.
		int position = java.util.Arrays.asList(cclk.studio.karaokerecord.data.AppConstants.LETTER_INDEX).indexOf(letter);
		// The cell's view comes from the adapter, since the grid may hold no laid-out child at
		// that position.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		// Choosing a letter is expected to close the grid again.
		assertEquals(View.GONE, fragment.getView().findViewById(R.id.llGridAlpha).getVisibility());
	}

	@Test
	public void pagingStopsOnAShortPage() throws Exception {
		final Main main = home();
		final SongListFragment fragment = list(main);
		scrollToEnd(songs(fragment));
		// A first page of 20 and a second of 2 give 22 rows; the page of 2 is short, so paging
		// must stop there.
		assertTrue(AppHost.runUntil(() -> fragment.songAdapter.getCount() == 22 && !fragment.endReached, 10000));
		// Once the short page is in, loading stays true and blocks further requests, so another
		// scroll to the end leaves pageNumber at 2.
		assertTrue(fragment.loading);
		scrollToEnd(songs(fragment));
		assertEquals(2, fragment.pageNumber);

		tap(main, R.id.llArtist);
		final Artist artist = (Artist) AppHost.follow(main);
		// Four artists are a short first page, so a scroll to the end must not move page past 1.
		assertTrue(AppHost.runUntil(() -> artist.artists.size() == 4 && !artist.reachedEnd, 10000));
		ListView artists = (ListView) artist.findViewById(R.id.lstArtist);
		scrollToEnd(artists);
		assertTrue(artist.loading);
		assertEquals(1, artist.page);

		artists.performItemClick(row(artists, 0), 0, 0);
		final SongByArtist byArtist = (SongByArtist) AppHost.follow(artist);
		// Likewise the artist's 6 songs are a short first page, and scrolling keeps page at 1 and
		// the count at 6.
		assertTrue(AppHost.runUntil(() -> byArtist.songs.size() == 6 && !byArtist.endReached, 10000));
		scrollToEnd((ListView) byArtist.findViewById(R.id.lstSongByArtist));
		assertTrue(byArtist.loading);
		assertEquals(1, byArtist.page);
		assertEquals(6, byArtist.songs.size());
	}

	@Test
	public void noAnswerListsTheBundledSongsOfTheDeviceLanguage() throws Exception {
		// A Vietnamese default locale selects the Vietnamese bundled songs.
		Locale.setDefault(new Locale("vi"));
		Splash splash = launch().get();
		// The server is taken down only after Splash has started its next screen, so that only the
		// song list goes unanswered.
		assertTrue(AppHost.runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 10000));
		AppHost.serverDown(true);
		final Main main = (Main) AppHost.follow(splash);
		// The bundle gives 5 songs, and loading stays true so no further page is asked for.
		assertTrue(AppHost.runUntil(() -> list(main).songAdapter.getCount() == 5, 20000));
		assertEquals("Chiều Mưa Phố Cũ", title(songs(list(main)), 0));
		assertTrue(list(main).loading);

		// With French as the default, the next list is expected to show a bundle of 10 songs other
		// than the Vietnamese one.
		Locale.setDefault(Locale.FRENCH);
		tap(main, R.id.llPopular);
		assertTrue(AppHost.runUntil(() -> list(main).songAdapter.getCount() == 10 && !list(main).endReached, 20000));
		assertEquals("Summer Rain on the Harbour", title(songs(list(main)), 0));
		assertEquals("Hold On to the Morning", title(songs(list(main)), 9));
	}

	@Test
	public void letterGridFiltersAndAllReloads() throws Exception {
		final SongListFragment fragment = list(home());
		// # filters to titles starting with a digit: 2 songs, the first being 24 Candles.
		letter(fragment, "#");
		assertTrue(AppHost.runUntil(() -> fragment.songAdapter.getCount() == 2 && !fragment.endReached, 10000));
		assertEquals("24 Candles", title(songs(fragment), 0));
		assertEquals("#", fragment.alphaLabel.getText().toString());

		letter(fragment, "D");
		assertTrue(AppHost.runUntil(() -> fragment.songAdapter.getCount() == 1 && !fragment.endReached, 10000));
		assertEquals("Dancing in the Rain", title(songs(fragment), 0));
		// Picking the letter already chosen is expected to start no new load, so endReached stays
		// false.
		letter(fragment, "D");
		assertFalse(fragment.endReached);
		fragment.searchInput.setText("lighthouse");
		// A search in between means that picking D again must reload its single song.
		fragment.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(AppHost.runUntil(() -> fragment.songAdapter.getCount() == 2 && !fragment.endReached, 10000));
		letter(fragment, "D");
		assertTrue(AppHost.runUntil(() -> fragment.songAdapter.getCount() == 1 && !fragment.endReached, 10000));

		// All drops the filter: the full first page of 20 returns and the label reads All.
		letter(fragment, "All");
		assertTrue(AppHost.runUntil(() -> fragment.songAdapter.getCount() == 20 && !fragment.endReached, 10000));
		assertEquals("Xylophone Dreams", title(songs(fragment), 0));
		assertEquals("All", fragment.alphaLabel.getText().toString());
	}

	@Test
	public void searchBoxSuggestsClearsAndReloadsWhenEmpty() throws Exception {
		final SongListFragment fragment = list(home());
		fragment.searchInput.setText("falling");
		// Any text in the box shows the clear button at once.
		assertEquals(View.VISIBLE, fragment.clearButton.getVisibility());
		// The suggestion adapter is built after the suggestion request answers, so it may still be
		// null while waiting.
		assertTrue(AppHost.runUntil(() -> fragment.suggestionAdapter != null && fragment.suggestionAdapter.getCount() == 1, 10000));
		// choosing the suggestion, as the drop-down does: its text into the box, then the item listener
		fragment.searchInput.setText(fragment.suggestionAdapter.getItem(0));
		fragment.searchInput.getOnItemClickListener().onItemClick(null, null, 0, 0);
		assertTrue(AppHost.runUntil(() -> fragment.songAdapter.getCount() == 2 && !fragment.endReached, 10000));
		assertEquals("Falling Stars", title(songs(fragment), 0));

		// Clearing empties the box and hides the clear button.
		fragment.clearButton.performClick();
		assertEquals("", fragment.searchInput.getText().toString());
		assertEquals(View.GONE, fragment.clearButton.getVisibility());
		// Searching with an empty box reloads the unfiltered list.
		fragment.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(AppHost.runUntil(() -> fragment.songAdapter.getCount() == 20 && !fragment.endReached, 10000));
		assertEquals("Xylophone Dreams", title(songs(fragment), 0));
	}

	@Test
	public void likeTogglesTheSongInTheFavoriteList() throws Exception {
		final Main main = home();
		assertTrue(row(songs(list(main)), 0).findViewById(R.id.llSong).performClick());
		SingDetails details = (SingDetails) AppHost.follow(main);
		android.widget.ImageView like = (android.widget.ImageView) details.findViewById(R.id.imgLike);
		tap(details, R.id.llLike);
		// The heart image must switch to btn_liked on the first tap and back to btn_like on the
		// second.
		assertEquals(R.drawable.btn_liked, shadowOf(like.getDrawable()).getCreatedFromResId());
		tap(main, R.id.llFavorite);
		assertTrue(AppHost.runUntil(() -> list(main).songAdapter.getCount() == 1, 5000));
		assertEquals("Xylophone Dreams", title(songs(list(main)), 0));

		tap(details, R.id.llLike);
		assertEquals(R.drawable.btn_like, shadowOf(like.getDrawable()).getCreatedFromResId());
		// Another list is opened first so that picking Favorite again reloads it instead of
		// keeping the old rows.
		tap(main, R.id.llRecent);
		tap(main, R.id.llFavorite);
		assertTrue(AppHost.runUntil(() -> list(main).songAdapter.getCount() == 0 && !list(main).endReached, 5000));
	}

	/** A category's list added beside the one shown, as a pager keeps its neighbouring tabs alive. */
	private static SongListFragment category(Main main, int id) {
		SongListFragment fragment = new SongListFragment();
		Bundle args = new Bundle();
		// These argument keys and the category id select which category the fragment lists.
		args.putString("typeClip", AppUtils.CATEGORY_LIST);
		args.putInt("categoryId", id);
		fragment.setArguments(args);
		// commitNow adds the fragment at once, so it starts loading beside the shown list.
		main.getSupportFragmentManager().beginTransaction().add(R.id.content_frame, fragment).commitNow();
		return fragment;
	}

	@Test
	public void twoCategoryListsShowAndOpenTheirOwnSongs() throws Exception {
		final Main main = home();
		final SongListFragment pop = category(main, 1), rock = category(main, 2);
		// Both fragments are alive together, and each must show its own category's count: 5 and 3.
		assertTrue(AppHost.runUntil(() -> !pop.endReached && !rock.endReached
				&& pop.songAdapter.getCount() == 5 && rock.songAdapter.getCount() == 3, 10000));
		assertTrue(row(songs(pop), 0).findViewById(R.id.llSong).performClick());
		// The opened song must be one of category 1's five titles, not one of category 2's.
		String opened = shadowOf(main).getNextStartedActivity().getStringExtra(AppConstants.KEY_SONG_TITLE);
		assertTrue(opened, Arrays.asList("Paper Moon Rising", "Electric Heartbeat", "Runaway Summer",
				"Dancing in the Rain", "Morning Coffee").contains(opened));
	}

	@Test
	public void aFurtherPageReachesTheShownListOnTheUiThread() throws Exception {
		final SongListFragment fragment = list(home());
		// the list's own callback as the last row comes into view
		fragment.onScroll(songs(fragment), 0, 20, 20);
		// The sleep lets background work finish without running the main looper; the count still
		// at 20 shows the new page is only added on the UI thread.
		Thread.sleep(1500);
		assertEquals(20, fragment.songAdapter.getCount());
		assertTrue(AppHost.runUntil(() -> fragment.songAdapter.getCount() == 22 && !fragment.endReached, 10000));
	}

	/** Picks a drawer entry, which replaces the list at once, before the old list's load ends. */
	private static SongListFragment leave(Main main, int entry) {
		// The click must be handled, and executePendingTransactions makes the drawer's replacement
		// take effect at once.
		assertTrue(main.findViewById(entry).performClick());
		main.getSupportFragmentManager().executePendingTransactions();
		return (SongListFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	@Test
	public void listsLeftWhileLoadingAndOtherKeyboardActionsCrashNothing() throws Exception {
		final Main main = home();
		final SongListFragment newest = list(main);
		// A keyboard action other than search is expected to start no load, so endReached stays
		// false.
		newest.searchInput.onEditorAction(EditorInfo.IME_ACTION_NEXT);
		assertFalse(newest.endReached);
		newest.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Popular replaces Newest while Newest is still loading its search.
		final SongListFragment popular = leave(main, R.id.llPopular);
		popular.searchInput.setText("rain");
		popular.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		leave(main, R.id.llNewest);
		// Both lists that were left while loading must still settle without a crash.
		assertTrue(AppHost.runUntil(() -> !newest.endReached && !popular.endReached, 10000));
	}

	@Test
	public void aFailedArtistPageIsAskedForAgain() throws Exception {
		final Main main = home();
		tap(main, R.id.llArtist);
		final Artist artist = (Artist) AppHost.follow(main);
		assertTrue(AppHost.runUntil(() -> artist.artists.size() == 4 && !artist.reachedEnd, 10000));
		artist.loading = false; // as after a full first page
		// The server goes down just before the second page is asked for, so that request fails.
		AppHost.serverDown(true);
		scrollToEnd((ListView) artist.findViewById(R.id.lstArtist));
		// After the failure, page stays at 1 so that page is asked for again, and the nonetwork
		// toast shows.
		assertTrue(AppHost.runUntil(() -> !artist.reachedEnd, 10000));
		assertEquals(1, artist.page);
		assertEquals(artist.getString(R.string.nonetwork), ShadowToast.getTextOfLatestToast());
	}
}
