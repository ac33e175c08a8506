/*
 * End-to-end Robolectric tests, one per user task, that enter through the launcher intent or a
 * screen's own intent and drive Splash, Main, the song lists, details, recording, replay, artists,
 * settings and saved songs against the KaraokeServer AppHost runs. setUp makes the server
 * reachable, fixes every media length at 1500 ms and feeds 8820 bytes of microphone data; tearDown
 * restores the address after a test takes the server down. The static helpers here are shared with
 * the other test classes. Each one that acts also idles the main looper, so posted work is done
 * before anything is asserted. Screens are reached by turning the last started intent into a live
 * activity.
 */
package app.studio.karaokerecord;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cclk.studio.karaokerecord.data.AppConstants;
import cclk.studio.karaokerecord.data.SongDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One test a job of Karaoke Record (JOBS.md R1-R9), from the launcher or the screen's intent, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class KaraokeRecordJobsTest {
	/**
	 * Joined to the external storage path by plain string concatenation in the helpers and tests
	 * below.
	 */
	static final String ROOT = AppConstants.ROOT_FOLDER;

	@Before
	public void setUp() throws Exception {
		AppHost.startServer();
		AppHost.serverDown(false);
		// R5 relies on both numbers: 1500 comes back as both lengths and the take holds 44 plus
		// 8820 bytes.
		AppHost.prepareDevice(1500);
		RecordingRulesTest.boundedMicrophone(8820);
	}

	@After
	public void tearDown() throws Exception {
		// The address is a global system property, so leaving R1's dead port would break every
		// later test in the run.
		AppHost.serverDown(false);
	}

	/** Splash from the manifest's launcher intent, taken to resumed. */
	static ActivityController<Splash> launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Resolving the launcher intent through the package manager checks that the manifest
		// declares this launcher entry; a null resolve fails here with an exception.
		intent.setComponent(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.getComponentName());
		return Robolectric.buildActivity(Splash.class, intent).setup();
	}

	/** Main as Splash opens it, with its first song page loaded. */
	static Main home() throws Exception {
		final Splash splash = launch().get();
		// Splash moves on only after its load, so waiting for a started intent avoids racing that
		// load.
		assertTrue(AppHost.runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 10000));
		final Main main = (Main) AppHost.follow(splash);
		// Main counts as ready once its categories and SongListFragment's static song list are
		// both non-empty.
		assertTrue(AppHost.runUntil(() -> main.categories.size() > 0 && SongListFragment.songs.size() > 0, 10000));
		return main;
	}

	static SongListFragment list(Main main) {
		// Idling first commits pending fragment transactions, so findFragmentById returns the
		// fragment now shown.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return (SongListFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/** The row the list shows at a position, bound by its adapter. */
	static View row(ListView list, int position) {
		// With no recycled view the adapter builds and binds a fresh row, so rows that are not
		// laid out can still be read.
		return list.getAdapter().getView(position, null, list);
	}

	/** Scrolls a list to its last row, as a fling would. */
	static void scrollToEnd(ListView list) {
		// Selecting the last position brings the list to its end; R3 then expects the next page to
		// be added.
		list.setSelection(list.getCount() - 1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static void tap(Activity activity, int id) {
		// performClick returns true only when a click listener ran, so the assert fails on a view
		// with no handler.
		assertTrue(activity.findViewById(id).performClick());
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static void press(DialogInterface dialog, int which) {
		((AlertDialog) dialog).getButton(which).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/**
	 * Names follow the app's take pattern: link, time, then 0.wav, e.g. 7s8Stqcbnr3 and
	 * 1700000000000 give 7s8Stqcbnr317000000000000.wav; the content is bytes zeros.
	 */
	static File recording(String link, long time, int bytes) throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory() + ROOT);
		// The mkdirs result is ignored, since the folder may already exist.
		dir.mkdirs();
		File file = new File(dir, link + time + "0.wav");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[bytes]);
		}
		return file;
	}

	/** The views the server counts for a song, read from its own search reply. */
	static int views(String title) throws Exception {
		// Spaces become %20 so the title can go into the query string.
		URL url = new URL(System.getProperty("karaoke.server") + "api/v1/SearchSong?countryCode=en&keywords=" + title.replace(" ", "%20"));
		try (InputStream in = url.openStream(); Scanner s = new Scanner(in, "UTF-8")) {
			// The \A delimiter makes the whole body one token.
			String body = s.useDelimiter("\\A").next();
			// The greedy leading .* keeps the digits of the last ViewCount in the body, e.g.
			// {"ViewCount":41} gives 41; . does not match line breaks, so a one-line reply is
			// expected.
			return Integer.parseInt(body.replaceAll(".*\"ViewCount\":(\\d+).*", "$1"));
		}
	}

	@Test
	public void R1_startOpensMainWithServerData() throws Exception {
		// With the server unreachable, Splash must show its retry button and start nothing.
		AppHost.serverDown(true);
		final Splash splash = launch().get();
		assertTrue(AppHost.runUntil(() -> splash.retryButton.getVisibility() == View.VISIBLE, 20000));
		assertNull(shadowOf(splash).peekNextStartedActivity());

		AppHost.serverDown(false);
		// Retry must repeat the load against the restored address.
		tap(splash, R.id.btnRetry);
		assertTrue(AppHost.runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 10000));
		Intent main = shadowOf(splash).getNextStartedActivity();
		assertEquals(Main.class.getName(), main.getComponent().getClassName());
		// Main receives the server's ad data as a string extra.
		assertTrue(main.getStringExtra(AppConstants.KEY_AD_DATA_SHOW).contains("Karaoke Pro Studio"));
		assertTrue(splash.isFinishing());
		// By the time it finishes, Splash has also created the song folder under ROOT.
		assertTrue(new File(Environment.getExternalStorageDirectory() + ROOT + AppConstants.SONG_FOLDER).isDirectory());
	}

	@Test
	public void R2_homeDrawerOpensListsAndScreens() throws Exception {
		final Main main = home();
		assertEquals("Pop", text(row(main.categoryList, 0).findViewById(R.id.item_txtTitle)));
		assertEquals(5, main.categoryList.getCount());

		tap(main, R.id.llPopular);
		// Popular is kept in SongListFragment's static fields as category 999 with type Popular.
		assertEquals(999, SongListFragment.categoryId);
		assertEquals("Popular", SongListFragment.clipType);
		assertTrue(AppHost.runUntil(() -> SongListFragment.songs.size() == 20 && !list(main).endReached, 10000));
		assertEquals("Electric Heartbeat", SongListFragment.songs.get(0).getTitle());
		// Clicking category row 1 must select category id 2.
		main.categoryList.performItemClick(row(main.categoryList, 1), 1, 1);
		// Called only to idle the looper, so the category switch commits before the fields are
		// read.
		list(main);
		assertEquals("Category", SongListFragment.clipType);
		assertEquals(2, SongListFragment.categoryId);
		assertTrue(AppHost.runUntil(() -> SongListFragment.songs.size() == 3 && !list(main).endReached, 10000));

		tap(main, R.id.llArtist);
		assertEquals(Artist.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		tap(main, R.id.llPro);
		assertTrue(shadowOf(main).getNextStartedActivity().getDataString().endsWith("id=cclk.studio.karaokerecordpro"));
		shadowOf(main).clickMenuItem(R.id.share);
		// Share goes through a chooser, so the send intent sits inside EXTRA_INTENT.
		assertEquals(Intent.ACTION_SEND, ((Intent) shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		Dialog promo = ShadowDialog.getLatestDialog();
		assertTrue(promo.isShowing());
		assertEquals("Karaoke Pro Studio", text(promo.findViewById(R.id.txtName)));
	}

	@Test
	public void R3_songListPagesAndSearches() throws Exception {
		Main main = home();
		final SongListFragment fragment = list(main);
		ListView list = (ListView) fragment.getView().findViewById(R.id.lstContent);
		assertEquals(20, list.getCount());
		assertEquals("Xylophone Dreams", text(row(list, 0).findViewById(R.id.songTitle)));

		scrollToEnd(list);
		// The first page of 20 plus a second page of 2 gives 22.
		assertTrue(AppHost.runUntil(() -> fragment.songAdapter.getCount() == 22 && !fragment.endReached, 10000));

		fragment.searchInput.setText("rain");
		// IME_ACTION_SEARCH runs the search as the keyboard's search key would.
		fragment.searchInput.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		assertTrue(AppHost.runUntil(() -> fragment.songAdapter.getCount() == 2 && !fragment.endReached, 10000));
		assertEquals("Dancing in the Rain", text(row(list, 0).findViewById(R.id.songTitle)));
		// The second result carries the fromyoutube header.
		assertEquals(main.getString(R.string.fromyoutube), text(row(list, 1).findViewById(R.id.txtHead)));
	}

	/** SingDetails of the first song of Main's list (Xylophone Dreams), opened by a tap on its row. */
	static SingDetails details() throws Exception {
		Main main = home();
		ListView list = (ListView) list(main).getView().findViewById(R.id.lstContent);
		// The click goes to llSong inside the row, not to the list item.
		assertTrue(row(list, 0).findViewById(R.id.llSong).performClick());
		return (SingDetails) AppHost.follow(main);
	}

	/** The details' recordings button lists count recordings; the first one opens in RePlay. */
	static RePlay replayFirst(SingDetails details, int count) {
		tap(details, R.id.llYourRecord);
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		// One chooser entry per take on disk.
		assertEquals(count, chooser.getListView().getCount());
		// Item 0 is the take that opens, here the earlier of the two R6 writes.
		shadowOf(chooser).clickOnItem(0);
		return (RePlay) AppHost.follow(details);
	}

	/** Hands what the finished child set back to the activity that started it for a result, as Android does. */
	static void deliver(Activity parent, Activity child) {
		assertTrue(child.isFinishing());
		// receiveResult finds the pending request by the child's own starting intent, which is why
		// that intent is passed back.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** The points the score dialog counts up to in its second of animation. */
	static int score(Dialog dialog) {
		// Advancing 1.1 s of looper time lets the one-second count-up finish before the text is
		// read.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
		return Integer.parseInt(text(dialog.findViewById(R.id.txtScore)));
	}

	@Test
	public void R4_detailsLikeSingAndScore() throws Exception {
		final SingDetails details = details();
		assertEquals("Xylophone Dreams", text(details.findViewById(R.id.txtTitle)));
		tap(details, R.id.llLike);
		// The like is checked through the database the app itself writes.
		SongDatabase db = new SongDatabase(details);
		assertTrue(db.isInFavorite("7s8Stqcbnr3"));
		db.close();

		tap(details, R.id.llJustSing);
		final SingPlay play = (SingPlay) AppHost.follow(details);
		// justSing is a static flag on SingPlay, set for this entry and cleared for
		// sing-and-record.
		assertTrue(SingPlay.justSing);
		// With media of 1500 ms the video ends and SingPlay finishes by itself.
		assertTrue(AppHost.runUntil(play::isFinishing, 10000));
		deliver(details, play);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		int points = score(dialog);
		// The sung length equals the video length here, and that full share must score 80 to 99.
		assertTrue(points + "", points >= 80 && points <= 99);
		String comment = text(dialog.findViewById(R.id.txtDes));
		// 90 points and up must draw the comment from chamdiem_des_1, lower ones from
		// chamdiem_des_2.
		int band = points >= 90 ? R.array.chamdiem_des_1 : R.array.chamdiem_des_2;
		assertTrue(comment, java.util.Arrays.asList(details.getResources().getStringArray(band)).contains(comment));
	}

	@Test
	public void R5_singRecordsTakeAndStoresIt() throws Exception {
		Main main = home();
		ListView list = (ListView) list(main).getView().findViewById(R.id.lstContent);
		// Read before singing, so the one-view rise can be checked at the end.
		int before = views("Xylophone Dreams");
		assertTrue(row(list, 0).findViewById(R.id.txtSingandRecord).performClick());
		final SingPlay play = (SingPlay) AppHost.follow(main);
		assertFalse(SingPlay.justSing);
		final File dir = new File(Environment.getExternalStorageDirectory() + ROOT);
		// play.recording is checked first so the file list is read only after recording began; the
		// wait ends at 44 header bytes plus all 8820 microphone bytes, 8864 in total.
		assertTrue(AppHost.runUntil(() -> play.recording && dir.listFiles(File::isFile)[0].length() == 44 + 8820, 10000));

		// Back stops the take; the file, the database row and the next screen are checked after
		// it.
		play.onBackPressed();
		File[] takes = dir.listFiles(File::isFile);
		assertEquals(1, takes.length);
		// The 11-character link, 13 time digits, then 0.wav.
		assertTrue(takes[0].getName().matches("7s8Stqcbnr3\\d{13}0\\.wav"));
		assertEquals(44 + 8820, takes[0].length());
		SongDatabase db = new SongDatabase(play);
		assertTrue(db.isInRecord("7s8Stqcbnr3"));
		// Category 4 of the database lists recorded songs.
		assertEquals("Xylophone Dreams", db.getSongsByCategory(4).get(0).getTitle());
		db.close();
		Intent next = shadowOf(play).getNextStartedActivity();
		assertEquals(SingDetails.class.getName(), next.getComponent().getClassName());
		// Both lengths equal the 1500 ms setUp gave every media source.
		assertEquals(1500, next.getIntExtra(AppConstants.KEY_LENGTH_RECORD, 0));
		assertEquals(1500, next.getIntExtra(AppConstants.KEY_LENGTH_YOUTUBE, 0));
		// The server's view count must rise by exactly one.
		assertTrue(AppHost.runUntil(() -> views("Xylophone Dreams") == before + 1, 10000));
	}

	@Test
	public void R6_replayPlaysSavesLikesAndDeletes() throws Exception {
		File first = recording("7s8Stqcbnr3", 1700000000000L, 4000);
		File second = recording("7s8Stqcbnr3", 1700000600000L, 4000);
		// Two 4000-byte takes of the same song, so the chooser must list 2.
		RePlay replay = replayFirst(details(), 2);
		assertEquals(first.getName(), replay.fileName);
		assertEquals(View.VISIBLE, replay.recordedButton.getVisibility());

		assertTrue(replay.playPauseImage.performClick());
		assertTrue(replay.player.isPlaying());
		// The same image toggles playback on and off.
		assertTrue(replay.playPauseImage.performClick());
		assertFalse(replay.player.isPlaying());
		tap(replay, R.id.llSave);
		// Saving copies all 4000 bytes into the song folder under the song's title.
		assertEquals(4000, new File(Environment.getExternalStorageDirectory() + ROOT + AppConstants.SONG_FOLDER + "Xylophone Dreams.wav").length());
		tap(replay, R.id.llLike);
		SongDatabase db = new SongDatabase(replay);
		assertTrue(db.isInFavorite("7s8Stqcbnr3"));
		db.close();

		tap(replay, R.id.llDel);
		// Confirming deletion removes the shown take, switches to the other one and keeps RePlay
		// open.
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertFalse(first.exists());
		assertEquals(second.getName(), replay.fileName);
		assertFalse(replay.isFinishing());
	}

	@Test
	public void R7_artistsOpenTheirSongs() throws Exception {
		Main main = home();
		tap(main, R.id.llArtist);
		final Artist artists = (Artist) AppHost.follow(main);
		// The server lists four artists.
		assertTrue(AppHost.runUntil(() -> artists.artists.size() == 4, 10000));
		ListView list = (ListView) artists.findViewById(R.id.lstArtist);
		list.performItemClick(row(list, 0), 0, 0);
		final SongByArtist songs = (SongByArtist) AppHost.follow(artists);
		assertEquals("Ava Stone", text(songs.findViewById(R.id.txtTitle)));
		// The first artist, Ava Stone, has six songs.
		assertTrue(AppHost.runUntil(() -> songs.songAdapter.getCount() == 6, 10000));
		ListView songList = (ListView) songs.findViewById(R.id.lstSongByArtist);
		assertTrue(row(songList, 0).findViewById(R.id.llSong).performClick());
		SingDetails details = (SingDetails) AppHost.follow(songs);
		assertEquals(songs.songs.get(0).getTitle(), text(details.findViewById(R.id.txtTitle)));
		// Details opened from an artist's list keep that artist on the song.
		assertEquals("Ava Stone", details.song.getArtist());
	}

	@Test
	public void R8_settingsStoresAndMarksTheLanguage() throws Exception {
		Main main = home();
		tap(main, R.id.llSettings);
		Settings settings = (Settings) AppHost.follow(main);
		ListView list = (ListView) settings.findViewById(R.id.lstLanguage);
		// Row 1 starts marked as the current language.
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.imgActive).getVisibility());
		// Here row 4 stores lang_id 5 and the code vi, and the list is rebuilt.
		list.performItemClick(row(list, 4), 4, 4);
		// The view is looked up again so the marks are read after the rebuild.
		list = (ListView) settings.findViewById(R.id.lstLanguage);
		assertEquals(View.VISIBLE, row(list, 4).findViewById(R.id.imgActive).getVisibility());
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.imgActive).getVisibility());
		assertEquals(5, cclk.studio.karaokerecord.data.AppUtils.getPrefInt(settings, "lang_id"));
		assertEquals("vi", settings.getSharedPreferences("lang_code", 0).getString("lang_code", ""));
		// Popular reloaded after the change gives five songs in the new language.
		tap(main, R.id.llPopular);
		assertTrue(AppHost.runUntil(() -> SongListFragment.songs.size() == 5, 10000));
		assertEquals("Mưa Chiều Thu", SongListFragment.songs.get(0).getTitle());
	}

	@Test
	public void R9_yourSongsPlayShareAndDelete() throws Exception {
		Main main = home();
		// A small file whose text is read back later through the ringtone URI.
		File song = new File(Environment.getExternalStorageDirectory() + ROOT + AppConstants.SONG_FOLDER + "My take.wav");
		try (FileOutputStream out = new FileOutputStream(song)) {
			out.write("RIFF take".getBytes());
		}
		tap(main, R.id.llYourSong);
		YourSongList songs = (YourSongList) AppHost.follow(main);
		ListView list = (ListView) songs.findViewById(R.id.lstYourSong);
		assertEquals(1, list.getCount());
		tap(songs, R.id.llOpenfolder);
		// Open folder goes through a chooser.
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(songs).getNextStartedActivity().getAction());
		list.performItemClick(row(list, 0), 0, 0);
		YourSong yourSong = (YourSong) AppHost.follow(songs);
		assertEquals("My take", text(yourSong.findViewById(R.id.txtTitle)));
		// Opening a saved song starts playing it at once.
		assertTrue(yourSong.mediaPlayer.isPlaying());
		tap(yourSong, R.id.llShare);
		assertEquals(Intent.ACTION_SEND, shadowOf(yourSong).getNextStartedActivity().getAction());
		tap(yourSong, R.id.llSetRingtone);
		// The default ringtone must now point at content holding the same bytes.
		android.net.Uri ringtone = android.media.RingtoneManager.getActualDefaultRingtoneUri(yourSong, android.media.RingtoneManager.TYPE_RINGTONE);
		try (Scanner s = new Scanner(yourSong.getContentResolver().openInputStream(ringtone), "UTF-8")) {
			assertEquals("RIFF take", s.nextLine());
		}

		tap(yourSong, R.id.llDel);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertFalse(song.exists());
		// Deleting the only song also finishes the screen.
		assertTrue(yourSong.isFinishing());
	}
}
