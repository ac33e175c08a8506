package clk.studio.karaoketext.recording;

import android.util.Log;

import com.naman14.androidlame.AndroidLame;

import java.io.IOException;

/**
 * Encodes the chunks in order. It keeps running while recording, and after that until every queued
 * chunk is written.
 */
final class MixingThread extends Thread
{
    private AudioRecorder recorder;

    MixingThread(AudioRecorder recorder)
    {
	this.recorder = recorder;
    }

    @Override
    public final void run()
    {
	AudioRecorder.mixing = true;
	int index = 0, length;
	if (recorder.encodeBuffer == null)
	{
	    recorder.encodeBuffer = new byte[8196];
	}
	Log.e("MIXING", "BGCHANNEL=" + recorder.bgChannel);
	while (recorder.state == PlayState.RECORDING || index < recorder.pcmChunks.size())
	{
	    // While mixing, polls every 50 ms until the background PCM is loaded.
	    if (recorder.mixEnabled && !recorder.bgLoaded)
	    {
		// Wait until the background track is decoded
		try
		{
		    Thread.sleep(50);
		    continue;
		} catch (InterruptedException e)
		{
		    AudioRecorder.mixing = false;
		    return;
		}
	    }
	    else
	    {
		try
		{
		    if (index < recorder.pcmChunks.size())
		    {

			// The two previous chunks are passed as well; they are null for the first two chunks.
			short[] buff0 = recorder.pcmChunks.get(index),
					buff1 = null, buff2 = null;
			if (index > 0)
			{
			    buff1 = recorder.pcmChunks.get(index - 1);
			}
			if (index >= 2)
			{
			    buff2 = recorder.pcmChunks.get(index - 2);
			}
			if (recorder.mixEnabled)
			{
			    // e.g. offset 10000 with 5292 samples needs 30584 background shorts in stereo, 15292
			    // in mono. If a chunk runs past that end after recording has stopped, the loop ends
			    // and later chunks are not encoded.
			    if (buff0 == null || (recorder.chunkOffsets.get(index) + buff0.length) * recorder.bgChannel > recorder.bgPcm.length)
			    {
				if (recorder.state == PlayState.RECORDING)
				{
				    continue;
				}
				else
				{
				    break;
				}
			    }

			    short[] buff = AndroidLame.mix(buff0, buff1, buff2, recorder.bgPcm, recorder.chunkOffsets.get(index), recorder.bgChannel);
			    // The buffer is interleaved stereo, so the samples per channel are half the array
			    // length.
			    length = recorder.encoder.encodeBufferInterLeaved(buff, buff.length / 2, recorder.encodeBuffer);
			}
			else
			{
			    length = recorder.encoder.encode(buff0, buff0, buff0.length, recorder.encodeBuffer);
			}
			recorder.outputStream.write(recorder.encodeBuffer, 0, length);
		    }
		    else
		    {
			// No new chunk yet, poll again
			continue;
		    }
		} catch (final Exception e)
		{
		    e.printStackTrace();
		}
	    }
	    // Only reached when a chunk was written or an exception was caught. The continue paths
	    // keep index on the same chunk.
	    index++;
	}

	// Writes out the remaining MP3 frames when flush returned bytes, then closes the stream.
	final int encodedSize = recorder.encoder.flush(recorder.encodeBuffer);
	try
	{
	    if (encodedSize > 0)
	    {
		recorder.outputStream.write(recorder.encodeBuffer, 0, encodedSize);
	    }
	    recorder.outputStream.close();
	} catch (IOException ex)
	{
	    ex.printStackTrace();
	    if (recorder.state == PlayState.RECORDING)
	    {
		recorder.pause();
	    }
	    recorder.state = PlayState.ERROR;
	}

	AudioRecorder.mixing = false;
	Log.e("rec and mix", "end");
    }
}
