/*
 * Spectrum display for a MediaPlayer. attachPlayer attaches an Android Visualizer to the player's
 * audio session with the largest capture size and half the maximum rate, and hands captures to a
 * VisualizerListener built with this view. setWaveform turns every sampleStep-th byte pair into a
 * bar height on a log scale and sizes the bars from the current width. onDraw draws each bar as
 * stacked segments up from the bottom edge, mirrored left and right of centerX. The visualizer is
 * released on detach or when another player is attached.
 */
package karaoke.studio.karaoketext.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class WaveView extends View {
    private int sampleStep = 21;
    private Visualizer visualizer;
    private int centerX;
    private byte[] waveform;
    private int[] barHeights;
    private Paint paint;
    private int barSpacing;
    private int barHalfWidth;
    private int segmentHeight;
    private int segmentGap;
    private int barIndex;
    private int segmentIndex;

    public WaveView(Context context) {
        this(context, null, 0);
        initPaint();
    }

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initPaint();
    }

    public WaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        this.paint = new Paint();
        paint.setColor(0x804FADEA);
    }

    public final void attachPlayer(MediaPlayer player) {
        // Failures, for example a missing record-audio permission or an invalid session, are only
        // printed.
        try {
            // An earlier visualizer is disabled and released first, since each one holds an audio
            // effect.
            if (this.visualizer != null) {
                this.visualizer.setEnabled(false);
                this.visualizer.release();
                this.visualizer = null;
            }
            this.visualizer = new Visualizer(player.getAudioSessionId());
            this.visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
            Visualizer.OnDataCaptureListener captureListener = new VisualizerListener(this);
            // The two true flags enable both waveform and FFT captures; the rate is in millihertz,
            // and half the maximum is used.
            this.visualizer.setDataCaptureListener(captureListener, Visualizer.getMaxCaptureRate() / 2, true, true);
            this.visualizer.setEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only requests a redraw; the stored bars stay as they are.
     */
    public final void refreshWaveform(byte[] fft) {
        fft.clone();
        invalidate();
    }

    public final void setWaveform(byte[] fft) {
        this.waveform = fft.clone();
        // Read from the current width so the bars stay centred after a size change.
        this.centerX = getWidth() / 2;
        // A 1024-byte capture with sampleStep 21 gives 48 bars (1024 / 21 rounded down), and bar i
        // reads bytes 21 * i and 21 * i + 1.
        this.barHeights = new int[this.waveform.length / this.sampleStep];
        for (int i = 0; i < this.waveform.length / this.sampleStep; i++) {
            byte real = this.waveform[this.sampleStep * i];
            byte imag = this.waveform[(this.sampleStep * i) + 1];
            // This is the squared magnitude of the pair, and 10 * log10 turns it into decibels:
            // real 10 and imag 0 give 100, which is 20 dB, so the height is 24. A zero magnitude
            // gets the minimum height 4 instead of log10(0).
            float strength = real * real + imag * imag;
            if (strength == 0.0f) {
                this.barHeights[i] = 4;
            } else {
                this.barHeights[i] = ((int) (10.0d * Math.log10(strength))) + 4;
            }
        }
        // Example at width 1080: spacing 1080 / 22 / 2 = 24, half-width 18 / 2 = 9, segment height
        // (int) 6.75 = 6, and gap 9.
        this.barSpacing = getWidth() / (this.sampleStep + 1) / 2;
        this.barHalfWidth = ((int) (this.barSpacing * 0.75d)) / 2;
        this.segmentHeight = (int) (this.barHalfWidth * 0.75d);
        this.segmentGap = this.barHalfWidth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.barHeights != null) {
            for (this.barIndex = 0; this.barIndex < this.barHeights.length; this.barIndex++) {
                // A bar of height h gets h / 4 - 1 segments, so heights under 8 draw nothing and
                // height 24 draws 5.
                for (this.segmentIndex = 0; this.segmentIndex < (this.barHeights[this.barIndex] / 4) - 1; this.segmentIndex++) {
                    if (Build.VERSION.SDK_INT >= 21) {
                        // Segment k spans from getHeight() - k * gap up by segmentHeight. Bar i
                        // sits (i + 0.5) spacings right of centerX, and the next call mirrors it
                        // to the left.
                        canvas.drawRoundRect((this.barIndex + 0.5f) * this.barSpacing - this.barHalfWidth + this.centerX, getHeight() - (this.segmentIndex * this.segmentGap + this.segmentHeight), (this.barIndex + 0.5f) * this.barSpacing + this.barHalfWidth + this.centerX, getHeight() - this.segmentIndex * this.segmentGap, 6.0f, 6.0f, this.paint);
                        canvas.drawRoundRect(this.centerX - (this.barIndex + 0.5f) * this.barSpacing - this.barHalfWidth, getHeight() - (this.segmentIndex * this.segmentGap + this.segmentHeight), this.centerX - (this.barIndex + 0.5f) * this.barSpacing + this.barHalfWidth, getHeight() - this.segmentIndex * this.segmentGap, 6.0f, 6.0f, this.paint);
                    } else {
                        canvas.drawRect((this.barIndex + 0.5f) * this.barSpacing - this.barHalfWidth + this.centerX, getHeight() - (this.segmentIndex * this.segmentGap + this.segmentHeight), (this.barIndex + 0.5f) * this.barSpacing + this.barHalfWidth + this.centerX, getHeight() - this.segmentIndex * this.segmentGap, this.paint);
                        canvas.drawRect(this.centerX - (this.barIndex + 0.5f) * this.barSpacing - this.barHalfWidth, getHeight() - (this.segmentIndex * this.segmentGap + this.segmentHeight), this.centerX - (this.barIndex + 0.5f) * this.barSpacing + this.barHalfWidth, getHeight() - this.segmentIndex * this.segmentGap, this.paint);
                    }
                }
            }
        }
    }

    /**
     * The screen is closing: the visualizer of the attached player is released.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.visualizer != null) {
            this.visualizer.setEnabled(false);
            this.visualizer.release();
            this.visualizer = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.centerX = getWidth() / 2;
    }
}
