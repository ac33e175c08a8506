// Stand-in for the AndroidLame library's LameBuilder: the encoder settings; build() makes an
// AndroidLame that encodes with jump3r (de.sciss.jump3r), a Java port of LAME.
package com.naman14.androidlame;

public class LameBuilder {

	public enum Mode {
		STEREO
	}

	int inSampleRate;
	int outChannels;
	int outSampleRate;
	Mode mode;

	public LameBuilder setInSampleRate(int inSampleRate) {
		this.inSampleRate = inSampleRate;
		return this;
	}

	public LameBuilder setOutChannels(int outChannels) {
		this.outChannels = outChannels;
		return this;
	}

	public LameBuilder setOutSampleRate(int outSampleRate) {
		this.outSampleRate = outSampleRate;
		return this;
	}

	public LameBuilder setMode(Mode mode) {
		this.mode = mode;
		return this;
	}

	public AndroidLame build() {
		return new AndroidLame(this);
	}
}
