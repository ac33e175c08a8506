/*
 * Robolectric tests of RePlay and the screens around it: sharing a take, deleting it, liking,
 * playback with lyrics, the score dialog after a take, and the recordings list. Before each test
 * the device looks registered: prepared, English, user "1000", and the config read on the test
 * thread. Takes come from TextMoreJobsTest.storeTake, and RePlay is reached as a user reaches it:
 * SingDetails built with the song's extras, Your recordings clicked, the first take picked in the
 * dialog, and the started activity followed. scoreAfterTake runs LaunchSingTask from a SingPlay1
 * whose fields are set by hand, and assertBand checks the points and the comment text shown.
 */
package clk.studio.karaoketext;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.studio.karaokerecord.AppHost;
import app.studio.karaokerecord.ExitAdDialog;
import app.studio.karaokerecord.R;
import clk.studio.karaoketext.model.LyricLine;
import clk.studio.karaoketext.model.LyricWord;
import clk.studio.karaoketext.model.Song;
import clk.studio.karaoketext.recording.AppConstants;
import clk.studio.karaoketext.recording.AppUtils;
import clk.studio.karaoketext.recording.AudioRecorder;
import clk.studio.karaoketext.recording.ConfigLoader;
import clk.studio.karaoketext.recording.SongDatabase;
import clk.studio.karaoketext.webservice.ApiClient;
import karaoke.studio.karaoketext.CustomView.KarTextView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Clk RePlay's rules: sharing, deleting, liking, playback, the score after a take, the takes list. */
@RunWith(RobolectricTestRunner.class)
public class TextReplayRulesTest {
	/**
	 * Song id 1, always paired with the title "Paper Moon Rising" in these tests.
	 */
	private static final int SONG = 1;

	@BeforeClass
	public static void server() throws Exception {
		AppHost.startServer();
	}

	/** A device that registered before (Main_KaraokeText's part) and read the config. */
	@Before
	public void registered() {
		AppHost.prepareDevice(6000);
		AppConstants.languageCode = "en";
		AppUtils.setUserId(RuntimeEnvironment.getApplication(), "1000");
		// run() is called directly rather than on a thread, so the config is in place before the
		// test body starts.
		new ConfigLoader(RuntimeEnvironment.getApplication()).run();
	}

	private static Song song(int id, String title) {
		Song song = new Song();
		song.setSongId(id);
		song.setTitle(title);
		song.setArtistName("Luna Harbor");
		return song;
	}

	/** SingDetails of the song as a song list opens it, and its Your recordings list. */
	private static SingDetails details(Song song) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingDetails.class);
		// Puts the song into the intent the way a song list does, so SingDetails reads it from its
		// extras.
		AppUtils.putSongExtras(song, intent);
		SingDetails details = Robolectric.buildActivity(SingDetails.class, intent).setup().get();
		details.findViewById(R.id.llYourRecord).performClick();
		return details;
	}

	/** RePlay of the song's first take, picked in SingDetails' recordings list. */
	private static RePlay replayFromDetails() {
		SingDetails details = details(song(SONG, "Paper Moon Rising"));
		// Picks the first take in the recordings dialog that the Your recordings click opened.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		return (RePlay) AppHost.follow(details);
	}

	private static int status(String link) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
		try {
			// getResponseCode sends the request; disconnect runs in finally even if it throws.
			// Tests read 200 for an uploaded take and 404 once it is removed.
			return connection.getResponseCode();
		} finally {
			connection.disconnect();
		}
	}

	private static String shareLink(RePlay replay) throws Exception {
		replay.findViewById(R.id.llSave).performClick();
		// Sharing waits on the upload, so the test polls for the started activity instead of
		// checking at once.
		assertTrue(AppHost.runUntil(() -> shadowOf(replay).peekNextStartedActivity() != null, 5000));
		// getNextStartedActivity takes the intent off the queue, so a second shareLink call sees
		// only the intent it caused.
		Intent share = shadowOf(replay).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		return share.getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void takeSharedBeforeReusesItsLinkAndDeleteRemovesTheUpload() throws Exception {
		File take = TextMoreJobsTest.storeTake(RuntimeEnvironment.getApplication(), SONG, "Paper Moon Rising");
		RePlay replay = replayFromDetails();
		// With the server down, sharing must show the nonetwork toast and start nothing; the
		// finally block brings the server back even if an assertion fails.
		AppHost.serverDown(true);
		try {
			replay.findViewById(R.id.llSave).performClick();
			String noNetwork = replay.getString(R.string.nonetwork);
			assertTrue(AppHost.runUntil(() -> noNetwork.equals(ShadowToast.getTextOfLatestToast()), 10000));
			assertNull(shadowOf(replay).getNextStartedActivity());
		} finally {
			AppHost.serverDown(false);
		}
		String link = shareLink(replay);
		assertEquals(replay.getString(R.string.uploading), ShadowToast.getTextOfLatestToast());
		// The link must begin with the config's linkShare template with its "{0}" placeholder
		// removed, i.e. the template's fixed prefix.
		assertTrue(link, link.startsWith(AppConstants.linkShare.replace("{0}", "")));
		assertEquals(200, status(link));
		// The toast count is saved so the second share can be shown to raise no new toast, meaning
		// no second upload.
		int toasts = ShadowToast.shownToastCount();

		assertEquals(link, shareLink(replay));
		assertEquals(toasts, ShadowToast.shownToastCount());

		replay.findViewById(R.id.llDel).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppHost.runUntil(() -> status(link) == 404, 5000));
		assertFalse(take.exists());
		assertEquals(0, TextMoreJobsTest.recordRows(replay));
		// RePlay ends with result code 2, the code T5 passes back to the home screen.
		assertEquals(2, shadowOf(replay).getResultCode());
	}

	@Test
	public void likeTogglesTheFavoriteRow() throws Exception {
		TextMoreJobsTest.storeTake(RuntimeEnvironment.getApplication(), SONG, "Paper Moon Rising");
		RePlay replay = replayFromDetails();
		SongDatabase database = new SongDatabase(replay);
		replay.findViewById(R.id.llLike).performClick();
		// A like adds the song as a favorite and one row in list kind 3; the icon switches between
		// btn_liked and btn_like on each click.
		assertTrue(database.isFavorite(SONG));
		assertEquals(1, database.getSongs(3).size());
		assertEquals(R.drawable.btn_liked, shadowOf(((android.widget.ImageView) replay.findViewById(R.id.imgLike)).getDrawable()).getCreatedFromResId());
		replay.findViewById(R.id.llLike).performClick();
		assertFalse(database.isFavorite(SONG));
		assertEquals(R.drawable.btn_like, shadowOf(((android.widget.ImageView) replay.findViewById(R.id.imgLike)).getDrawable()).getCreatedFromResId());
		database.close();
	}

	/** The lyrics RePlay's view holds (KarTextView keeps them package-private). */
	@SuppressWarnings("unchecked")
	private static List<LyricLine> lyrics(RePlay replay) throws Exception {
		Field lines = KarTextView.class.getDeclaredField("lyricLines");
		lines.setAccessible(true);
		Object value = lines.get(replay.lyricsView);
		// A null field reads as an empty list, so runUntil can poll before the lyrics are loaded.
		return value == null ? new ArrayList<LyricLine>() : (List<LyricLine>) value;
	}

	@Test
	public void pauseKeepsLyricsSeekMovesPlaybackAndTheEndRewinds() throws Exception {
		TextMoreJobsTest.storeTake(RuntimeEnvironment.getApplication(), SONG, "Paper Moon Rising");
		// The lyric file the sing screen cached for the song (PlayerPrepareThread's loadLyrics).
		Song sung = song(SONG, "Paper Moon Rising");
		sung.loadDetails(new ApiClient(RuntimeEnvironment.getApplication()));
		new KarTextView(RuntimeEnvironment.getApplication()).loadLyrics(sung.getFileLyric(), SONG, 1080);
		RePlay replay = replayFromDetails();
		// The lyric file holds 4 lines; the first word of the first line is watched for
		// highlighting.
		assertTrue(AppHost.runUntil(() -> lyrics(replay).size() == 4, 3000));
		LyricWord first = lyrics(replay).get(0).words.get(0);

		replay.findViewById(R.id.imgPlayPause).performClick();
		assertTrue(AppHost.runUntil(() -> first.highlighted, 3000));
		// Pausing and then resuming must not clear the highlight already set.
		replay.findViewById(R.id.imgPlayPause).performClick();
		assertFalse(replay.mPlayer.isPlaying());
		replay.findViewById(R.id.imgPlayPause).performClick();
		assertTrue(replay.mPlayer.isPlaying());
		assertTrue(first.highlighted);

		// A user seek to 50 % of the 0:06 take is expected at 3000 ms, give or take 50 ms.
		shadowOf(replay.seekBar).getOnSeekBarChangeListener().onProgressChanged(replay.seekBar, 50, true);
		// Idling the main looper runs the seek posted by the listener before the position is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3000, replay.mPlayer.getCurrentPosition(), 50);
		// A change not made by the user (fromUser false) must leave the position at 3000 ms.
		shadowOf(replay.seekBar).getOnSeekBarChangeListener().onProgressChanged(replay.seekBar, 10, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3000, replay.mPlayer.getCurrentPosition(), 50);

		// Four more seconds put playback at about 7000 ms, past the 6 s end; playback must then be
		// stopped and the highlight cleared.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertFalse(replay.mPlayer.isPlaying());
		assertFalse(first.highlighted);
	}

	/** RePlay as LaunchSingTask opens it after a take of the given loudness ratio and share sung. */
	private static int[] scoreAfterTake(double score, int percentSung, String[] comment) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingPlay1.class);
		// The activity is built but not set up, so only the fields set below are in place.
		SingPlay1 sing = Robolectric.buildActivity(SingPlay1.class, intent).get();
		sing.song = song(SONG, "Paper Moon Rising");
		sing.recordPath = AppUtils.getRecordPath(SONG) + "_1.mp3";
		sing.score = score;
		sing.fromDetails = true;
		// playbackPercent is static and stays between calls, so every call sets it again.
		SingPlayTimerTask.playbackPercent = percentSung;
		// (int) score truncates 0.35, 0.15 and 0.05 to 0, so this argument is 0 in every call made
		// here.
		new LaunchSingTask(false, sing.recordPath, (int) score, sing).execute();
		assertTrue(AppHost.runUntil(() -> shadowOf(sing).peekNextStartedActivity() != null, 5000));
		AppHost.follow(sing);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Advances the main looper 1.1 s so work the score dialog posts within that time has run
		// before its texts are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		// The comment goes back through the caller's one-element array, the points through the
		// returned one.
		comment[0] = ((TextView) dialog.findViewById(R.id.txtDes)).getText().toString();
		return new int[] {Integer.parseInt(((TextView) dialog.findViewById(R.id.txtScore)).getText().toString())};
	}

	private static void assertBand(int points, String comment, int from, int to) {
		assertTrue(points + " in " + from + ".." + to, points >= from && points <= to);
		android.content.res.Resources res = RuntimeEnvironment.getApplication().getResources();
		// Picks the comment array from the points, for example 92 to chamdiem_des_1, 80 to
		// chamdiem_des_2, 70 to chamdiem_des_3, 55 to chamdiem_des_4, and 45 to 0, which means the
		// single hat_ngan string.
		int array = points >= 90 ? R.array.chamdiem_des_1 : points >= 75 ? R.array.chamdiem_des_2
				: points >= 65 ? R.array.chamdiem_des_3 : points >= 50 ? R.array.chamdiem_des_4 : 0;
		if (array == 0) {
			assertEquals(res.getString(R.string.hat_ngan), comment);
		} else {
			// The dialog may show any string of the band's array, so only membership is checked.
			assertTrue(points + ": " + comment, Arrays.asList(res.getStringArray(array)).contains(comment));
		}
	}

	@Test
	public void scoreAfterTakeFallsInTheBandOfItsLoudness() throws Exception {
		// AudioRecorder.mixing is static and shared by all tests, so it is set to false here
		// before scoring.
		AudioRecorder.mixing = false;
		String[] comment = new String[1];
		// With 80 % sung, louder takes score in higher bands; with only 30 % sung the score must
		// be exactly 0 whatever the loudness.
		assertBand(scoreAfterTake(0.35, 80, comment)[0], comment[0], 70, 99);
		assertBand(scoreAfterTake(0.15, 80, comment)[0], comment[0], 40, 99);
		assertBand(scoreAfterTake(0.05, 80, comment)[0], comment[0], 0, 59);
		assertBand(scoreAfterTake(0.35, 30, comment)[0], comment[0], 0, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The close button of the last score dialog must dismiss it.
		dialog.findViewById(R.id.btnClose).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void recordingsListHoldsOnlyThisSongsTakesOldestFirstByAge() throws Exception {
		File mine = TextMoreJobsTest.storeTake(RuntimeEnvironment.getApplication(), SONG, "Paper Moon Rising");
		File other = TextMoreJobsTest.storeTake(RuntimeEnvironment.getApplication(), 12, "Blue Horizon");
		// An empty "_0.mp3" take of the same song; it must not be listed.
		File empty = new File(AppUtils.getRecordPath(SONG) + "_0.mp3");
		Files.write(empty.toPath(), new byte[0]);
		SingDetails details = details(song(SONG, "Paper Moon Rising"));
		// Only the non-empty take of song 1 is listed; song 12's take and the empty file are left
		// out.
		assertEquals(Arrays.asList(mine), Arrays.asList(details.songFiles));
		assertEquals(1, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);

		// mine gets the later modification time of the two.
		assertTrue(mine.setLastModified(2000000000000L) && other.setLastModified(1000000000000L));
		File[] byAge = {mine, other};
		// FileAgeComparator puts the older file first, so other comes before mine.
		Arrays.sort(byAge, new FileAgeComparator(null));
		assertEquals(Arrays.asList(other, mine), Arrays.asList(byAge));
	}

	@Test
	public void favoritesAndSongsWithTakesKeepTheirStoredLyric() {
		SongDatabase db = new SongDatabase(RuntimeEnvironment.getApplication());
		Song song = song(SONG, "Paper Moon Rising");
		song.setLyric("Ca s\u0129: Luna Harbor");
		song.setLyricSource("take.mp3");
		db.insertFavorite(song);
		db.insertRecord(song);
		// Both list kind 3 and list kind 4 return the stored lyric; list kind 2 returns the
		// lyricSource path.
		assertEquals("Ca s\u0129: Luna Harbor", db.getSongs(3).get(0).getLyric());
		assertEquals("Ca s\u0129: Luna Harbor", db.getSongs(4).get(0).getLyric());
		assertEquals("take.mp3", db.getSongs(2).get(0).getLyricSource());
		db.close();
	}

	@Test
	public void uploadTimestampIsInGmtPlus7WhateverTheDeviceZone() throws Exception {
		TimeZone device = TimeZone.getDefault();
		// A device zone that differs from GMT+7, so using the device zone would give a different
		// stamp.
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		try {
			// The method is private and static, so it is reached by reflection and invoked with a
			// null target.
			Method stamp = AppUtils.class.getDeclaredMethod("getEncryptedTimestamp");
			stamp.setAccessible(true);
			SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
			format.setTimeZone(TimeZone.getTimeZone("GMT+07:00"));
			// The expected stamps are built just before and just after the call; if the second
			// changes during the call, either one is accepted.
			String before = ExitAdDialog.encryptParamsSigned(AppConstants.PACKAGE_NAME, format.format(new Date()));
			String got = (String) stamp.invoke(null);
			String after = ExitAdDialog.encryptParamsSigned(AppConstants.PACKAGE_NAME, format.format(new Date()));
			assertTrue(got.equals(before) || got.equals(after));
		} finally {
			// The default zone is JVM-wide, so it is restored even when the test fails.
			TimeZone.setDefault(device);
		}
	}
}
