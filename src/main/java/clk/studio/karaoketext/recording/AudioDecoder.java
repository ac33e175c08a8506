package clk.studio.karaoketext.recording;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import com.naman14.androidlame.AndroidLame;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * The decoder takes a music file as input and gives back decoded PCM data.
 * The decoder pipeline is fairly simple:
 *
 * <ul>
 * <li> First, the <code>MediaExtractor</code> looks for the first audio
 * track of the file. The track is then selected through
 * <code>MediaExtractor</code>'s <code>selectTrack()</code> method.
 *
 * <li> Second, a <code>MediaCodec</code> decoder is created using the track's
 * <code>MIME</code> type. The decoder is then configured using the track's
 * <code>MediaFormat</code> object as a parameter to the codec's
 * <code>configure()</code> method. No surface is used since the
 * data will be pulled through <code>ByteBuffer</code>'s.
 *
 * <li> After these steps, the decoder is started through its
 * <code>start()</code> method. Input and output buffers are then obtained
 * from the decoder for performing IO through <code>ByteBuffer</code>'s.
 *
 * <li> Decoding is performed in a loop by calling the <code>readOutputBuffer()</code>
 * data-pulling method which will block until output data is obtained.
 * Once a decoded data buffer is obtained, it is returned to the caller and
 * read from. Once an output buffer carries the end-of-stream flag, the decoder is
 * shut down by calling its <code>stop()</code> and <code>release()</code> methods,
 * and the extractor is released.
 *
 * </ul>
 */

public final class AudioDecoder
{
    /* ------------ Private members ------------ */

    /* Used for extracting music data from a audio file */
    private MediaExtractor extractor = new MediaExtractor();

    /* Used for performing decoding of the given audio track */
    private MediaCodec codec;

    /* Format of the audio file inputed */
    private MediaFormat format;

    /* Buffers used for facilitating IO */
    private ByteBuffer[] inputBuffers, outputBuffers;

    /* Output buffer's index */
    private int outputIndex = -1;

    /* Flag indicating whether the input stream has ended or not */
    private boolean inputEnded;

	/* ----------- Public methods ----------- */

    /**
     * Implicit constructor - acts as open(). Takes a media file
     * path as an input and creates the decoder object for this
     * file. Also sets up the decoder to start pulling data from
     * the file.
     *
     * @param path the audio file's path.
     * @throws IOException in case of invalid path
     * @throws IllegalArgumentException if there is no audio track
     */
    public AudioDecoder(String path) throws IOException
    {
	/* Set up the extractor to read from the audio file */
	extractor.setDataSource(path);

	// Only the first track with an audio MIME type is selected. Its format is kept for
	// getChannelCount.
	int audioTrack = 0;

	/* Find the first audio track of the audio file */
	for (int nt = 0; nt < extractor.getTrackCount(); nt++)
	{
	    MediaFormat format_try = extractor.getTrackFormat(nt);
	    String mime = format_try.getString(MediaFormat.KEY_MIME);
	    if (mime.startsWith("audio/"))
	    {
		audioTrack = nt ;
		extractor.selectTrack(audioTrack);
		codec = MediaCodec.createDecoderByType(mime);
		codec.configure(format_try, null, null, 0);
		format = format_try;
		Log.e("mediaInfo",
				mime + " / " + "bitrate=" + (format.containsKey(MediaFormat.KEY_BIT_RATE) ? format.getInteger(MediaFormat.KEY_BIT_RATE) : "none") +
						" / chanel=" + format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) +
						" / samplerate=" + format.getInteger(MediaFormat.KEY_SAMPLE_RATE)
		);
		break;
	    }
	}

	/* Check if the decoder was created succesfully */
	if (codec == null)
	{
	    // Thrown when no track has an audio MIME type, which includes files with no tracks at all.
	    extractor.release();
	    throw new IllegalArgumentException("No decoder for file format");
	}

	/* Start the decoder, start dragging some data! */
	codec.start();

	/* Obtain input and output buffers to work with */
	inputBuffers = codec.getInputBuffers();
	// This array is replaced whenever the codec reports INFO_OUTPUT_BUFFERS_CHANGED.
	outputBuffers = codec.getOutputBuffers();
	inputEnded = false;
    }

    /**
     * Each pass feeds at most one input sample, and the loop repeats until an output buffer is
     * ready. Once output ends the codec is released, so this call and every later one return null.
     * An end-of-stream buffer with samples is returned first, and readPcm releases the codec.
     */
    @SuppressLint("WrongConstant")
    private ByteBuffer readOutputBuffer(MediaCodec.BufferInfo argInfo)
    {
	/* Check if the decoder has been stopped */
	if (codec == null)
	{
	    return null;
	}

	/* Loop until output data of the decoder is obtained */
	while (true)
	{
	    if (!inputEnded)
	    {
		// Waits up to 10000 microseconds (10 ms) for a free input buffer.
		int inIndex = codec.dequeueInputBuffer(10000);
		if (inIndex >= 0)
		{
		    ByteBuffer buffer = inputBuffers[inIndex];
		    int sampleSize = extractor.readSampleData(buffer, 0);

		    // A negative size means the extractor has no more samples. An empty buffer flagged as
		    // end of stream is then queued, once.
		    if (sampleSize < 0)
		    {
			codec.queueInputBuffer(inIndex, 0, 0,
					0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
			inputEnded = true;
		    }
		    else
		    {
			codec.queueInputBuffer(inIndex, 0, sampleSize,
					extractor.getSampleTime(), 0);
			extractor.advance();
		    }
		}
	    }

	    // Rewinds the previous output buffer, whose position readPcm moved when it copied the
	    // data.
	    if (outputIndex >= 0)
	    {
		((Buffer) outputBuffers[outputIndex]).position(0);
	    }

	    outputIndex = codec.dequeueOutputBuffer(argInfo, 10000);

	    if (outputIndex >= 0)
	    {
		// Only the end-of-stream flag ends decoding. An empty buffer with it ends here; one with
		// samples is returned, and readPcm ends decoding after copying them.
		if ((argInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0 && argInfo.size <= 0)
		{
		    endDecoding();
		    return null;
		}

		ByteBuffer buffer = outputBuffers[outputIndex];
		return buffer;
	    }
	    else if (outputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED)
	    {
		outputBuffers = codec.getOutputBuffers();
	    }
	}
    }

    // Return the channel count of the audio track
    public final int getChannelCount()
    {
	// Taken from the input track's format, not from the decoder's output format.
	return format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
    }

    // Read the raw data (PCM 16bit) block by block (= 1 short)
    public final short[] readPcm()
    {
	MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
	ByteBuffer buffer = readOutputBuffer(info);
	if (buffer == null)
	{
	    return null;
	}
	// An empty output buffer gives an empty array, so null only signals that decoding has ended.
	// The buffer still goes back to the codec.
	if(buffer.remaining() <=0 )
	{
	    codec.releaseOutputBuffer(outputIndex, false);
	    return new short[0];
	}
	// The data is copied because the output buffer is handed back to the codec right after. A heap
	// buffer: array() below needs one (a direct buffer has no array on a JVM).
	ByteBuffer dup = ByteBuffer.allocate(info.size);
	dup.put(buffer);
	codec.releaseOutputBuffer(outputIndex, false);
	if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
	{
	    endDecoding();
	}
	return AndroidLame.byteToShort(dup.array(), dup.arrayOffset(), dup.capacity());
    }

    // Stops and releases the codec and the extractor; later reads return null.
    private void endDecoding()
    {
	codec.stop();
	codec.release();
	extractor.release();
	codec = null;
    }
}
