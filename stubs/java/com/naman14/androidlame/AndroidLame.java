// Stand-in for the AndroidLame library's AndroidLame (LAME through JNI): encoding is handed on to
// jump3r's LameEncoder, so the output is real MP3 frames; the static helpers are plain array work.
package com.naman14.androidlame;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.util.Collections;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;

public class AndroidLame {
	private final LameEncoder encoder;

	AndroidLame(LameBuilder builder) {
		// Input: 16-bit little-endian interleaved stereo PCM; output: MP3 at the chosen rate and mode.
		AudioFormat pcm = new AudioFormat(builder.inSampleRate, 16, 2, true, false);
		AudioFormat mp3 = new AudioFormat(LameEncoder.MPEG1L3, builder.outSampleRate, AudioSystem.NOT_SPECIFIED,
				builder.outChannels, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, false,
				Collections.<String, Object>singletonMap(LameEncoder.P_CHMODE, builder.mode.name().toLowerCase()));
		encoder = new LameEncoder(pcm, mp3);
	}

	/** Encodes samples of the two channels; returns the number of MP3 bytes written to mp3buf. */
	public int encode(short[] bufferLeft, short[] bufferRight, int samples, byte[] mp3buf) {
		short[] pcm = new short[samples * 2];
		for (int i = 0; i < samples; i++) {
			pcm[2 * i] = bufferLeft[i];
			pcm[2 * i + 1] = bufferRight[i];
		}
		return encodeBufferInterLeaved(pcm, samples, mp3buf);
	}

	/** Encodes samples frames of interleaved stereo; returns the number of MP3 bytes written. */
	public int encodeBufferInterLeaved(short[] pcm, int samples, byte[] mp3buf) {
		byte[] bytes = shortToByte(pcm);
		return encoder.encodeBuffer(bytes, 0, samples * 4, mp3buf);
	}

	/** Writes out the last MP3 frames; returns their number of bytes. */
	public int flush(byte[] mp3buf) {
		return encoder.encodeFinish(mp3buf);
	}

	/**
	 * Mixes a mono microphone chunk with the background track: returns interleaved stereo, each
	 * sample the chunk's plus the background's at the same place, clipped to 16 bits. offset is the
	 * chunk's first sample counted from the start of the recording; background holds
	 * backgroundChannels interleaved channels (a mono one goes to both sides). The two earlier
	 * chunks are not needed here.
	 */
	public static short[] mix(short[] chunk, short[] previous, short[] beforePrevious, short[] background,
			int offset, int backgroundChannels) {
		short[] out = new short[chunk.length * 2];
		for (int i = 0; i < chunk.length; i++) {
			int left, right;
			if (backgroundChannels == 2) {
				left = background[(offset + i) * 2];
				right = background[(offset + i) * 2 + 1];
			} else {
				left = right = background[offset + i];
			}
			out[2 * i] = clip(chunk[i] + left);
			out[2 * i + 1] = clip(chunk[i] + right);
		}
		return out;
	}

	private static short clip(int sample) {
		return (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sample));
	}

	/** 16-bit samples to little-endian bytes. */
	public static byte[] shortToByte(short[] data) {
		byte[] bytes = new byte[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			bytes[2 * i] = (byte) data[i];
			bytes[2 * i + 1] = (byte) (data[i] >> 8);
		}
		return bytes;
	}

	/** length little-endian bytes from offset to 16-bit samples. */
	public static short[] byteToShort(byte[] data, int offset, int length) {
		short[] samples = new short[length / 2];
		for (int i = 0; i < samples.length; i++) {
			samples[i] = (short) ((data[offset + 2 * i] & 0xff) | (data[offset + 2 * i + 1] << 8));
		}
		return samples;
	}
}
