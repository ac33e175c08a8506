/*
 * Robolectric tests that drive Karaoke Text from its launcher through replaying a stored take,
 * browsing artists, choosing a language and opening the shop, all against the server
 * AppHost.startServer brings up once for the class. startMain launches Main_KaraokeText with a
 * launcher intent and returns only when its content list has rows and AppConstants.linkShare is
 * set. Each test reaches later screens by clicking views and taking the started activity from
 * AppHost.follow, and polls with AppHost.runUntil for results that arrive later. The static
 * helpers rows, row, storeTake and recordRows are shared with the other test classes in this
 * package.
 */
package clk.studio.karaoketext;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import app.studio.karaokerecord.AppHost;
import app.studio.karaokerecord.R;
import clk.studio.karaoketext.model.Song;
import clk.studio.karaoketext.recording.AppConstants;
import clk.studio.karaoketext.recording.AppUtils;
import clk.studio.karaoketext.recording.SongDatabase;
import clk.studio.karaoketext.webservice.ApiClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Karaoke Text's jobs T5-T8, from its launcher against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TextMoreJobsTest {

	/**
	 * Runs once before any test here, so every test in the class shares one server.
	 */
	@BeforeClass
	public static void server() throws Exception {
		AppHost.startServer();
	}

	/** Karaoke Text from its launcher, once it has registered, read its config and listed Newest. */
	static ActivityController<Main_KaraokeText> startMain() throws Exception {
		// Called before the activity is built, so the launch sees the prepared device.
		AppHost.prepareDevice(6000);
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), Main_KaraokeText.class);
		ActivityController<Main_KaraokeText> main = Robolectric.buildActivity(Main_KaraokeText.class, intent).setup();
		// Both conditions are awaited together for up to 10 s; later share checks build on a
		// non-null linkShare, and a missing list or adapter simply reads as 0 rows.
		assertTrue(AppHost.runUntil(() -> rows(main.get(), R.id.lstContent) > 0 && AppConstants.linkShare != null, 10000));
		return main;
	}

	static int rows(Activity activity, int listId) {
		ListView list = (ListView) activity.findViewById(listId);
		// Returns 0 instead of throwing when the list is absent or its adapter is not set yet,
		// which lets runUntil poll from before the list is filled.
		return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	static View row(Activity activity, int listId, int position) {
		ListView list = (ListView) activity.findViewById(listId);
		// Asks the adapter for a new row view (null convertView) rather than a laid-out child, so
		// it works before layout; the list and adapter must already exist.
		return list.getAdapter().getView(position, null, list);
	}

	/** A sung take of the song and its record row, as SingPlay1 stores them (PlayerPrepareThread's name). */
	static File storeTake(Context context, int songId, String title) throws Exception {
		// The "_1.mp3" suffix is the one SingPlay1 gives a take recorded with a headset (see
		// withAHeadsetTheTakeIsMixedWithTheBeat).
		File take = new File(AppUtils.getRecordPath(songId) + "_1.mp3");
		// The file is given 4096 bytes because an empty take file is left out of the recordings
		// list (see recordingsListHoldsOnlyThisSongsTakesOldestFirstByAge).
		Files.write(take.toPath(), new byte[4096]);
		Song song = new Song();
		song.setSongId(songId);
		song.setTitle(title);
		// It is handed an ApiClient, so callers need the class's server started first.
		song.loadDetails(new ApiClient(context));
		// The record row keeps the take's path in lyricSource, which is what list kind 2 returns
		// it in.
		song.setLyricSource(take.getPath());
		SongDatabase database = new SongDatabase(context);
		database.insertRecord(song);
		database.close();
		return take;
	}

	static int recordRows(Context context) {
		SongDatabase database = new SongDatabase(context);
		// List kind 2 is the one insertRecord fills; T5 expects it to drop to 0 after a delete.
		int rows = database.getSongs(2).size();
		database.close();
		return rows;
	}

	@Test
	public void T5_yourRecordReplaysTakeWithLyricsThenDeletesIt() throws Exception {
		Main_KaraokeText main = startMain().get();
		File take = storeTake(main, 1, "Paper Moon Rising");
		main.findViewById(R.id.llYourRecord).performClick();
		// Only the take stored just above exists, so exactly one row is expected.
		assertTrue(AppHost.runUntil(() -> rows(main, R.id.lstContent) == 1, 5000));
		row(main, R.id.lstContent, 0).findViewById(R.id.llSong).performClick();
		RePlay replay = (RePlay) AppHost.follow(main);
		assertEquals("Paper Moon Rising", ((TextView) replay.findViewById(R.id.txtTitle)).getText().toString());
		File lyric = new File(AppUtils.getLyricPath(1));
		// RePlay writes the song's lyric file once it opens; the test waits for it before playing.
		assertTrue(AppHost.runUntil(lyric::exists, 5000));

		replay.findViewById(R.id.imgPlayPause).performClick();
		assertTrue(replay.mPlayer.isPlaying());
		// The replayed take shows a total time of 0:06; RePlay's seek test relies on this length.
		assertTrue(AppHost.runUntil(() -> replay.totalTimeView.getText().toString().equals("0:06"), 5000));
		replay.findViewById(R.id.imgPlayPause).performClick();
		assertFalse(replay.mPlayer.isPlaying());

		replay.findViewById(R.id.llDel).performClick();
		// Confirms the delete dialog; the take file goes away some time later, hence the poll.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppHost.runUntil(() -> !take.exists(), 3000));
		assertEquals(0, recordRows(main));
		assertTrue(replay.isFinishing());
		// RePlay's result is fed back to Main_KaraokeText by hand, and the home list is then
		// expected to reload and show no takes.
		shadowOf(main).receiveResult(replay.getIntent(), shadowOf(replay).getResultCode(), null);
		assertTrue(AppHost.runUntil(() -> rows(main, R.id.lstContent) == 0, 5000));
	}

	@Test
	public void T6_artistOpensItsSongsThenASongsDetails() throws Exception {
		Main_KaraokeText main = startMain().get();
		main.findViewById(R.id.llArtist).performClick();
		Artist artist = (Artist) AppHost.follow(main);
		// The artist list is expected to hold 4 artists, with Ava Stone first.
		assertTrue(AppHost.runUntil(() -> rows(artist, R.id.lstArtist) == 4, 5000));
		assertEquals("Ava Stone", ((TextView) row(artist, R.id.lstArtist, 0).findViewById(R.id.txtName)).getText().toString());
		ListView artists = (ListView) artist.findViewById(R.id.lstArtist);
		// Clicks the second artist (position 1, id 1), which is expected to open SongByArtist
		// titled Luna Harbor with 5 songs.
		artists.performItemClick(row(artist, R.id.lstArtist, 1), 1, 1);
		SongByArtist songs = (SongByArtist) AppHost.follow(artist);
		assertEquals("Luna Harbor", ((TextView) songs.findViewById(R.id.txtTitle)).getText().toString());
		assertTrue(AppHost.runUntil(() -> rows(songs, R.id.lstSongByArtist) == 5, 5000));
		row(songs, R.id.lstSongByArtist, 0).findViewById(R.id.llSong).performClick();
		SingDetails details = (SingDetails) AppHost.follow(songs);
		// The details screen must carry the id and title of the first song of that list.
		assertEquals(songs.songs.get(0).getSongId(), details.song.getSongId());
		assertEquals(songs.songs.get(0).getTitle(), ((TextView) details.findViewById(R.id.txtTitle)).getText().toString());
	}

	@Test
	public void T7_chosenLanguageIsStoredMarkedAndUsedForRequests() throws Exception {
		ActivityController<Main_KaraokeText> home = startMain();
		Main_KaraokeText main = home.get();
		main.findViewById(R.id.llSettings).performClick();
		Settings settings = (Settings) AppHost.follow(main);
		ListView languages = (ListView) settings.findViewById(R.id.lstLanguage);
		// Row 4 of the language list is Vietnamese; picking it must store "vi" and move the check
		// mark there alone.
		assertEquals("Vietnamese", ((TextView) row(settings, R.id.lstLanguage, 4).findViewById(R.id.txtName)).getText().toString());
		languages.performItemClick(row(settings, R.id.lstLanguage, 4), 4, 4);
		assertEquals("vi", AppUtils.getPrefString(settings, AppUtils.langCodeKey));
		assertEquals(View.VISIBLE, row(settings, R.id.lstLanguage, 4).findViewById(R.id.imgActive).getVisibility());
		assertEquals(View.GONE, row(settings, R.id.lstLanguage, 1).findViewById(R.id.imgActive).getVisibility());

		settings.findViewById(R.id.llBack).performClick();
		assertTrue(settings.isFinishing());
		// Pausing and resuming the home activity stands for the return from Settings before the
		// artist list is asked for again, now expected in Vietnamese with 2 artists.
		home.pause().resume();
		main.findViewById(R.id.llArtist).performClick();
		Artist artist = (Artist) AppHost.follow(main);
		assertTrue(AppHost.runUntil(() -> rows(artist, R.id.lstArtist) == 2, 5000));
		assertEquals("Ho\u00e0ng Nam", ((TextView) row(artist, R.id.lstArtist, 0).findViewById(R.id.txtName)).getText().toString());
	}

	@Test
	public void T8_shopShowsCachedPageAndBackArrowCloses() throws Exception {
		Main_KaraokeText main = startMain().get();
		// Waits until the cached shop page has arrived; a value as short as the next test's
		// "<html>short</html>" (18 chars) would not count.
		assertTrue(AppHost.runUntil(() -> AppUtils.getPrefString(main, "shop").length() > 100, 5000));
		main.findViewById(R.id.llPro).performClick();
		Shop shop = (Shop) AppHost.follow(main);
		ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) shop.findViewById(R.id.wv)).getLastLoadDataWithBaseURL();
		assertTrue(page.data.contains("Karaoke Shop"));
		// The cached page is loaded with the shop address as its base URL.
		assertEquals(ApiClient.serverUrl("http://shop.example"), page.baseUrl);
		ViewGroup toolbar = (ViewGroup) shop.findViewById(R.id.toolbar);
		// The toolbar's back arrow is an ImageButton child, so every ImageButton in it is clicked;
		// that click must finish Shop.
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			if (toolbar.getChildAt(i) instanceof ImageButton) {
				toolbar.getChildAt(i).performClick();
			}
		}
		assertTrue(shop.isFinishing());
	}

	@Test
	public void shopWithoutCachedPageLoadsTheLiveAddress() {
		AppHost.prepareDevice(6000);
		// With only a short cached page, Shop is expected to load the live shop address instead of
		// the cache.
		AppUtils.putPrefString(RuntimeEnvironment.getApplication(), "shop", "<html>short</html>");
		Shop shop = Robolectric.buildActivity(Shop.class).setup().get();
		assertEquals(ApiClient.serverUrl("http://shop.example"), shadowOf((WebView) shop.findViewById(R.id.wv)).getLastLoadedUrl());
	}
}
