package clk.studio.karaoketext.recording;

import android.annotation.TargetApi;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.NoiseSuppressor;
import android.util.Log;

import com.naman14.androidlame.AndroidLame;
import com.naman14.androidlame.LameBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Records 16-bit mono microphone PCM as one chunk per position notification. MixingThread encodes
 * the chunks to stereo MP3, optionally mixed with a background track that TempFileWriter decodes.
 */
public class AudioRecorder implements AudioRecord.OnRecordPositionUpdateListener
{

    static
    {
	System.loadLibrary("androidlame");
    }

    /* Constants */
    private static final int[] SAMPLE_RATES = {44100, 22050, 11025, 8000};
    /**
     * Static, so all instances share it; true while a MixingThread is running.
     */
    public static boolean mixing = false;
    /* Main components */
    short[] bgPcm;
    /**
     * These two lists stay in step: chunkOffsets.get(i) is the number of samples read before
     * pcmChunks.get(i). The record callback fills them and MixingThread reads them.
     */
    ArrayList<short[]> pcmChunks = new ArrayList<short[]>();
    ArrayList<Integer> chunkOffsets = new ArrayList<Integer>();
    private int sampleRate = 0;
    private AudioRecord audioRecord = null;
    /**
     * Volatile: MixingThread polls it from its own thread and must see the stop.
     */
    volatile int state;
    private int framesRead;
    private double loudFrames;
    private long frameCount;
    private long startTime;
    private int peak = 0;
    private int avgVolume;
    // 16-bit, mono by default
    private short bitsPerSample = 16;
    private String outputPath = null;
    boolean mixEnabled = false;
    boolean bgLoaded = false;
    int bgChannel;
    FileOutputStream outputStream;
    byte[] encodeBuffer;
    private int totalSamples = 0;
    AndroidLame encoder;
    private int bufferSize;
    private int notificationPeriod;
    private short[] pcmBuffer;
    private NoiseSuppressor noiseSuppressor;
    private AcousticEchoCanceler echoCanceler;

    /**
     * Creates a new recorder instance recording from the microphone. If the
     * <code>sampleRate</code> parameter has a value less or equal to zero, the
     * highest sampling rate of the list is used.
     *
     * @param sampleRate  desired sample rate of the input audio
     * @return new instance of <code>AudioRecorder</code> class
     */
    public static AudioRecorder create(int sampleRate)
    {
	// Zero or a negative value selects 44100, the first entry of SAMPLE_RATES.
	if (sampleRate <= 0)
	{
	    return new AudioRecorder(MediaRecorder.AudioSource.MIC,
			    SAMPLE_RATES[0], 2);
	}
	else
	{
	    return new AudioRecorder(MediaRecorder.AudioSource.MIC, sampleRate, 2);
	}
    }

    /* CONSTRUCTORS */
    private AudioRecorder(int audioSource, int sampleRate, int channelCount)
    {
	try
	{
	    this.sampleRate = sampleRate;
	    // Notification period of 120 ms
	    notificationPeriod = sampleRate * 120 / 1000;
	    // At 44100 Hz the period is 5292 samples, so bufferSize = 5292 * 2 periods * 2 bytes =
	    // 21168 bytes.
	    bufferSize = notificationPeriod << 1;
	    bufferSize = bufferSize * bitsPerSample / 8;
	    // If the platform minimum is larger, it is used instead, and the period becomes a quarter
	    // of its byte size. The buffer then still holds two periods of 16-bit samples.
	    if (bufferSize < (AudioRecord.getMinBufferSize(sampleRate,
			    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)))
	    {
		bufferSize = AudioRecord.getMinBufferSize(sampleRate,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		notificationPeriod = bufferSize / (bitsPerSample * 2 / 8);
		Log.w(AudioRecorder.class.getName(),
				"Increasing buffer size to " + Integer.toString(bufferSize));
	    }
	    audioRecord = new AudioRecord(audioSource, sampleRate,
			    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
			    bufferSize);
	    // The constructor never throws. A failure leaves state at ERROR, so callers must check
	    // getState().
	    if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED)
	    {
		throw new Exception("AudioRecord initialization failed");
	    }
	    audioRecord.setRecordPositionUpdateListener(this);
	    audioRecord.setPositionNotificationPeriod(notificationPeriod);
	    outputPath = null;
	    state = PlayState.INITIALIZING;
	    if (encoder == null)
	    {
		// Output is stereo at the input rate. Mixing feeds interleaved stereo, and plain recording
		// feeds the mono chunk as both channels.
		encoder = new LameBuilder()
				.setInSampleRate(sampleRate)
				.setOutChannels(2)
				.setOutSampleRate(sampleRate)
				.setMode(LameBuilder.Mode.STEREO)
				.build();
	    }

	} catch (Exception e)
	{
	    if (e.getMessage() != null)
	    {
		Log.e(AudioRecorder.class.getName(), e.getMessage());
	    }
	    else
	    {
		Log.e(AudioRecorder.class.getName(),
				"Unknown error occurred while initializing recording");
	    }
	    state = PlayState.ERROR;
	}
    }


    public final int getState()
    {
	return state;
    }

    /**
     * Sets output file path, call directly after construction/reset.
     *
     * @param argPath file path
     */
    public final void setOutputPath(final String argPath)
    {
	try
	{
	    // Ignored in any state other than INITIALIZING. The file is opened, and truncated, right
	    // away.
	    if (state == PlayState.INITIALIZING)
	    {
		outputPath = argPath;
		outputStream = new FileOutputStream(outputPath);
	    }
	} catch (final Exception e)
	{
	    if (e.getMessage() != null)
	    {
		Log.e(AudioRecorder.class.getName(), e.getMessage());
	    }
	    else
	    {
		Log.e(AudioRecorder.class.getName(),
				"Unknown error occurred while setting output path");
	    }
	    state = PlayState.ERROR;
	}
    }

    /**
     * Prepares the recorder for recording and enables noise suppression and
     * echo cancellation.
     */
    public final void prepare()
    {
	try
	{
	    if (state == PlayState.INITIALIZING)
	    {
		if ((audioRecord.getState() == AudioRecord.STATE_INITIALIZED)
				& (outputPath != null))
		{
		    // Holds one notification period of samples: 16 * 5292 / 8 / 2 = 5292 shorts at 44100
		    // Hz.
		    pcmBuffer = new short[bitsPerSample * notificationPeriod / 8 / 2];
		    state = PlayState.READY;
		    noiseSuppressor = NoiseSuppressor.create(audioRecord.getAudioSessionId());
		    echoCanceler = AcousticEchoCanceler.create(audioRecord.getAudioSessionId());

		}
		else
		{
		    Log.e(AudioRecorder.class.getName(),
				    "prepare() method called on uninitialized recorder");
		    state = PlayState.ERROR;
		}
	    }
	    else
	    {
		Log.e(AudioRecorder.class.getName(),
				"prepare() method called on illegal state");
		// A call in the wrong state releases the AudioRecord. From READY it also deletes the
		// output file.
		stopRecording();
		state = PlayState.ERROR;
	    }
	} catch (final Exception e)
	{
	    if (e.getMessage() != null)
	    {
		Log.e(AudioRecorder.class.getName(), e.getMessage());
	    }
	    else
	    {
		Log.e(AudioRecorder.class.getName(),
				"Unknown error occurred in prepare()");
	    }
	    state = PlayState.ERROR;
	}
    }

    @TargetApi(16)
    public final void startMixing(final int songId)
    {
	// Set before start(), so start() does not begin its own MixingThread; TempFileWriter starts one
	// after decoding. outputPath must already be set.
	mixEnabled = true;
	if (encoder == null)
	{
	    encoder = new LameBuilder()
			    .setInSampleRate(sampleRate)
			    .setOutChannels(2)
			    .setOutSampleRate(sampleRate)
			    .setMode(LameBuilder.Mode.STEREO)
			    .build();
	}
	try
	{
	    // Closes the stream that setOutputPath opened before the file is opened again.
	    if (outputStream != null)
	    {
		outputStream.close();
	    }
	    File file = new File(outputPath);
	    if (file.exists())
	    {
		file.delete();
	    }
	    outputStream = new FileOutputStream(outputPath);
	} catch (Exception ex)
	{
	    ex.printStackTrace();
	}
	TempFileWriter fileWriter = new TempFileWriter(this, songId);
	fileWriter.start();
    }

    /**
     * Releases the resources associated with this class, and removes the
     * unnecessary files, when necessary.
     */
    public final void stopRecording()
    {
	Log.e("stop record", "stop");
	// In READY nothing has been recorded yet, so the output file is deleted. The AudioRecord and its
	// effects are released in every state, so the instance cannot record again.
	if (state == PlayState.RECORDING)
	{
	    pause();
	}
	else if (state == PlayState.READY)
	{
	    final File file = new File(outputPath);
	    file.delete();
	}
	if (audioRecord != null)
	{
	    audioRecord.release();
	}
	if (noiseSuppressor != null)
	{
	    noiseSuppressor.release();
	}
	if (echoCanceler != null)
	{
	    echoCanceler.release();
	}
    }

    /**
     * Starts the recording, and sets the state to recording. Call after
     * prepare().
     */
    public final void start()
    {
	if (state == PlayState.READY)
	{
	    framesRead = 0;
	    audioRecord.startRecording();
	    // The samples from this first read are discarded and never added to pcmChunks.
	    audioRecord.read(pcmBuffer, 0, pcmBuffer.length); // Pre-fill buffer
	    frameCount = 0;
	    loudFrames = 0;
	    // Plain recording starts encoding now. With mixing, TempFileWriter starts it instead.
	    if (!mixEnabled)
	    {
		MixingThread mt = new MixingThread(this);
		mt.start();
	    }
	    state = PlayState.RECORDING;
	    startTime = System.currentTimeMillis();
	}
	else
	{
	    Log.e(AudioRecorder.class.getName(),
			    "start() called on illegal state");
	    state = PlayState.ERROR;
	}
    }

    /**
     * Stops the recording.
     */
    public final void pause()
    {
	if (state == PlayState.RECORDING)
	{
	    audioRecord.stop();
	    state = PlayState.STOPPED;
	}
	else
	{
	    Log.e(AudioRecorder.class.getName(),
			    "stop() called on illegal state");
	    state = PlayState.ERROR;
	}
    }


    public final long getElapsedTime()
    {
	return (System.currentTimeMillis() - startTime);
    }

    /**
     * Returns NaN (0.0 / 0.0) until at least one chunk has been recorded.
     */
    public final double getLoudnessRatio()
    {
	return loudFrames / frameCount;
    }

    /* Recorder event functions */
    @Override
    public void onMarkerReached(AudioRecord recorder)
    {
	// NOT USED
    }

    @Override
    public void onPeriodicNotification(AudioRecord recorder)
    {
	// Only take care of events if the recorder state is recording.
	if (state != PlayState.RECORDING)
	{
	    return;
	}
	int read = audioRecord.read(pcmBuffer, 0, pcmBuffer.length);
	if (read > 0)
	{
	    if (pcmBuffer != null)
	    {
		try
		{
		    // The offset is taken before framesRead advances, so it marks where the chunk starts.
		    // The buffer is cloned because the next read overwrites pcmBuffer.
		    chunkOffsets.add(framesRead);
		    pcmChunks.add(pcmBuffer.clone());
		    framesRead += read;
		    for (short aPcmBuffer : pcmBuffer)
		    {
			if (aPcmBuffer > peak)
			{
			    peak = aPcmBuffer;
			}
			avgVolume = (((totalSamples
					+ framesRead) == 0) ? 0 : (avgVolume
					* totalSamples + aPcmBuffer)
					/ (totalSamples + framesRead));
			totalSamples += framesRead;
		    }
		    frameCount++;
		    // A chunk counts as loud when its highest positive sample is above 2000. peak is reset
		    // for each chunk.
		    loudFrames += (peak > 2000) ? 1.0 : 0.0;
		    peak = 0;
		} catch (final Exception e)
		{
		    e.printStackTrace();
		    Log.e(AudioRecorder.class.getName(),
				    "Error occurred in updateListener, recording is aborted");
		    pause();
		    state = PlayState.ERROR;
		}
	    }
	}
    }
}
