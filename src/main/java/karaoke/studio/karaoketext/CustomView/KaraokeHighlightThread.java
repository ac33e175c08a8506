/*
 * Drives the karaoke highlight clock of a KarTextView. About every 10 ms it turns elapsed time
 * into seconds, marks due words highlighted and writes each newly marked word's text, width,
 * duration and x offset into the view's fields. A seek that another thread stores in seekPosition
 * is handled on the next pass. The loop ends only on interrupt, while stopped only pauses the
 * highlighting.
 */
package karaoke.studio.karaoketext.CustomView;

import android.util.Log;

import clk.studio.karaoketext.model.LyricLine;
import clk.studio.karaoketext.model.LyricWord;

final class KaraokeHighlightThread extends Thread {
	private float t;
	private KarTextView view;
	private boolean finished = false;
	private LyricWord word;
	volatile long startTime;
	long timestamp;
	volatile int seekPosition = -1;
	volatile boolean stopped;

	KaraokeHighlightThread(KarTextView karTextView) {
		view = karTextView;
	}

	@Override
	public final void run() {
		if (view.lyricLines == null)
			return;
		view.startTimeMs = startTime = System.currentTimeMillis();
		// The list must hold at least one line, and its last line at least one word, or these
		// lookups throw.
		LyricLine lastLine = view.lyricLines.get(view.lyricLines.size() - 1);
		LyricWord lastWord = lastLine.words.get(lastLine.words.size() - 1);
		while (true) {
			if (!lastWord.highlighted && !stopped) {
				// Elapsed time in seconds, the unit of word start times: 2500 ms after startTime
				// gives t = 2.5, so a word starting at 2.4 is due.
				t = (System.currentTimeMillis() - startTime) / 1000.0f;

				// Highlight the next word whose start time has passed
				for (int i = view.currentLine; i < view.lyricLines.size(); i++) {
					LyricLine line = view.lyricLines.get(i);
					String lineText = view.lines.get(view.currentLine);
					for (int j = 0; j < line.words.size(); j++) {
						word = line.words.get(j);
						if (word.highlighted)
							continue;
						else if (word.startTime < t) {
							word.highlighted = true;
						}
						else {
							word.highlighted = false;
							continue;
						}
						if (i != view.currentLine) {
							view.currentLine = i;
							view.nextIndex = 0;
							view.lineIndex++;
							view.nextLine();
							// The offset below is measured on the line now shown.
							lineText = view.lines.get(view.currentLine);
						}
						view.lyricText = word.text.trim();
						view.lineWidth = (int) view.paint.measureText(view.lyricText);
						view.durationMs = (long) (word.endTime * 1000);
						view.startTimeMs = System.currentTimeMillis();
						// Width of the line text before this word plus the margin that centres the
						// line; screenWidth 1000, line width 600 and prefix width 120 give 120 +
						// 200 = 320.
						view.offsetX = (int) (view.paint.measureText(lineText.substring(0, view.nextIndex)) + (view.screenWidth - view.paint.measureText(lineText)) / 2);
						view.progress = 0;
						view.nextIndex += word.text.length();
						break;

					}
				}
			}

			// Re-sync the highlight state after a seek
			if (seekPosition >= 0) {
				int seek = seekPosition;
				// Cleared to -1 at once so the re-sync runs once per seek, and a seek set while it
				// runs is taken on the next pass; a seek to 0 ms triggers it too.
				seekPosition = -1;
				// Moves the clock back so the elapsed time equals the seek; a seek of 30000 ms
				// makes t read 30.0 on the next pass.
				startTime = System.currentTimeMillis() - seek;
				float seekSeconds = seek / 1000f;
				view.currentLine = 0;
				view.nextIndex = 0;
				view.lineIndex = 0;
				for (int i = 0; i < view.lyricLines.size(); i++) {
					LyricLine line = view.lyricLines.get(i);
					for (int j = 0; j < line.words.size(); j++) {
						word = line.words.get(j);
						if (word.startTime < seekSeconds) {
							word.highlighted = true;
						}
						else {
							word.highlighted = false;
							continue;
						}
						view.currentLine = i;
						view.nextIndex = (j == 0 ? 0 : view.nextIndex) + word.text.length();
					}
				}
				view.nextLine();
				view.postInvalidate();
			}

			try {
				sleep(10);
			}
			catch (InterruptedException e) {
				Log.e("INTERRUPTED", " ");
				break;
			}
		}
	}
}
