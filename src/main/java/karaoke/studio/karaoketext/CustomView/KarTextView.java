/*
 * Karaoke lyric view. loadLyrics reads a timed lyric file, which is cached on disk or else
 * downloaded and saved, and splits it into display lines that fit a width while keeping per-word
 * timing in LyricLine objects. renderLyrics draws the current line into a mask bitmap. Each onDraw
 * fills a front bitmap with the highlight colour up to offsetX + lineWidth * progress and the
 * normal colour beyond, then keeps only the text shape through DST_IN, giving a sweep. toggle
 * starts a KaraokeHighlightThread with this view, and nextLine rotates three visible rows.
 */
package karaoke.studio.karaoketext.CustomView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import clk.studio.karaoketext.model.LyricLine;
import clk.studio.karaoketext.model.LyricWord;
import clk.studio.karaoketext.recording.AppUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jsoup.Jsoup;

public class KarTextView extends AppCompatTextView {
    /**
     * When true, the current line is centred vertically and the other visible rows are not drawn.
     */
    private boolean singleLine;

    private Bitmap frontBitmap;
    private Bitmap maskBitmap;
    private Canvas frontCanvas;
    private Canvas maskCanvas;
    private PorterDuffXfermode dstInMode; // 只显示Mask位置的Src
    private KaraokeHighlightThread lyricTimer; // 歌词滚动定时器
    private int normalColor = Color.WHITE; // 歌词正常填充颜色
    private int activeColor = 0xFFFF7500; // 歌词高亮填充颜色

    private float baseTextSize; // 原始字体大小
    Paint paint;
    ArrayList<String> lines; // 所有的歌词行
    ArrayList<LyricLine> lyricLines; // 行，包含逐字信息
    /**
     * Left edge in pixels where the highlight sweep begins; onDraw adds lineWidth * progress to
     * it.
     */
    int offsetX;
    int screenWidth; // 屏幕宽度
    int currentLine = 0; // 当前显示的行
    int nextIndex = 0;
    String lyricText = "";

    int lineIndex = 0; // Row offset of the current line.
    private int lineHeight;

    int lineWidth;
    /**
     * Fraction from 0 to 1 of the current line that has been sung, recomputed in each onDraw from
     * startTimeMs and durationMs.
     */
    float progress;

    long startTimeMs;
    long durationMs;

    private int drawIndex;
    /**
     * Three slots indexed by row + 1. Slot 0 is drawn one row above centre, slot 1 at centre, slot
     * 2 one row below.
     */
    private String[] visibleLines = new String[3];
    private int[] lineStates = new int[3]; // -1 already sung, 0 current, 1 next
    private boolean paused = false;

    public KarTextView(Context context) {
        super(context);
        initPaints();
    }

    public KarTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public KarTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    /**
     * Lowers the size by one unit at a time from baseTextSize until text fits the view width. The
     * paint keeps the last size tried, which is the one that fit.
     */
    private void fitTextSize(String text, Paint paint) {
        // Widths are summed from per-character advances. The loop runs at least once, so text that
        // already fits keeps baseTextSize, and an empty string sums to 0 and exits after one pass.
        float length = 0;
        float[] w = new float[text.length()];
        // get size of character array and later depending on size, want font size decrease
        float font = baseTextSize;
        do {
            paint.setTextSize(font);
            length = 0;
            paint.getTextWidths(text, w);
            paint.getTextWidths(text, w);
            for (float aW : w) {
                length += aW;
            }
            font--;
        } while (length > getWidth());
    }

    private void initPaints() {
        paint = new Paint(getPaint());
        paint.setColor(0xFF000000);
        paint.setAntiAlias(true); // 抗锯齿
        paint.setTextSize(getTextSize());
        // Kept as the starting size for fitTextSize, so each fit starts again from the original
        // size rather than from the last shrunk one.
        baseTextSize = getTextSize();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(getTypeface());

        setGravity(Gravity.CENTER);
        setTextColor(0xFF000000);

        lines = new ArrayList<>();
        // The bitmaps in renderLyrics and the fill in onDraw use this display width, not the view
        // width.
        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        dstInMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

        // Line height with 20% spacing
        lineHeight = (int) Math.abs((paint.getFontMetrics().top - paint.getFontMetrics().bottom) * 1.2);
    }

    /**
     * Rebuilds the mask from the current line only, drawn in white at row lineIndex, or at the
     * centre when singleLine is set. Only the mask's alpha matters, because DST_IN in onDraw keeps
     * front pixels in proportion to it.
     */
    private void renderLyrics() {
        int height = getHeight();
        // Returns until layout has given the view a height, since createBitmap rejects a zero
        // size.
        if (screenWidth <= 0 || height <= 0) return;

        // Reallocated only when missing or when its size differs from the view's; the new bitmap
        // is screenWidth wide.
        if (frontBitmap == null || frontBitmap.getWidth() != getWidth() || frontBitmap.getHeight() != getHeight()) {
            frontBitmap = Bitmap.createBitmap(screenWidth, height, Bitmap.Config.ARGB_8888);
            frontBitmap.setHasAlpha(true); // 允许透明，否则DST_IN不会产生效果
            frontCanvas = new Canvas(frontBitmap);
        }

        if (maskBitmap == null || maskBitmap.getWidth() != getWidth() || maskBitmap.getHeight() != getHeight()) {
            maskBitmap = Bitmap.createBitmap(screenWidth, height, Bitmap.Config.ARGB_8888);
            maskBitmap.setHasAlpha(true); // 允许透明，否则DST_IN不会产生效果
            maskCanvas = new Canvas(maskBitmap);
        }

        // Both bitmaps are cleared before the bounds check below. When currentLine is past the
        // last line, the mask therefore stays empty and no sung text shows.
        frontBitmap.eraseColor(Color.TRANSPARENT);
        maskBitmap.eraseColor(Color.TRANSPARENT);

        if (lines == null || lines.size() <= currentLine) return;

        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.WHITE);
        fitTextSize(lines.get(currentLine), paint);

        int x = getWidth() / 2;
        // Subtracting (descent + ascent) / 2 puts the text's vertical centre on the view centre,
        // since ascent is negative, and lineIndex rows are added. Example: height 300, ascent -30,
        // descent 10, lineHeight 48 and lineIndex 1 give 150 + 10 + 48 = 208.
        int y = (int) (getHeight() / 2 - (paint.descent() + paint.ascent()) / 2 + (lineIndex * lineHeight));
        if (singleLine) {
            y = (int) (getHeight() / 2 - (paint.descent() + paint.ascent()) / 2);
        }

        maskCanvas.drawText(lines.get(currentLine), x, y, paint);
    }

    /**
     * Needs a timer created by toggle. It records when the pause began so that resume can add the
     * paused span.
     */
    public final void pause() {
        if (this.lyricTimer.isAlive()) {
            this.lyricTimer.stopped = true;
            this.lyricTimer.timestamp = System.currentTimeMillis();
        }
        paused = true;
    }

    /**
     * Stores the seek position on the timer; like pause, it needs toggle to have run first.
     */
    public final void setLyricOffset(int seek) {
        this.lyricTimer.seekPosition = seek;
    }

    /**
     * May fetch over the network through Jsoup, which Android does not allow on the main thread.
     * width is the pixel limit for one display line, measured with this view's paint at its
     * current size. Each lyric line has the form "[start,...]<a,b>word<a,b>word", with times in
     * ms.
     */
    public final void loadLyrics(String query, int id, int width) {
        String filename = AppUtils.getLyricPath(id);
        File f = new File(filename);
        try {
            List<String> lyrics;
            // The cached file at AppUtils.getLyricPath(id) is used when it exists. Otherwise the
            // downloaded body is first written there as UTF-8, so later loads read from disk.
            if (f.exists()) {
                FileReader fReader = new FileReader(f);
                BufferedReader bufferedReader = new BufferedReader(fReader);
                lyrics = new ArrayList<>();
                String temp;
                while ((temp = bufferedReader.readLine()) != null) {
                    lyrics.add(temp);
                }
                bufferedReader.close();
            } else {
                String page = Jsoup.connect(query).ignoreContentType(true).execute().body();
                FileOutputStream fOut = new FileOutputStream(f);
                fOut.write(page.getBytes("UTF-8"));
                fOut.close();
                lyrics = Arrays.asList(page.split("\n"));
            }
            // Both lists are replaced, not appended. Every add below goes to both, so lines[i] is
            // always the text of lyricLines[i].
            lyricLines = new ArrayList<>();
            lines = new ArrayList<>();
            for (String line : lyrics) {
                // An exception skips only the rest of that lyric line, and later lines still load.
                try {
                    // Header lines with these markers or a "[ti:" tag are skipped.
                    if (line.toLowerCase().contains("bài hát:") || line.startsWith("[ti:") || line.toLowerCase().contains("ca sĩ:")) {
                        continue;
                    }
                    // The line start in ms lies between the first character and the first comma,
                    // so "[12000,..." gives 12.0 s.
                    long offset = Long.parseLong(line.substring(1, line.indexOf(",")));
                    float time = offset / 1000f;
                    String lyric = line.substring(line.indexOf("]") + 1);
                    // Splitting on '<' gives pieces like "a,b>word". The empty piece before the
                    // first '<' and blank pieces are skipped.
                    String[] parts = lyric.split("<", 0);
                    float currentWidth = 0;
                    LyricLine lyricLine = new LyricLine();

                    for (String part : parts) {
                        if (part.trim().length() <= 0) continue;
                        String[] thisWord = part.substring(0, part.indexOf(">")).split(",");
                        String word = part.substring(part.indexOf(">") + 1);
                        long wordStartOffset = Long.parseLong(thisWord[0]);
                        long wordEndOffset = Long.parseLong(thisWord[1]);

                        // The word start is absolute, the line time plus the word's own offset in
                        // seconds: 12000 ms and 500 ms give 12.5 s.
                        LyricWord lyricWord = new LyricWord(time + (wordStartOffset / 1000f), wordEndOffset / 1000f, word);
                        // The width includes a leading space, although the space is not appended
                        // to the text.
                        float nextWidth = this.paint.measureText(" " + word);
                        // When the word would overflow and the line is still empty, the word alone
                        // is too wide and is cut into pieces. Otherwise the current line is closed
                        // and the word starts a new one.
                        if (nextWidth + currentWidth > width) {
                            if (lyricLine.text.length() <= 0) {
                                int zePosition;
                                do {
                                    // breakText gives how many leading characters fit. Each cut
                                    // piece gets the second time value scaled by its share of
                                    // characters: 6 of 10 characters of a 2.0 s word give 1.2 s,
                                    // and the remainder starts 1.2 s later with 0.8 s.
                                    zePosition = this.paint.breakText(lyricWord.text, true, width, null);
                                    lyricLine.words.add(new LyricWord(lyricWord.startTime,
                                            (lyricWord.endTime * (zePosition / (float) lyricWord.text.length())),
                                            lyricWord.text.substring(0, zePosition)));
                                    // Each piece that fits is a line of its own.
                                    lyricLine.text.append(lyricWord.text, 0, zePosition);
                                    this.lyricLines.add(lyricLine);
                                    lines.add(lyricLine.text.toString());
                                    lyricLine = new LyricLine();
                                    part = lyricWord.text.substring(zePosition);
                                    lyricWord = new LyricWord(lyricWord.startTime + (lyricWord.endTime * (zePosition / (float) lyricWord.text.length())),
                                            (lyricWord.endTime - (lyricWord.endTime * (zePosition / (float) lyricWord.text.length()))),
                                            lyricWord.text.substring(zePosition));

                                } while (this.paint.measureText(part) > width);
                                // The remainder now fits, and its width, without a leading space,
                                // is what gets added to currentWidth below.
                                nextWidth = this.paint.measureText(part);
                            } else {
                                this.lyricLines.add(lyricLine);
                                lines.add(lyricLine.text.toString());
                                lyricLine = new LyricLine();
                                currentWidth = 0;
                            }
                        }
                        currentWidth += nextWidth;
                        lyricLine.words.add(lyricWord);
                        lyricLine.text.append(lyricWord.text);
                    }
                    // Whatever is left becomes a final display line, so one lyric line can yield
                    // several.
                    if (lyricLine.text.length() > 0) {
                        this.lyricLines.add(lyricLine);
                        lines.add(lyricLine.text.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs a timer created by toggle, and interrupts it only while it is alive.
     */
    public final void stopTimer() {
        if (lyricTimer.isAlive()) {
            lyricTimer.interrupt();
        }
    }

    /**
     * Adds the paused span to startTime: paused at 10000 ms and resumed at 13000 ms adds 3000, so
     * the timing continues where it stopped. Without an earlier pause it only clears the paused
     * flag.
     */
    public final void resume() {
        if (lyricTimer.stopped) {
            lyricTimer.stopped = false;
            lyricTimer.startTime += (System.currentTimeMillis() - lyricTimer.timestamp);
        }
        paused = false;
    }

    /**
     * Stops the highlight thread and rewinds to the first line with no word highlighted, then
     * shows the first lines.
     */
    public final void reset() {
        if (lyricTimer != null && lyricTimer.isAlive()) {
            lyricTimer.stopped = true;
            lyricTimer.interrupt();
        }
        paused = false;
        currentLine = 0;
        lineIndex = 0;
        nextIndex = 0;
        offsetX = 0;
        lineWidth = 0;
        Arrays.fill(visibleLines, null);
        if (lyricLines != null) {
            for (LyricLine line : lyricLines) {
                for (LyricWord word : line.words) {
                    word.highlighted = false;
                }
            }
        }
        nextLine();
        postInvalidate();
    }

    /**
     * Resumes only when a live timer exists and the view is paused. In every other case, including
     * a running timer that is not paused, a live timer is interrupted and a new
     * KaraokeHighlightThread is started.
     */
    public final void toggle() {
        boolean willPause = true;
        if (lyricTimer == null || !lyricTimer.isAlive() || !paused) {
            willPause = false;
        }
        if (willPause) {
            resume();
        } else {
            if (lyricTimer != null && lyricTimer.isAlive()) {
                lyricTimer.interrupt();
            }
            lyricTimer = new KaraokeHighlightThread(this);
            lyricTimer.start();
        }
        postInvalidate();
    }

    public final void nextLine() {
        if (lines != null && lines.size() > 0) {
            try {
                // Bat dau lap lai ve dong 1 khi het dong 3
                if (lineIndex >= 2) {
                    lineIndex = -1;
                }

                visibleLines[lineIndex + 1] = lines.get(currentLine);
                if (currentLine < (lines.size() - 1)) {
                    visibleLines[(lineIndex + 2) % 3] = lines.get(currentLine + 1);
                }
                lineStates[lineIndex + 1] = 0;
                if (currentLine < (lines.size() - 1))
                    lineStates[(lineIndex + 2) % 3] = 1;
                if (currentLine > 0) lineStates[(lineIndex + 3) % 3] = -1;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        renderLyrics();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.lyricTimer != null && this.lyricTimer.isAlive()) {
            this.lyricTimer.interrupt();
        }
    }

    /**
     * Example: startTimeMs 10000, durationMs 4000 and a current time of 11000 give progress 0.25,
     * so with offsetX 100 and lineWidth 400 the highlight colour covers x below 200.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until renderLyrics has created the bitmaps after layout.
        if (frontBitmap == null || maskBitmap == null) return;

        progress = (System.currentTimeMillis() - startTimeMs) / (float) durationMs;
        if (progress < 0) progress = 0;
        if (progress > 1) progress = 1;

        paint.setXfermode(null);
        paint.setColor(activeColor);
        frontCanvas.drawColor(Color.TRANSPARENT);
        frontCanvas.drawRect(0, 0, offsetX + (lineWidth * progress), getHeight(), paint);
        paint.setColor(normalColor);
        frontCanvas.drawRect(offsetX + (lineWidth * progress), 0, screenWidth, getHeight(), paint);
        // DST_IN keeps each front pixel scaled by the mask's alpha, so only the glyphs of the
        // current line keep their colour.
        paint.setXfermode(dstInMode);

        // 遮罩
        frontCanvas.drawBitmap(maskBitmap, 0, 0, paint);
        paint.setXfermode(null);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawBitmap(frontBitmap, 0, 0, paint);

        // The other rows are plain text, in activeColor when marked sung and normalColor
        // otherwise. The row at lineIndex is skipped because the masked bitmap already shows it.
        if (lines != null && !singleLine) {
            for (drawIndex = -1; drawIndex < 2; drawIndex++) {
                if (drawIndex != lineIndex && visibleLines[drawIndex + 1] != null) {
                    paint.setColor(lineStates[drawIndex + 1] < 0 ? activeColor : normalColor);
                    // These rows use whatever text size fitTextSize last left in paint for the
                    // current line.
                    canvas.drawText(visibleLines[drawIndex + 1], screenWidth / 2,
                            (int) (getHeight() / 2 - (paint.descent() + paint.ascent()) / 2) + drawIndex * lineHeight,
                            paint);
                }
            }
        }

        // Asks for the next frame at once, so the sweep keeps moving while the view is attached.
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The mask is rebuilt after each measure so that it matches the new size.
        renderLyrics();
    }

    /**
     * Only the flag is stored; TextView's own single-line setting is left unchanged.
     */
    @Override
    public void setSingleLine(boolean b) {
        this.singleLine = b;
    }
}
