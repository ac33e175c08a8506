/*
 * Robolectric tests of recording in SingPlay and of the score SingDetails shows when the sung
 * length comes back as an activity result. A bounded microphone installed through
 * ShadowAudioRecord gives a fixed number of bytes, so the WAV file written can be checked field by
 * field. Results are also fed to SingDetails by hand to check each points band against its comment
 * array, and repeated takes are checked against the recorded-songs rows. boundedMicrophone is also
 * used by KaraokeRecordJobsTest.
 */
package app.studio.karaokerecord;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import cclk.studio.karaokerecord.data.AppConstants;
import cclk.studio.karaokerecord.data.SongDatabase;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

import static app.studio.karaokerecord.KaraokeRecordJobsTest.details;
import static app.studio.karaokerecord.KaraokeRecordJobsTest.home;
import static app.studio.karaokerecord.KaraokeRecordJobsTest.list;
import static app.studio.karaokerecord.KaraokeRecordJobsTest.row;
import static app.studio.karaokerecord.KaraokeRecordJobsTest.score;
import static app.studio.karaokerecord.KaraokeRecordJobsTest.tap;
import static app.studio.karaokerecord.KaraokeRecordJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Singing to the video (SingPlay, AudioRecorder) and the score SingDetails gives for it. */
@RunWith(RobolectricTestRunner.class)
public class RecordingRulesTest {
	/**
	 * The YouTube id of the first song in Main's list, used in take names and database rows.
	 */
	private static final String LINK = "7s8Stqcbnr3";

	/** A microphone that gives this many bytes of 7s, then nothing (Robolectric's own fills every read at once). */
	static void boundedMicrophone(final int bytes) {
		// An array, so the anonymous source can change the count it captured; the count is shared
		// by every read until setSource is called again.
		final int[] left = {bytes};
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				// Each read fills at most what is left with 7s, e.g. 4410 left and size 4096 give
				// 4096, then 314, then 0 from then on.
				int n = Math.min(size, left[0]);
				Arrays.fill(data, offset, offset + n, (byte) 7);
				left[0] -= n;
				if (n == 0) {
					// On an empty read the caller yields, so a loop that keeps reading gives way
					// to other threads.
					Thread.yield();
				}
				return n;
			}
		});
	}

	@Before
	public void setUp() throws Exception {
		AppHost.startServer();
		AppHost.serverDown(false);
		AppHost.prepareDevice(1000);
		// 4410 bytes is 2205 16-bit mono samples, 50 ms at 44100 Hz; the WAV test expects exactly
		// this data size.
		boundedMicrophone(4410);
	}

	/** SingPlay as a row's button of Main's list opens it (row 0: Xylophone Dreams). */
	private static SingPlay sing(Main main, int position, int button) {
		ListView songs = (ListView) list(main).getView().findViewById(R.id.lstContent);
		assertTrue(row(songs, position).findViewById(button).performClick());
		return (SingPlay) AppHost.follow(main);
	}

	private static boolean inRecord(Activity activity) {
		// Opens its own database handle and closes it before returning.
		SongDatabase db = new SongDatabase(activity);
		boolean in = db.isInRecord(LINK);
		db.close();
		return in;
	}

	@Test
	public void videoEndStoresTheTakeWithItsWavSizesAndScoresIt() throws Exception {
		final SingPlay play = sing(home(), 0, R.id.txtSingandRecord);
		// With 1000 ms media the video ends and SingPlay finishes without Back.
		assertTrue(AppHost.runUntil(play::isFinishing, 10000));
		File[] takes = new File(Environment.getExternalStorageDirectory() + AppConstants.ROOT_FOLDER).listFiles(File::isFile);
		// WAV header fields are little-endian.
		ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(takes[0].toPath())).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals(44 + 4410, wav.capacity());
		assertEquals("RIFF", new String(wav.array(), 0, 4, "US-ASCII"));
		// The RIFF size is the file length minus 8: 4454 − 8 = 4446, i.e. 36 + 4410.
		assertEquals(36 + 4410, wav.getInt(4));
		assertEquals("WAVEfmt ", new String(wav.array(), 8, 8, "US-ASCII"));
		assertEquals(16, wav.getInt(16));
		// Format 1 with one channel at 44100 Hz; the byte rate is 44100 × 1 × 2 = 88200 and the
		// block align 2 for 16-bit samples.
		assertEquals(1, wav.getShort(20));
		assertEquals(1, wav.getShort(22));
		assertEquals(44100, wav.getInt(24));
		assertEquals(88200, wav.getInt(28));
		assertEquals(2, wav.getShort(32));
		assertEquals(16, wav.getShort(34));
		assertEquals("data", new String(wav.array(), 36, 4, "US-ASCII"));
		// The data size equals the microphone bytes, and the last data byte is the 7 they were
		// filled with.
		assertEquals(4410, wav.getInt(40));
		assertEquals(7, wav.get(44 + 4409));
		assertTrue(inRecord(play));

		// SingPlay, on finishing, started details for the same song, which shows the score at
		// once.
		SingDetails details = (SingDetails) AppHost.follow(play);
		assertEquals(LINK, details.song.getYoutubeLink());
		int points = score(ShadowDialog.getLatestDialog());
		assertTrue(points + "", points >= 80 && points <= 99);
	}

	@Test
	public void justSingWritesNoTakeAndScoresTheTimeSung() throws Exception {
		// A 10 s video, so the take can be cut off long before it ends.
		AppHost.prepareDevice(10000);
		SingDetails details = details();
		tap(details, R.id.llJustSing);
		final SingPlay play = (SingPlay) AppHost.follow(details);
		// startTime is set once singing starts, so the wait below counts time actually sung.
		assertTrue(AppHost.runUntil(() -> play.startTime > 0, 5000));
		AppHost.runUntil(() -> false, 400);
		play.onBackPressed();
		Intent result = shadowOf(play).getResultIntent();
		int sung = result.getIntExtra(AppConstants.KEY_LENGTH_RECORD, 0);
		// The sung time must cover the 400 ms waited and stay under 4000 ms; the video length
		// comes back as 10000.
		assertTrue(sung + "", sung >= 400 && sung < 4000);
		assertEquals(10000, result.getIntExtra(AppConstants.KEY_LENGTH_YOUTUBE, 0));
		// Just-sing writes no take and adds no record row.
		assertEquals(0, new File(Environment.getExternalStorageDirectory() + AppConstants.ROOT_FOLDER).listFiles(File::isFile).length);
		assertFalse(inRecord(play));

		shadowOf(details).receiveResult(play.getIntent(), Activity.RESULT_OK, result);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// So small a share scores 0 and shows the hat_ngan text.
		assertEquals(0, score(dialog));
		assertEquals(details.getString(R.string.hat_ngan), text(dialog.findViewById(R.id.txtDes)));
	}

	@Test
	public void scoreBandsFollowTheShareOfTheVideoSung() throws Exception {
		SingDetails details = details();
		tap(details, R.id.llSingAndRecord);
		// One request intent is reused, so every result below reaches SingDetails as if from this
		// sing.
		Intent request = shadowOf(details).getNextStartedActivity();
		String[][] comments = new String[4][];
		// Ordered lowest band first, so index i matches the band number worked out below.
		int[] arrays = {R.array.chamdiem_des_4, R.array.chamdiem_des_3, R.array.chamdiem_des_2, R.array.chamdiem_des_1};
		for (int i = 0; i < 4; i++) {
			comments[i] = details.getResources().getStringArray(arrays[i]);
		}
		for (int i = 0; i < 30; i++) {
			// Alternates 50% (1500) and 90% (2700) of a 3000 ms video.
			int sung = i % 2 == 0 ? 1500 : 2700;
			shadowOf(details).receiveResult(request, Activity.RESULT_OK,
					new Intent().putExtra(AppConstants.KEY_LENGTH_RECORD, sung).putExtra(AppConstants.KEY_LENGTH_YOUTUBE, 3000));
			Dialog dialog = ShadowDialog.getLatestDialog();
			int points = score(dialog);
			// Half must give at least 60 points and 90% at least 80, both at most 99.
			assertTrue(points + "", points >= (sung == 1500 ? 60 : 80) && points <= 99);
			// Below 65 is band 0, 65 to 74 band 1, 75 to 89 band 2, 90 and up band 3; e.g. 72
			// points must draw from chamdiem_des_3.
			int band = points < 65 ? 0 : points < 75 ? 1 : points < 90 ? 2 : 3;
			String comment = text(dialog.findViewById(R.id.txtDes));
			assertTrue(points + " " + comment, Arrays.asList(comments[band]).contains(comment));
			// Closing each dialog keeps the next result's dialog the latest one.
			dialog.findViewById(R.id.btnClose).performClick();
			assertFalse(dialog.isShowing());
		}
		// A video length of 0 must bring up no new dialog.
		Dialog last = ShadowDialog.getLatestDialog();
		shadowOf(details).receiveResult(request, Activity.RESULT_OK,
				new Intent().putExtra(AppConstants.KEY_LENGTH_RECORD, 2000).putExtra(AppConstants.KEY_LENGTH_YOUTUBE, 0));
		assertSame(last, ShadowDialog.getLatestDialog());
	}

	@Test
	public void yourRecordAndRecentKeepOneRowASong() throws Exception {
		Main main = home();
		// Row 0, row 1, then row 0 again, so one song is sung twice.
		for (int position : new int[] {0, 1, 0}) {
			final SingPlay play = sing(main, position, R.id.txtSingandRecord);
			// Back is pressed once recording has started, so each round leaves one take.
			assertTrue(AppHost.runUntil(() -> play.recording, 5000));
			play.onBackPressed();
		}
		// Every round keeps its own file, so three takes exist.
		assertEquals(3, new File(Environment.getExternalStorageDirectory() + AppConstants.ROOT_FOLDER).listFiles(File::isFile).length);
		SongDatabase db = new SongDatabase(main);
		// The database keeps two rows, one per song, with row 0's song appearing only once.
		assertEquals(2, db.getSongsByCategory(4).size());
		assertEquals("Xylophone Dreams", db.getSongsByCategory(4).get(0).getTitle());
		db.close();

		tap(main, R.id.llYourRecord);
		ListView records = (ListView) list(main).getView().findViewById(R.id.lstContent);
		// The Your Record list also shows two rows.
		assertTrue(AppHost.runUntil(() -> records.getCount() == 2, 5000));
		assertTrue(row(records, 1).findViewById(R.id.llSong).performClick());
		Intent details = shadowOf(main).getNextStartedActivity();
		assertEquals(LINK, details.getStringExtra(AppConstants.KEY_SONG_YOUTUBE_ID));
		// Opening a row from it marks the details intent with Sing_ed and names the song by its
		// YouTube id.
		assertTrue(details.getBooleanExtra("Sing_ed", false));
	}
}
