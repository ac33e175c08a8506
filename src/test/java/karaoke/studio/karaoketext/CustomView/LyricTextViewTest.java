/*
 * Writes lyric files into the lyric cache, loads them into KarTextView, and checks the parsed
 * lines, the word timings, wrapping to a width, and the timed highlight; it also builds
 * DialogHelper and VolSeek views and checks their content. The load helper writes the file at
 * AppUtils.getLyricPath for a song id, then calls loadLyrics, which fills lyricLines (words with a
 * start and a length in seconds) and lines (the text of each shown row). Each test uses its own
 * song id, so no test reads another's file. Native graphics mode is on so that measureText and
 * drawing give real sizes and pixels.
 */
package karaoke.studio.karaoketext.CustomView;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.studio.karaokerecord.AppHost;
import app.studio.karaokerecord.R;
import clk.studio.karaoketext.model.LyricLine;
import clk.studio.karaoketext.model.LyricWord;
import clk.studio.karaoketext.recording.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** KarTextView: the word-timed lyric file as RePlay and SingPlay1 load it, and its highlight; the dialog helper and the volume bars. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LyricTextViewTest {

	/** A view that read the cached lyric file of the song id, laid out for the given width. */
	private static KarTextView load(int songId, int width, String... fileLines) throws Exception {
		// The .invalid host in the URL cannot resolve, so the lyrics can only come from the file
		// written here.
		File cached = new File(AppUtils.getLyricPath(songId));
		Files.write(cached.toPath(), String.join("\n", fileLines).getBytes(StandardCharsets.UTF_8));
		KarTextView view = new KarTextView(RuntimeEnvironment.getApplication());
		view.loadLyrics("http://unused.invalid/", songId, width);
		return view;
	}

	/**
	 * word.endTime is compared with the length written in the file, so it holds a duration in
	 * seconds, not an end time.
	 */
	private static void assertWord(LyricWord word, String text, float start, float length) {
		assertEquals(text, word.text);
		assertEquals(start, word.startTime, 0.001f);
		assertEquals(length, word.endTime, 0.001f);
	}

	@Test
	public void lineAndWordTimesSkipHeadersAndBadLines() throws Exception {
		// Of seven lines, the tag, the two credit lines, the untimed line and the empty one are
		// dropped, leaving two. In [1000,2000]<0,300>Hi the line starts at 1000 ms and Hi at
		// offset 0 for 300 ms, so Hi starts at 1.0 s and lasts 0.3 s; " you" starts at 1000 + 300
		// ms, which is 1.3 s.
		KarTextView view = load(901, 2000, "[ti:Test]", "B\u00e0i h\u00e1t: Test", "Ca s\u0129: Someone",
				"[1000,2000]<0,300>Hi<300,200> you", "no timing here", "", "[4000,1000]<0,500>Bye");
		assertEquals(2, view.lyricLines.size());
		assertEquals("Hi you", view.lines.get(0));
		assertEquals("Bye", view.lines.get(1));
		assertWord(view.lyricLines.get(0).words.get(0), "Hi", 1.0f, 0.3f);
		assertWord(view.lyricLines.get(0).words.get(1), " you", 1.3f, 0.2f);
		assertWord(view.lyricLines.get(1).words.get(0), "Bye", 4.0f, 0.5f);

		// A line wider than the view is wrapped before the word that does not fit.
		int width = (int) view.paint.measureText(" Paper moon") + 1;
		view = load(902, width, "[400,1300]<0,260>Paper<260,260> moon<520,260> is<780,260> rising");
		assertTrue(view.lines.size() > 1);
		for (String line : view.lines) {
			assertTrue(line + " fits", view.paint.measureText(line) <= width);
		}
		assertEquals("Paper moon is rising", String.join("", view.lines));
		// Starts are 400 ms plus 0, 260, 520 and 780 ms, and they stay the same when the line
		// wraps.
		float[] starts = {0.4f, 0.66f, 0.92f, 1.18f};
		int i = 0;
		for (LyricLine line : view.lyricLines) {
			for (LyricWord word : line.words) {
				assertEquals(starts[i++], word.startTime, 0.001f);
			}
		}
		assertEquals(4, i);
	}

	@Test
	public void wordWiderThanLineIsCutIntoTimedPieces() throws Exception {
		KarTextView probe = new KarTextView(RuntimeEnvironment.getApplication());
		// A third of the word's width plus one pixel leaves room for only part of it, so one word
		// spans at least three rows.
		int width = (int) probe.paint.measureText("ABCDEFGHIJ") / 3 + 1;
		KarTextView view = load(903, width, "[1000,2000]<0,2000>ABCDEFGHIJ<2000,500> end");
		StringBuilder text = new StringBuilder();
		// Each piece must start where the one before it ends. From 1.0 s the lengths add up to the
		// word's 2.0 s, so the last piece ends at 3.0 s.
		float next = 1.0f;
		for (int i = 0; i < view.lyricLines.size(); i++) {
			LyricLine line = view.lyricLines.get(i);
			assertEquals(line.text.toString(), view.lines.get(i));
			assertTrue(view.lines.get(i) + " fits", view.paint.measureText(view.lines.get(i)) <= width);
			for (LyricWord word : line.words) {
				if (word.text.equals(" end")) {
					continue;
				}
				assertEquals(next, word.startTime, 0.001f);
				next += word.endTime;
				text.append(word.text);
			}
		}
		assertTrue(view.lines.size() >= 3);
		assertEquals("ABCDEFGHIJ", text.toString());
		assertEquals(3.0f, next, 0.001f);
	}

	@Test
	public void highlightFollowsTimeAndSeekThenResetRewinds() throws Exception {
		// The words start at 100, 200, 300 and 400 ms, Four at 500 ms and Five at 9000 ms.
		KarTextView view = load(904, 2000, "[100,400]<0,100>One<100,100> two<200,100> three<300,100> and", "[500,300]<0,300>Four",
				"[9000,1000]<0,500>Five");
		view.toggle();
		assertTrue(AppHost.runUntil(() -> view.currentLine == 1 && view.nextIndex == 4, 3000));
		assertTrue(view.lyricLines.get(0).words.get(2).highlighted);
		// The first word of a new line is lit from the left edge of that (centred) line.
		assertEquals((view.screenWidth - view.paint.measureText("Four")) / 2, view.offsetX, 1);
		assertEquals((int) view.paint.measureText("Four"), view.lineWidth);
		// Five starts at 9 s, far past the 3 s wait, so its word is still unlit.
		assertFalse(view.lyricLines.get(2).words.get(0).highlighted);

		// 9500 ms lies inside the third line, which runs from 9000 to 10000 ms, so the seek lights
		// Five without waiting for it.
		view.setLyricOffset(9500);
		assertTrue(AppHost.runUntil(() -> view.currentLine == 2 && view.lyricLines.get(2).words.get(0).highlighted, 3000));
		// Into a line ("One" sung, " two" not): the highlight goes on from there.
		view.setLyricOffset(150);
		assertTrue(AppHost.runUntil(() -> view.currentLine == 1 && view.nextIndex == 4, 3000));

		view.reset();
		assertEquals(0, view.currentLine);
		assertEquals(0, view.lineIndex);
		assertEquals(0, view.nextIndex);
		for (LyricLine line : view.lyricLines) {
			for (LyricWord word : line.words) {
				assertFalse(word.text, word.highlighted);
			}
		}
		// Stops the view's timer before the test ends.
		view.stopTimer();
	}

	@Test
	public void loadingAgainShowsOnlyTheNewSong() throws Exception {
		KarTextView view = load(905, 2000, "[1000,500]<0,500>Old");
		Files.write(new File(AppUtils.getLyricPath(906)).toPath(), "[2000,500]<0,500>New".getBytes(StandardCharsets.UTF_8));
		view.loadLyrics("http://unused.invalid/", 906, 2000);
		assertEquals(1, view.lyricLines.size());
		// Loading song 906 into the same view leaves only its line; nothing from song 905 is kept.
		assertEquals(java.util.Collections.singletonList("New"), view.lines);
	}

	/** DialogHelper shows the title, message, button label and icon that its caller gives. */
	@Test
	public void dialogShowsTheGivenTextsAndIcon() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Dialog dialog = new DialogHelper(activity).setIcon(R.drawable.ic_artist).setTitle(R.string.rate)
				.setMessage(R.string.hint).setPositiveButton(R.string.ok, null).buildDialog();
		TextView title = (TextView) dialog.findViewById(R.id.title);
		assertEquals(activity.getString(R.string.rate), title.getText().toString());
		assertEquals(activity.getString(R.string.hint), ((TextView) dialog.findViewById(R.id.mess)).getText().toString());
		assertEquals(activity.getString(R.string.ok), ((TextView) dialog.findViewById(R.id.btnPos)).getText().toString());
		// The icon is compared by its pixels, since getting the drawable again gives a new bitmap
		// object.
		Bitmap icon = ((BitmapDrawable) title.getCompoundDrawablesRelative()[0]).getBitmap();
		assertTrue(icon.sameAs(((BitmapDrawable) activity.getDrawable(R.drawable.ic_artist)).getBitmap()));
	}

	/** VolSeek lights the share of its 15 bars that the music volume is of the stream's maximum. */
	@Test
	public void volumeBarsShowTheStreamShare() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AudioManager audio = (AudioManager) activity.getSystemService(Activity.AUDIO_SERVICE);
		// A volume of 10 out of 30 is a third, so 5 of the 15 bars are lit. Bar 0 has no height to
		// sample, which leaves 4 lit among bars 1 to 14.
		shadowOf(audio).setStreamMaxVolume(30);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
		VolSeek seek = new VolSeek(activity);
		activity.setContentView(seek, new ViewGroup.LayoutParams(640, 480));
		// Idling the main looper lets the view be laid out at 640 by 480 before it is drawn.
		shadowOf(Looper.getMainLooper()).idle();
		Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		seek.draw(new Canvas(bitmap));
		// Bar i is centred at 20 + 40i and rises from y 360; bar 0 has no height.
		int lit = 0;
		for (int i = 1; i < 15; i++) {
			// y 355 lies just above the bars' base at 360, where every bar with height has pixels.
			// Each sampled pixel must be one of the two bar colours, and only the first of them
			// counts as lit.
			int color = bitmap.getPixel(20 + 40 * i, 355);
			assertTrue(color == -16727554 || color == -6974059);
			lit += color == -16727554 ? 1 : 0;
		}
		assertEquals(4, lit);
	}
}
