/*
 * Captures microphone audio to a WAV file in a fixed order: setOutputFile, then prepare, then
 * start, and finally stop or release. start launches a reader thread that copies AudioRecord
 * buffers straight into the RandomAccessFile and counts the bytes in payloadSize. stop clears the
 * volatile flag and joins that thread before rewriting the header. Because of that join, the sizes
 * in the header always match the data that was written.
 */
package app.studio.karaokerecord;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records the microphone as 16-bit mono PCM at 44100 Hz into a RIFF/WAVE file. prepare writes the
 * header with zero sizes, a reader thread appends the samples, and stop sets the sizes.
 */
final class AudioRecorder implements Runnable {

	private static final int SAMPLE_RATE = 44100;
	private static final short CHANNELS = 1;
	private static final short BITS_PER_SAMPLE = 16;

	private AudioRecord audioRecord;
	private RandomAccessFile output;
	private String outputFile;
	/**
	 * The platform's minimum buffer for this format, used both for the AudioRecord and as the size
	 * of each read chunk.
	 */
	private int bufferSize;
	/**
	 * Bytes of sample data after the 44-byte header. Only the reader thread writes it until stop
	 * has joined that thread.
	 */
	private int payloadSize;
	private Thread readThread;
	/**
	 * volatile so that the reader loop sees stop's false without any other synchronization.
	 */
	private volatile boolean recording = false;

	private AudioRecorder() {
	}

	/**
	 * false gives the uncompressed (WAV) recorder, the only kind the app asks for and the only
	 * kind written here.
	 */
	static AudioRecorder create(boolean compressed) {
		return new AudioRecorder();
	}

	void setOutputFile(String path) {
		outputFile = path;
	}

	void prepare() throws IOException {
		bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		output = new RandomAccessFile(outputFile, "rw");
		// Truncating first means a reused path does not keep trailing bytes from an older, longer
		// recording.
		output.setLength(0);
		payloadSize = 0;
		writeHeader();
	}

	void start() {
		// Recording starts before the thread, so the first read finds the recorder already
		// running.
		audioRecord.startRecording();
		recording = true;
		readThread = new Thread(this);
		readThread.start();
	}

	/**
	 * The reader thread: PCM 16-bit samples arrive little-endian, as WAV stores them.
	 */
	@Override
	public void run() {
		byte[] buffer = new byte[bufferSize];
		while (recording) {
			// read blocks until data arrives. Zero and negative results (error codes) are skipped,
			// and the loop tries again while recording is true.
			int read = audioRecord.read(buffer, 0, buffer.length);
			if (read > 0) {
				try {
					output.write(buffer, 0, read);
					payloadSize += read;
				} catch (IOException e) {
					e.printStackTrace();
					// A write failure ends the loop, but the file stays open until stop writes the
					// header over it.
					recording = false;
				}
			}
		}
	}

	void stop() throws IOException {
		recording = false;
		if (readThread != null) {
			try {
				// Joining before writeHeader makes sure the last buffer is on disk and payloadSize
				// is final. Without it, the header could record fewer bytes than the file holds.
				readThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			readThread = null;
		}
		if (audioRecord != null) {
			audioRecord.stop();
		}
		if (output != null) {
			// Rewrites the header in place with the final sizes. For example, 10 s of audio is
			// 44100 * 2 * 10 = 882000 bytes, which gives a RIFF size of 882036.
			writeHeader();
			output.close();
			output = null;
		}
	}

	/**
	 * Stops first if the file is still open, then frees the AudioRecord.
	 */
	void release() {
		// output is non-null only between prepare and stop, so this branch catches a recording
		// that was started but never stopped.
		if (output != null) {
			try {
				stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (audioRecord != null) {
			audioRecord.release();
			audioRecord = null;
		}
	}

	private void writeHeader() throws IOException {
		// RandomAccessFile writes numbers big-endian, so each one is byte-reversed into the
		// little-endian order that WAV requires.
		output.seek(0);
		output.writeBytes("RIFF");
		// The RIFF size counts everything after its own 8 bytes: the 36 remaining header bytes
		// plus the data.
		output.writeInt(Integer.reverseBytes(36 + payloadSize));
		output.writeBytes("WAVE");
		output.writeBytes("fmt ");
		output.writeInt(Integer.reverseBytes(16));
		output.writeShort(Short.reverseBytes((short) 1)); // PCM
		output.writeShort(Short.reverseBytes(CHANNELS));
		output.writeInt(Integer.reverseBytes(SAMPLE_RATE));
		// 44100 * 1 * 16 / 8 = 88200 bytes per second.
		output.writeInt(Integer.reverseBytes(SAMPLE_RATE * CHANNELS * BITS_PER_SAMPLE / 8)); // byte rate
		// 1 * 16 / 8 = 2 bytes per sample frame.
		output.writeShort(Short.reverseBytes((short) (CHANNELS * BITS_PER_SAMPLE / 8))); // block align
		output.writeShort(Short.reverseBytes(BITS_PER_SAMPLE));
		output.writeBytes("data");
		output.writeInt(Integer.reverseBytes(payloadSize));
	}
}
