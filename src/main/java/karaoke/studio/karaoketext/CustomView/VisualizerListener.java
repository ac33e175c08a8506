/*
 * Passes Visualizer captures to a WaveView: FFT bytes go to setWaveform and waveform bytes go to
 * refreshWaveform. The sampling rate is ignored.
 */
package karaoke.studio.karaoketext.CustomView;

import android.media.audiofx.Visualizer;

final class VisualizerListener implements Visualizer.OnDataCaptureListener {
	private WaveView waveView;

	VisualizerListener(WaveView waveView) {
		this.waveView = waveView;
	}

	@Override
	public final void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
		waveView.setWaveform(fft);
	}

	@Override
	public final void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
		waveView.refreshWaveform(waveform);
	}
}
