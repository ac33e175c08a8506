/*
 * Robolectric tests for the song details screen, the sing screen SingPlay1, and the recorder,
 * downloader and decoder below them. setUp starts the server and prepares the device before every
 * test, then installs an AudioRecord source that fills each read with the static level, so a test
 * sets the loudness the recorder hears by assigning level. sing opens SingPlay1 for song 8 as a
 * list row would and returns once it has finished loading and its player plays; home, details and
 * beatTrack come from TextHomeJobsTest. The download tests run their own HttpServer on a free
 * local port to script range replies, and the decoder test registers a track and codec with
 * Robolectric's media shadows.
 */
package clk.studio.karaoketext;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaFormat;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.RadioButton;
import android.widget.SeekBar;

import app.studio.karaokerecord.AppHost;
import app.studio.karaokerecord.R;

import clk.studio.karaoketext.recording.AppConstants;
import clk.studio.karaoketext.recording.AppUtils;
import clk.studio.karaoketext.recording.AudioDecoder;
import clk.studio.karaoketext.recording.AudioRecorder;
import clk.studio.karaoketext.recording.PlayState;
import clk.studio.karaoketext.recording.SongDatabase;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import static clk.studio.karaoketext.TextHomeJobsTest.beatTrack;
import static clk.studio.karaoketext.TextHomeJobsTest.details;
import static clk.studio.karaoketext.TextHomeJobsTest.home;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rules of Karaoke Text's details (T3) and sing screen (T4): lyrics, headset, recordings, report, download, recorder. */
@RunWith(RobolectricTestRunner.class)
public class TextSingRulesTest {
	/** What the microphone hears, for the shadow AudioRecord. */
	static volatile short level = 5000;

	@Before
	public void setUp() throws Exception {
		AppHost.startServer();
		AppHost.prepareDevice(1500);
		// Reset because recorderStatesAndLoudnessRatio lowers it to 1000.
		level = 5000;
		ShadowAudioRecord.setSourceProvider(r -> new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
				// Fills exactly the requested slice with the current level and reports the full
				// size read, so every read returns a constant-level buffer.
				Arrays.fill(buffer, offset, offset + size, level);
				return size;
			}
		});
	}

	/**
	 * The headset state changes what sing does: with it the take path ends in "_1.mp3", without it
	 * in "_0.mp3".
	 */
	private static void headset(boolean on) {
		((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(on);
	}

	/** SingPlay1 opened as a list row's Just sing / Sing and record opens it, once its beat plays. */
	private static SingPlay1 sing(boolean justSing) throws Exception {
		AppUtils.setUserId(RuntimeEnvironment.getApplication(), "1000");
		beatTrack(8, 2);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingPlay1.class).putExtra(AppConstants.SONG_ID_KEY, 8)
				.putExtra(AppConstants.SONG_TITLE_KEY, "Dancing in the Rain").putExtra(AppConstants.SONG_ARTIST_KEY, "Sam Rivers");
		if (justSing) {
			intent.putExtra(AppConstants.JUST_SING_KEY, true);
		}
		final SingPlay1 sing = Robolectric.buildActivity(SingPlay1.class, intent).setup().get();
		// Waits up to 15 s until the screen sets finished and its player is playing.
		assertTrue(AppHost.runUntil(() -> sing.finished && sing.player.isPlaying(), 15000));
		return sing;
	}

	private static int records(Context context) {
		SongDatabase db = new SongDatabase(context);
		int n = db.getSongs(2).size();
		db.close();
		return n;
	}

	@Test
	public void detailsLyricsScrollUntilTouchedLikeTogglesAndReportSends() throws Exception {
		SingDetails details = details(home());
		String lyrics = details.lyrics.getText().toString();
		// Details show the lyric text starting with the singer line; the related-songs task is
		// still running at that point.
		assertTrue(lyrics, lyrics.startsWith("Ca s\u0129: Ava Stone") && lyrics.contains("Xylophone Dreams"));
		assertEquals(AsyncTask.Status.RUNNING, details.songList.getStatus());
		long now = SystemClock.uptimeMillis();
		// A touch on the lyrics scroll view must cancel the running task.
		details.scrollView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertTrue(details.songList.isCancelled());

		SongDatabase db = new SongDatabase(details);
		details.findViewById(R.id.llLike).performClick();
		// Song 22 is the song these details show; each like click toggles its favorite row.
		assertTrue(db.isFavorite(22));
		details.findViewById(R.id.llLike).performClick();
		assertFalse(db.isFavorite(22));
		db.close();

		details.findViewById(R.id.llReport).performClick();
		Dialog report = ShadowDialog.getLatestDialog();
		((RadioButton) report.findViewById(R.id.rb2)).setChecked(true);
		report.findViewById(R.id.submit).performClick();
		assertFalse(report.isShowing());
		assertEquals(details.getString(R.string.report_done), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withAHeadsetSingAndRecordSkipsTheAdviceAndRecordingsListOnlyThisSong() throws Exception {
		SingDetails details = details(home());
		details.findViewById(R.id.llYourRecord).performClick();
		// With no take yet, Your recordings only shows the khongcobanghi toast.
		assertEquals(details.getString(R.string.khongcobanghi), ShadowToast.getTextOfLatestToast());
		File dir = new File(AppUtils.getRecordPath(22)).getParentFile();
		File take = new File(dir, "22_1000_1.mp3");
		Files.write(take.toPath(), new byte[] {1});
		// A file for song 220 also begins with "22"; the list must not take it as a take of song
		// 22.
		Files.write(new File(dir, "220_1000_1.mp3").toPath(), new byte[] {1});
		details.findViewById(R.id.llYourRecord).performClick();
		AlertDialog takes = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(1, takes.getListView().getCount());
		shadowOf(takes).clickOnItem(0);
		Intent replay = shadowOf(details).getNextStartedActivity();
		assertEquals(RePlay.class.getName(), replay.getComponent().getClassName());
		// Picking the take opens RePlay with the take's absolute path under FILE_NAME_KEY.
		assertEquals(take.getAbsolutePath(), replay.getStringExtra(AppConstants.FILE_NAME_KEY));

		headset(true);
		// With a headset on, SingPlay1 is started directly.
		details.findViewById(R.id.llSingAndRecord).performClick();
		assertEquals(SingPlay1.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutNetworkTheSingScreenCloses() throws Exception {
		AppUtils.setUserId(RuntimeEnvironment.getApplication(), "1000");
		AppHost.serverDown(true);
		try {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingPlay1.class).putExtra(AppConstants.SONG_ID_KEY, 8);
			final SingPlay1 sing = Robolectric.buildActivity(SingPlay1.class, intent).setup().get();
			// Without the server, SingPlay1 must finish within 10 s and show the nonetwork toast;
			// the finally block restores the server.
			assertTrue(AppHost.runUntil(sing::isFinishing, 10000));
			assertEquals(sing.getString(R.string.nonetwork), ShadowToast.getTextOfLatestToast());
		} finally {
			AppHost.serverDown(false);
		}
	}

	@Test
	public void cancelDialogKeepsOrDeletesTheTakeAndOldBeatsAreTrimmed() throws Exception {
		File songDir = new File(AppUtils.getBackgroundPath(1)).getParentFile();
		// 25 old beat files get rising times, old100 oldest at 1,000,000 ms up to old124 at
		// 25,000,000 ms.
		for (int i = 0; i < 25; i++) {
			File old = new File(songDir, "old" + (100 + i) + ".bgr");
			Files.write(old.toPath(), new byte[] {1});
			assertTrue(old.setLastModified(1000000L * (i + 1)));
		}
		final SingPlay1 sing = sing(false);
		// After the sing screen opens, the five oldest (old100 to old104) are gone and old105
		// stays.
		assertFalse(new File(songDir, "old104.bgr").exists());
		assertTrue(new File(songDir, "old105.bgr").exists());
		assertTrue(sing.recordPath.endsWith("_0.mp3"));
		// The play button asks whether to delete the take; the negative answer keeps recording and
		// the beat playing.
		sing.playButton.performClick();
		final AlertDialog cancel = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(sing.getString(R.string.xoabanghi), shadowOf(cancel).getMessage().toString());
		cancel.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(AppHost.runUntil(() -> !cancel.isShowing(), 1000));
		assertTrue(sing.player.isPlaying());

		// Back and a confirm end the screen, stop the recorder, delete the take file and store no
		// record row.
		sing.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppHost.runUntil(sing::isFinishing, 1000));
		assertEquals(PlayState.STOPPED, sing.recorder.getState());
		assertFalse(new File(sing.recordPath).exists());
		assertEquals(0, records(sing));
	}

	@Test
	public void justSingStoresNoTakeAndEndsOnTheDetails() throws Exception {
		final SingPlay1 sing = sing(true);
		sing.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppHost.runUntil(sing::isFinishing, 10000));
		// Just sing ends by opening SingDetails for song 8 with FROM_SING_PLAY_KEY set, and no
		// take is stored.
		Intent next = shadowOf(sing).getNextStartedActivity();
		assertEquals(SingDetails.class.getName(), next.getComponent().getClassName());
		assertEquals(8, next.getIntExtra(AppConstants.SONG_ID_KEY, 0));
		assertTrue(next.getBooleanExtra(AppConstants.FROM_SING_PLAY_KEY, false));
		assertEquals(0, records(sing));
	}

	@Test
	public void seekBarPresetsAndTimesFollowTheBeat() throws Exception {
		final SingPlay1 sing = sing(false);
		assertTrue(AppHost.runUntil(() -> "0:01".equals(sing.totalTimeText.getText().toString()), 3000));
		SeekBar bar = sing.progressBar;
		// The listener is read from SeekBar's private field by reflection so the test can call it
		// as a user drag would.
		java.lang.reflect.Field listener = SeekBar.class.getDeclaredField("mOnSeekBarChangeListener");
		listener.setAccessible(true);
		((SeekBar.OnSeekBarChangeListener) listener.get(bar)).onProgressChanged(bar, 50, true);
		// A user seek to 50 must move the beat to between 750 and 850 ms within 500 ms.
		assertTrue(AppHost.runUntil(() -> sing.player.getCurrentPosition() >= 750 && sing.player.getCurrentPosition() < 850, 500));

		// Robolectric's Equalizer lists no presets, so the spinner stays empty: pick as the spinner would.
		assertEquals(1, sing.equalizer.getCurrentPreset());
		assertEquals(sing.equalizer.getNumberOfPresets(), sing.equalizerSpinner.getCount());
		// Selecting position 3 must switch the equalizer to preset 3.
		sing.equalizerSpinner.getOnItemSelectedListener().onItemSelected(sing.equalizerSpinner, null, 3, 3);
		assertEquals(3, sing.equalizer.getCurrentPreset());
	}

	@Test
	public void withAHeadsetTheTakeIsMixedWithTheBeat() throws Exception {
		headset(true);
		final SingPlay1 sing = sing(false);
		// With a headset the take path ends in "_1.mp3".
		assertTrue(sing.recordPath.endsWith("_1.mp3"));
		for (int i = 0; i < 3; i++) {
			// Three periodic notifications with a null argument drive the recorder by hand; the
			// screen must then finish with a non-empty mixed take.
			sing.recorder.onPeriodicNotification(null);
		}
		assertTrue(AppHost.runUntil(sing::isFinishing, 10000));
		assertTrue(new File(sing.recordPath).length() > 0);
	}

	@Test
	public void downloadFetchesFourRangesAndRetriesAFailedPart() throws Exception {
		// A fixed seed makes the 1,200,000 random bytes the same on every run.
		final byte[] data = new byte[1200000];
		new Random(1).nextBytes(data);
		final List<String> ranges = new ArrayList<>();
		HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		files.createContext("/", ex -> {
			ex.getResponseHeaders().set("Accept-Ranges", "bytes");
			String range = ex.getRequestHeaders().getFirst("Range");
			// A request without Range is the size probe: it gets Content-Length and no body (-1
			// means no body for HttpServer).
			if (range == null) {
				ex.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
				ex.sendResponseHeaders(200, -1);
			} else {
				boolean fail;
				synchronized (ranges) {
					ranges.add(range);
					// indexOf finds the first entry, which equals the last index only on the first
					// request for this range, so exactly that request fails and its retry
					// succeeds.
					fail = range.equals("bytes=300001-600000") && ranges.indexOf(range) == ranges.size() - 1;
				}
				String[] ends = range.substring(6).split("-");
				// The range end is clamped to the last byte, so "bytes=900001-1200000" serves
				// 900001 to 1199999, 299,999 bytes.
				int from = Integer.parseInt(ends[0]), to = Math.min(data.length - 1, Integer.parseInt(ends[1]));
				ex.sendResponseHeaders(fail ? 500 : 206, fail ? -1 : to - from + 1);
				if (!fail) {
					ex.getResponseBody().write(data, from, to - from + 1);
				}
			}
			ex.close();
		});
		// A thread pool lets the part requests be served at the same time.
		files.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		files.start();
		try {
			File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "beat.bgr");
			AppUtils.downloadFile("http://127.0.0.1:" + files.getAddress().getPort() + "/beat", file, null, null);
			assertArrayEquals(data, Files.readAllBytes(file.toPath()));
			// The file must equal the served data and its ".tmp" file must be gone.
			assertFalse(new File(file.getPath() + ".tmp").exists());
			// Four parts of one file, and the failed second part asked for twice.
			assertEquals(Arrays.asList("bytes=0-300000", "bytes=300001-600000", "bytes=300001-600000", "bytes=600001-900000",
					"bytes=900001-1200000"), sorted(ranges));
		} finally {
			files.stop(0);
		}
	}

	private static List<String> sorted(List<String> ranges) {
		List<String> copy = new ArrayList<>(ranges);
		// Orders by the start offset, the number between "bytes=" and "-".
		copy.sort((a, b) -> Integer.parseInt(a.substring(6, a.indexOf('-'))) - Integer.parseInt(b.substring(6, b.indexOf('-'))));
		return copy;
	}

	@Test
	public void recorderStatesAndLoudnessRatio() throws Exception {
		File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "take.mp3");
		// A sample rate of 0 leaves the recorder INITIALIZING, and start then puts it in ERROR.
		AudioRecorder recorder = AudioRecorder.create(0);
		assertEquals(PlayState.INITIALIZING, recorder.getState());
		recorder.start();
		assertEquals(PlayState.ERROR, recorder.getState());

		recorder = AudioRecorder.create(44100);
		recorder.setOutputPath(out.getPath());
		recorder.prepare();
		assertEquals(PlayState.READY, recorder.getState());
		// The loudness ratio is NaN until a notification has been handled.
		assertTrue(Double.isNaN(recorder.getLoudnessRatio()));
		recorder.start();
		assertEquals(PlayState.RECORDING, recorder.getState());
		// Its MixingThread encodes the chunks to MP3 while recording, and after it up to the last one.
		assertTrue(AppHost.runUntil(() -> AudioRecorder.mixing, 5000));
		recorder.onPeriodicNotification(null);
		level = 1000;
		recorder.onPeriodicNotification(null);
		// One notification at level 5000 and one at 1000 must give a ratio of exactly 0.5.
		assertEquals(0.5, recorder.getLoudnessRatio(), 0);
		recorder.stopRecording();
		assertEquals(PlayState.STOPPED, recorder.getState());
		assertTrue(AppHost.runUntil(() -> !AudioRecorder.mixing, 5000));
		byte[] mp3 = Files.readAllBytes(out.toPath());
		// The file must be non-empty and start with 0xFF, the first byte of an MPEG audio frame
		// sync.
		assertTrue(mp3.length > 0 && (mp3[0] & 0xff) == 0xff);
		// Pausing a stopped recorder puts it in ERROR.
		recorder.pause();
		assertEquals(PlayState.ERROR, recorder.getState());

		// Stopped before it records, the take is removed; a second prepare is an error.
		recorder = AudioRecorder.create(44100);
		recorder.setOutputPath(out.getPath());
		recorder.prepare();
		recorder.stopRecording();
		assertFalse(out.exists());
		recorder.prepare();
		assertEquals(PlayState.ERROR, recorder.getState());
	}

	@Test
	public void downloadWithAPartFailingPastItsRetriesFailsAndKeepsNoFile() throws Exception {
		HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		files.createContext("/", ex -> {
			String range = ex.getRequestHeaders().getFirst("Range");
			ex.getResponseHeaders().set("Accept-Ranges", "bytes");
			if (range == null) {
				ex.getResponseHeaders().set("Content-Length", "1200000");
				ex.sendResponseHeaders(200, -1);
			} else if (range.startsWith("bytes=300001-")) {
				ex.sendResponseHeaders(500, -1);
			} else {
				ex.sendResponseHeaders(206, 300000);
				ex.getResponseBody().write(new byte[300000]);
			}
			ex.close();
		});
		files.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		files.start();
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.bgr");
		try {
			// Every request for the second part fails, so downloadFile must throw IOException once
			// its retries run out.
			assertThrows(IOException.class, () -> AppUtils.downloadFile("http://127.0.0.1:" + files.getAddress().getPort() + "/beat", file, null, null));
		} finally {
			files.stop(0);
		}
		// Neither the file nor its ".tmp" file may stay behind after the failure.
		assertFalse(file.exists());
		assertFalse(new File(file.getPath() + ".tmp").exists());
	}

	@Test
	public void decoderReadsATrackWithoutBitrateAndHandsEmptyBuffersBack() throws Exception {
		String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "raw.bgr").getPath();
		// A raw stereo 44100 Hz track of 512 × 30 = 15,360 bytes.
		ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), MediaFormat.createAudioFormat("audio/raw", 44100, 2), new byte[512 * 30]);
		// The decoder gives empty buffers for its first 12 inputs, as one filling its pipeline does.
		final int[] inputs = {0};
		ShadowMediaCodec.addDecoder("audio/raw", new ShadowMediaCodec.CodecConfig(512, 512, (in, out) -> {
			if (inputs[0]++ < 12) {
				// Consumes the input without writing output.
				in.position(in.limit());
			} else {
				out.put(in);
			}
		}));
		final AudioDecoder decoder = new AudioDecoder(path);
		// Reads on a daemon thread with a 5 s limit, so a readPcm that blocks fails the test
		// instead of hanging it.
		FutureTask<Integer> samples = new FutureTask<>(() -> {
			int n = 0;
			for (short[] pcm = decoder.readPcm(); pcm != null; pcm = decoder.readPcm()) {
				n += pcm.length;
			}
			return n;
		});
		Thread reader = new Thread(samples);
		reader.setDaemon(true);
		reader.start();
		// 30 inputs minus 12 empty ones leaves 18 × 512 = 9,216 bytes, that is 4,608 16-bit
		// samples.
		assertEquals(512 * 18 / 2, (int) samples.get(5, TimeUnit.SECONDS));
	}
}
