/*
 * Volume control drawn as 15 bars of rising height, lit up to the music stream's level. onMeasure
 * lays out the bars from the measured size and reads the stream maximum, using the AudioManager
 * fetched in onAttachedToWindow. onDraw reads the current volume each time, and dragging sideways
 * sets the volume from the touch position. A VolumeSeekRefreshThread is started on attach and
 * interrupted on detach. In the layout editor the AudioManager is not fetched and the layout
 * values stay zero.
 */
package karaoke.studio.karaoketext.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.AudioManager;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class VolSeek extends ImageView {
    private AudioManager audioManager;
    private VolumeSeekRefreshThread watcher;
    private Paint paint;
    /**
     * Number of lit bars; it is overwritten on each draw from the stream volume.
     */
    private int currentVolume = 15;
    private int barCount = 15;
    private int maxVolume;
    private int barSpacing;
    private int barOffset;
    private int barWidth;
    private int baseY;
    private int barStep;
    private int loopIndex;

    public VolSeek(Context context) {
        super(context);
    }

    public VolSeek(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VolSeek(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.paint = new Paint();
        setClickable(true);
        this.watcher = new VolumeSeekRefreshThread(this);
        watcher.start();
        if (!isInEditMode()) {
            this.audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.watcher.interrupt();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isInEditMode()) {
            // The volume is re-read on every draw, so outside changes show up on the next redraw.
            // It is scaled to bars, rounded up so the bar a touch set reads back: 10 of a maximum
            // of 30 lights 5 of the 15 bars.
            this.currentVolume = (int) Math.ceil(this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * this.barCount / (float) this.maxVolume);
        }
        for (this.loopIndex = 0; this.loopIndex < this.barCount; this.loopIndex++) {
            if (this.loopIndex < this.currentVolume) {
                this.paint.setColor(-16727554);
            } else {
                this.paint.setColor(-6974059);
            }
            if (Build.VERSION.SDK_INT >= 21) {
                // Bar i is centred at barOffset + barSpacing * i, is 2 * barWidth wide and rises
                // barStep * i above baseY, so bar 0 has no height. Rounded corners need API 21 for
                // this drawRoundRect overload.
                canvas.drawRoundRect(this.barOffset + this.barSpacing * this.loopIndex - this.barWidth, this.baseY - this.barStep * this.loopIndex, this.barOffset + this.barSpacing * this.loopIndex + this.barWidth, this.baseY, this.barWidth, this.barWidth, this.paint);
            } else {
                canvas.drawRect(this.barOffset + this.barSpacing * this.loopIndex - this.barWidth, this.baseY - this.barStep * this.loopIndex, this.barOffset + this.barSpacing * this.loopIndex + this.barWidth, this.baseY, this.paint);
            }
        }
        // The ImageView's drawable is drawn over the bars.
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!isInEditMode()) {
            // Example at 320 by 120 px: spacing 320 / 16 = 20, offset 10, half-width ceil(2.0) =
            // 2, baseline 90, and step 40 / 15 = 2 by integer division, so the tallest bar, i =
            // 14, is 28 px.
            this.barSpacing = getMeasuredWidth() / (this.barCount + 1);
            this.barOffset = this.barSpacing / 2;
            this.barWidth = (int) Math.ceil(this.barSpacing / 10.0f);
            this.baseY = (getMeasuredHeight() * 3) / 4;
            this.barStep = (getMeasuredHeight() / 3) / this.barCount;
            this.maxVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_MOVE changes the volume, so a tap without movement leaves it unchanged.
        // Returning true consumes every event.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // x = 80 of 320 picks 3 bars (3.75 truncated). With a maximum of 30 the volume becomes
            // 3 / 15 * 30 = 6, and FLAG_PLAY_SOUND plays a feedback tone.
            this.currentVolume = (int) ((event.getX() / ((float) getWidth())) * ((float) this.barCount));
            this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (((float) this.currentVolume / this.barCount) * ((float) this.maxVolume)), AudioManager.FLAG_PLAY_SOUND);
            invalidate();
        }
        return true;
    }
}
