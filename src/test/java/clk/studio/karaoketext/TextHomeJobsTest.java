/*
 * Runs four user jobs of Karaoke Text through Robolectric, each begun from the launcher and
 * carried on through taps on the screens reached: the home lists, song rows, the details screen,
 * and singing a take through to its replay. The static helpers open the home screen, read rows by
 * position and open a song's details, each waiting with AppHost.runUntil until the content has
 * loaded. beatTrack and loudMicrophone prepare the media the sing screen reads, and must run
 * before that screen starts.
 */
package clk.studio.karaoketext;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaFormat;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import app.studio.karaokerecord.AppHost;
import app.studio.karaokerecord.R;

import clk.studio.karaoketext.recording.AppConstants;
import clk.studio.karaoketext.recording.AppUtils;
import clk.studio.karaoketext.recording.SongDatabase;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** T1-T4 of Karaoke Text, each from the launcher through taps, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TextHomeJobsTest {
	@Before
	public void setUp() throws Exception {
		AppHost.startServer();
		AppHost.prepareDevice(1500);
	}

	/**
	 * Opens Main_KaraokeText with a launcher intent and waits until its song list shows rows, so
	 * callers can tap them at once.
	 */
	static Main_KaraokeText home() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), Main_KaraokeText.class.getName());
		final Main_KaraokeText home = Robolectric.buildActivity(Main_KaraokeText.class, intent).setup().get();
		assertTrue(AppHost.runUntil(() -> list(home) != null && list(home).songListView.getChildCount() > 0, 10000));
		return home;
	}

	static SongListFragment list(Main_KaraokeText home) {
		return (SongListFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** The list's row at position, as the list shows it. */
	static android.view.View row(SongListFragment list, int position) {
		// ListView only keeps views for the shown rows, so the position is shifted by the first
		// visible one; a row out of view gives null.
		return list.songListView.getChildAt(position - list.songListView.getFirstVisiblePosition());
	}

	/** A row of the home list opens its details; the lyrics have loaded. */
	static SingDetails details(Main_KaraokeText home) throws Exception {
		// Taps row 0 and returns once the started SingDetails shows lyrics.
		row(list(home), 0).findViewById(R.id.llSong).performClick();
		final SingDetails details = (SingDetails) AppHost.follow(home);
		assertTrue(AppHost.runUntil(() -> details.lyrics.getText().length() > 0, 10000));
		return details;
	}

	/** The beat the sing screen downloads, as Robolectric's MediaExtractor reads it. */
	static void beatTrack(int songId, int seconds) {
		// 44100 Hz stereo, with 32 bits a frame giving a bit rate of 44100 × 32 = 1411200.
		MediaFormat format = MediaFormat.createAudioFormat("audio/raw", 44100, 2);
		format.setInteger(MediaFormat.KEY_BIT_RATE, 44100 * 32);
		// Four bytes a frame, so 2 seconds make 44100 × 4 × 2 = 352800 bytes of silence at the
		// path the sing screen downloads to.
		ShadowMediaExtractor.addTrack(DataSource.toDataSource(AppUtils.getBackgroundPath(songId)), format, new byte[44100 * 4 * seconds]);
	}

	@Test
	public void T1_homeLoadsConfigAndOpensItsLists() throws Exception {
		// pageSize is zeroed so the 39 asserted below can only come from the loaded configuration.
		AppConstants.pageSize = 0;
		final Main_KaraokeText home = home();
		final ListView categories = home.findViewById(R.id.lstCategory);
		// Waits until the categories are shown and the shop preference has been stored from the
		// configuration.
		assertTrue(AppHost.runUntil(() -> categories.getAdapter() != null && AppUtils.getPrefString(home, "shop").contains("<"), 10000));
		assertFalse(AppUtils.getUserId(home).isEmpty());
		assertEquals(39, AppConstants.pageSize);
		assertEquals(5, categories.getAdapter().getCount());
		assertEquals(20, SongListFragment.songList.size());

		// Picking category 1 must switch the list to the category type and id of that entry and
		// put its name in the toolbar.
		categories.performItemClick(categories.getChildAt(1), 1, 0);
		assertTrue(AppHost.runUntil(() -> AppUtils.categoryKey.equals(SongListFragment.typeClip) && SongListFragment.songList.size() > 0, 10000));
		assertEquals(home.categories.get(1).getCategoryName(), ((android.support.v7.widget.Toolbar) home.findViewById(R.id.toolbar)).getTitle());
		assertEquals(home.categories.get(1).getCategoryId(), SongListFragment.categoryId);

		home.findViewById(R.id.llArtist).performClick();
		assertEquals(Artist.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// Back on the home screen is expected to show an alert dialog.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void T2_songListRowsOpenDetailsAndSinging() throws Exception {
		Main_KaraokeText home = home();
		SongListFragment list = list(home);
		String title = SongListFragment.songList.get(0).getTitle();
		// Just Sing starts SingPlay1 with JUST_SING_KEY set, without opening the details.
		row(list, 0).findViewById(R.id.txtJustSing).performClick();
		Intent sing = shadowOf(home).getNextStartedActivity();
		assertEquals(SingPlay1.class.getName(), sing.getComponent().getClassName());
		assertTrue(sing.getBooleanExtra(AppConstants.JUST_SING_KEY, false));
		SingDetails details = details(home);
		assertEquals(title, ((TextView) details.findViewById(R.id.txtTitle)).getText().toString());
	}

	@Test
	public void T3_detailsScrollLyricsLikeAndSingAfterTheAdvice() throws Exception {
		final SingDetails details = details(home());
		assertTrue(details.lyrics.getText().toString().startsWith("Ca s\u0129:"));
		// The details screen's list task is still running when the lyrics have already loaded.
		assertEquals(android.os.AsyncTask.Status.RUNNING, details.songList.getStatus());
		details.findViewById(R.id.llLike).performClick();
		SongDatabase db = new SongDatabase(details);
		// Like stores the song as a favourite in the database.
		assertTrue(db.isFavorite(details.song.getSongId()));
		db.close();
		details.findViewById(R.id.llSingAndRecord).performClick();
		Dialog advice = ShadowDialog.getLatestDialog();
		assertTrue(advice.isShowing());
		// The advice dialog must close on its positive button and only then start singing, with
		// FROM_DETAILS_KEY set and JUST_SING_KEY not set.
		advice.findViewById(R.id.btnPos).performClick();
		assertFalse(advice.isShowing());
		Intent sing = shadowOf(details).getNextStartedActivity();
		assertEquals(SingPlay1.class.getName(), sing.getComponent().getClassName());
		assertFalse(sing.getBooleanExtra(AppConstants.JUST_SING_KEY, false));
		assertTrue(sing.getBooleanExtra(AppConstants.FROM_DETAILS_KEY, false));
	}

	@Test
	public void T4_singRecordsTheTakeThenReplaysItWithScore() throws Exception {
		// The microphone source must be set before the sing screen creates its recorder.
		loudMicrophone();
		SingDetails details = details(home());
		beatTrack(details.song.getSongId(), 2);
		details.findViewById(R.id.llSingAndRecord).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnPos).performClick();
		final SingPlay1 sing = (SingPlay1) AppHost.follow(details);
		// Waits until downloading has finished and the beat plays; the loading dialog then reads
		// 100% and the countdown has stopped at 1.
		assertTrue(AppHost.runUntil(() -> sing.finished && sing.player.isPlaying(), 10000));
		assertEquals("100%", ((TextView) sing.loadingDialog.findViewById(R.id.percent)).getText().toString());
		assertEquals("1", sing.countDown.getText().toString());
		assertTrue(new File(AppUtils.getLyricPath(sing.song.getSongId())).length() > 0);
		assertTrue(new File(AppUtils.getBackgroundPath(sing.song.getSongId())).length() > 1000000);
		for (int i = 0; i < 3; i++) {
			// Three periodic notifications of the recorder are handed in directly, after which the
			// screen is expected to finish.
			sing.recorder.onPeriodicNotification(null);
		}
		assertTrue(AppHost.runUntil(sing::isFinishing, 10000));
		Intent replay = shadowOf(sing).getNextStartedActivity();
		assertEquals(RePlay.class.getName(), replay.getComponent().getClassName());
		assertEquals(sing.recordPath, replay.getStringExtra(AppConstants.FILE_NAME_KEY));
		// Every chunk being loud gives a score of 1.0 in the intent that starts RePlay.
		assertEquals(1.0, replay.getDoubleExtra(AppConstants.SCORE_KEY, 0), 0);
		assertTrue(new File(sing.recordPath).length() > 0);
		SongDatabase db = new SongDatabase(sing);
		// The take is stored in the database with the recording path as its lyric source.
		assertEquals(sing.recordPath, db.getSongs(2).get(0).getLyricSource());
		db.close();
	}

	/** The microphone hears a loud voice: every chunk counts for the score. */
	static void loudMicrophone() {
		ShadowAudioRecord.setSourceProvider(r -> new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
				// Each read fills exactly the requested span with 5000 and reports it full, so no
				// chunk is short or quiet.
				java.util.Arrays.fill(buffer, offset, offset + size, (short) 5000);
				return size;
			}
		});
	}
}
