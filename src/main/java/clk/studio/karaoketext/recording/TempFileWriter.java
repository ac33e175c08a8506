/*
 * Decodes a song's background track on its own thread for AudioRecorder.startMixing. The decoded
 * PCM goes to a temp file, then is read back into recorder.bgPcm. Once bgLoaded is set, it starts
 * the MixingThread that encodes the recorded chunks. On an IOException, no MixingThread is
 * started.
 */
package clk.studio.karaoketext.recording;

import android.os.Environment;

import com.naman14.androidlame.AndroidLame;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

final class TempFileWriter extends Thread
{
    private AudioRecorder recorder;
    private int songId;

    TempFileWriter(AudioRecorder recorder, int songId)
    {
	this.recorder = recorder;
	this.songId = songId;
    }

    @Override
    public final void run()
    {
	String background = AppUtils.getBackgroundPath(songId);
	try
	{
	    AudioDecoder audioDecoder = new AudioDecoder(background);
	    // bgChannel is set before any mixing starts, and MixingThread uses it to index bgPcm.
	    recorder.bgChannel = audioDecoder.getChannelCount();
	    FileOutputStream fos = new FileOutputStream(Environment.getExternalStorageDirectory() +
			    AppConstants.rootDir + "temp");
	    int total = 0;
	    short[] pcmShort;
	    while ((pcmShort = audioDecoder.readPcm()) != null)
	    {
		// readPcm can return an empty array for an empty codec buffer, and only null ends the
		// loop.
		if(pcmShort.length > 0) {
		    byte[] data = AndroidLame.shortToByte(pcmShort);
		    fos.write(data, 0, data.length);
		    total += data.length;
		}
	    }
	    fos.close();

	    FileInputStream fileInputStream = new FileInputStream(Environment.getExternalStorageDirectory() +
			    AppConstants.rootDir + "temp");
	    byte[] buffer = new byte[2048];
	    int length;
	    // total counts bytes, so halving it gives shorts. Example: 88200 bytes give 44100 shorts.
	    recorder.bgPcm = new short[total/2];
	    int offset = 0;
	    while ((length = fileInputStream.read(buffer)) > 0) {
		short[] buff = AndroidLame.byteToShort(buffer, 0, length);
		System.arraycopy(buff, 0, recorder.bgPcm, offset, buff.length);
		// Each full 2048-byte read adds 1024 shorts.
		offset += length / 2;
	    }
	    // Set only after bgPcm is filled, so MixingThread never mixes against a partial track.
	    recorder.bgLoaded = true;
	    MixingThread mt = new MixingThread(recorder);
	    mt.start();


	} catch (IOException ex)
	{
	    ex.printStackTrace();
	}
    }
}
