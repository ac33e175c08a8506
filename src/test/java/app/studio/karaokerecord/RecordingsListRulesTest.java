/*
 * Checks, through Robolectric screens, how a song's recorded takes and the Song folder are listed,
 * replayed and deleted, and that the song database closes its cursors. Each test writes takes with
 * the helpers shared from KaraokeRecordJobsTest, opens SingDetails or YourSongList, and follows
 * the started activity with AppHost.follow. Dialogs are read back through
 * ShadowAlertDialog.getLatestAlertDialog, so each check must come right after the tap that opened
 * that dialog. Files and database rows stay on the emulated external storage within one test,
 * which is why deletions are asserted on the File objects themselves.
 */
package app.studio.karaokerecord;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import cclk.studio.karaokerecord.data.AppConstants;
import cclk.studio.karaokerecord.data.SongDatabase;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import static app.studio.karaokerecord.KaraokeRecordJobsTest.details;
import static app.studio.karaokerecord.KaraokeRecordJobsTest.press;
import static app.studio.karaokerecord.KaraokeRecordJobsTest.recording;
import static app.studio.karaokerecord.KaraokeRecordJobsTest.replayFirst;
import static app.studio.karaokerecord.KaraokeRecordJobsTest.row;
import static app.studio.karaokerecord.KaraokeRecordJobsTest.tap;
import static app.studio.karaokerecord.KaraokeRecordJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The recordings of a song (SingDetails, RePlay) and the Song folder (YourSongList, YourSong). */
@RunWith(RobolectricTestRunner.class)
public class RecordingsListRulesTest {
	/**
	 * Song link shared by the takes of most tests; other links are built from it or written beside
	 * it to check that they are kept apart.
	 */
	private static final String LINK = "7s8Stqcbnr3";

	/**
	 * Each test starts with the local server running and reachable and a prepared device, so no
	 * test depends on the state another one left behind.
	 */
	@Before
	public void setUp() throws Exception {
		AppHost.startServer();
		AppHost.serverDown(false);
		AppHost.prepareDevice(1000);
	}

	/**
	 * Reads every row of a dialog's list as text into a set, so the comparisons ignore the order
	 * of the rows and collapse duplicate labels.
	 */
	private static Set<String> items(AlertDialog dialog) {
		Set<String> items = new HashSet<>();
		for (int i = 0; i < dialog.getListView().getCount(); i++) {
			items.add(String.valueOf(dialog.getListView().getItemAtPosition(i)));
		}
		return items;
	}

	private static String label(long time) {
		// Builds the label a take is expected to show: the title, a newline, then the time as
		// month-day hours:minutes in the default locale and time zone.
		return "Xylophone Dreams\n" + new SimpleDateFormat("MMM-dd HH:mm").format(new Date(time));
	}

	@Test
	public void listsHoldTheNonEmptyTakesOfTheSongLabelledByTheirTime() throws Exception {
		// The two kept takes are 600000 ms, ten minutes, apart, so their labels differ in the
		// minutes.
		recording(LINK, 1700000000000L, 4000);
		// The renamed take carries an extra digit after its timestamp, and it is still expected in
		// the list under the label of 1700000600000.
		recording(LINK, 1700000600000L, 4000).renameTo(new File(Environment.getExternalStorageDirectory()
				+ AppConstants.ROOT_FOLDER + LINK + "17000006000001.wav"));
		// A take of length 0 is written to show that empty takes are left out of both lists.
		recording(LINK, 1700001200000L, 0);
		// A take of another song must not appear among this song's takes.
		recording("QlY7Zkuvqdt", 1700001800000L, 4000);
		Set<String> labels = new HashSet<>(Arrays.asList(label(1700000000000L), label(1700000600000L)));

		SingDetails details = details();
		assertEquals(View.VISIBLE, details.findViewById(R.id.llYourRecord).getVisibility());
		tap(details, R.id.llYourRecord);
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(labels, items(chooser));
		// The chooser's row index is expected to match the index in details.recordings, so row 1
		// must open recordings[1].
		shadowOf(chooser).clickOnItem(1);
		RePlay replay = (RePlay) AppHost.follow(details);
		assertEquals(details.recordings[1].getName(), replay.fileName);
		assertTrue(replay.player != null && !replay.isFinishing());

		// From the replay screen, the button for the other takes shows the same two labels again.
		tap(replay, R.id.llRecorded);
		AlertDialog others = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(labels, items(others));
		shadowOf(others).clickOnItem(0);
		assertEquals(replay.recordings[0].getName(), replay.fileName);
	}

	@Test
	public void replayDeletesAfterConfirmingThenPlaysTheNextOrCloses() throws Exception {
		File first = recording(LINK, 1700000000000L, 4000);
		File second = recording(LINK, 1700000600000L, 4000);
		SingDetails details = details();
		tap(details, R.id.llYourRecord);
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		// The order of details.recordings is not fixed by the file names, so the row to click is
		// looked up from the array.
		shadowOf(chooser).clickOnItem(Arrays.asList(details.recordings).indexOf(first));
		RePlay replay = (RePlay) AppHost.follow(details);

		tap(replay, R.id.llDel);
		// Cancelling the confirmation must keep the file.
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(first.exists());
		tap(replay, R.id.llDel);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertFalse(first.exists());
		// After a confirmed delete, the next remaining take plays in the same screen.
		assertEquals(second.getName(), replay.fileName);
		// With a single take left, the button that lists the other takes is expected to be hidden.
		assertEquals(View.GONE, replay.recordedButton.getVisibility());
		SongDatabase db = new SongDatabase(replay);
		// The song stays marked as recorded while any take remains.
		assertTrue(db.isInRecord(LINK));

		tap(replay, R.id.llDel);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertFalse(second.exists());
		// Deleting the last take closes the screen and clears the song's record entry.
		assertTrue(replay.isFinishing());
		assertFalse(db.isInRecord(LINK));
		db.close();
	}

	@Test
	public void yourSongsListsWavAndAacAndDeletesOnlyAFileThatIsThere() throws Exception {
		String folder = Environment.getExternalStorageDirectory() + AppConstants.ROOT_FOLDER + AppConstants.SONG_FOLDER;
		new File(folder).mkdirs();
		// Only lowercase .wav and .aac names are expected to be listed: c.mp3, d.WAV and the bare
		// name wav must all be skipped.
		for (String name : new String[] {"a.wav", "b.aac", "c.mp3", "d.WAV", "wav"}) {
			assertTrue(new File(folder + name).createNewFile());
		}
		YourSongList songs = Robolectric.buildActivity(YourSongList.class).setup().get();
		ListView list = (ListView) songs.findViewById(R.id.lstYourSong);
		java.util.List<String> titles = new java.util.ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			titles.add(text(row(list, i).findViewById(R.id.songTitle)));
		}
		// Titles are the file names without their extension, so a.wav shows as a.
		assertEquals(new HashSet<>(Arrays.asList("a", "b")), new HashSet<>(titles));
		assertEquals(2, titles.size());

		int a = titles.indexOf("a");
		// Clicks by the index found in the titles, since the test does not fix the row order.
		list.performItemClick(null, a, a);
		YourSong song = (YourSong) AppHost.follow(songs);
		assertEquals(folder + "a.wav", song.filePath);
		tap(song, R.id.llDel);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(new File(folder + "a.wav").exists());
		// The file is removed behind the screen's back, so the confirmed delete that follows must
		// fail.
		assertTrue(new File(folder + "a.wav").delete());
		tap(song, R.id.llDel);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		// A failed delete shows the err_delete toast and keeps the screen open.
		assertEquals(song.getString(R.string.err_delete), ShadowToast.getTextOfLatestToast());
		assertFalse(song.isFinishing());
	}

	@Test
	public void recordAndFavoriteChecksCloseTheirCursors() {
		SongDatabase db = new SongDatabase(RuntimeEnvironment.getApplication());
		final List<Cursor> cursors = new java.util.ArrayList<>();
		// The path is read before closing so the same file can be reopened with a cursor factory.
		String path = db.db.getPath();
		db.db.close();
		// Reopens the database with a factory that records every cursor it makes; each query of
		// isInRecord and isInFavorite must go through it.
		db.db = SQLiteDatabase.openDatabase(path, (database, driver, table, query) -> {
			Cursor cursor = new SQLiteCursor(driver, table, query);
			cursors.add(cursor);
			return cursor;
		}, SQLiteDatabase.OPEN_READWRITE);
		assertFalse(db.isInRecord(LINK));
		assertFalse(db.isInFavorite(LINK));
		// Exactly one query each is expected, and both cursors must be closed when the checks
		// return.
		assertEquals(2, cursors.size());
		for (Cursor cursor : cursors) {
			assertTrue(cursor.isClosed());
		}
		db.close();
	}

	@Test
	public void aLongerLinkKeepsItsOwnRecordings() throws Exception {
		File own = recording(LINK, 1700000000000L, 4000);
		// A link that only starts with LINK belongs to another song, so its take must survive when
		// LINK's only take is deleted.
		File other = recording(LINK + "9", 1700000600000L, 4000);
		RePlay replay = replayFirst(details(), 1);
		assertEquals(own.getName(), replay.fileName);
		tap(replay, R.id.llDel);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		// Deleting the only take of LINK closes the replay screen.
		assertTrue(replay.isFinishing());
		assertTrue(other.exists());
	}

	@Test
	public void yourSongThatCannotBeReadClosesWithoutCrashing() throws Exception {
		String path = Environment.getExternalStorageDirectory() + AppConstants.ROOT_FOLDER + AppConstants.SONG_FOLDER + "gone.wav";
		// Makes setting this path as a MediaPlayer data source throw an IOException, as an
		// unreadable file would.
		ShadowMediaPlayer.addException(DataSource.toDataSource(path), new IOException("unreadable"));
		Intent intent = new Intent().putExtra(AppConstants.KEY_FILE_PATH, path).putExtra(AppConstants.KEY_FILE_NAME, "gone");
		ActivityController<YourSong> song = Robolectric.buildActivity(YourSong.class, intent).setup();
		if (song.get().mediaPlayer != null) {
			// as on a device: stopping a player that never prepared throws
			shadowOf(song.get().mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		}
		// Destroying the screen must not throw, even when its player never prepared.
		song.destroy();
	}
}
