/*
 * Five distinct int codes, 0 through 4, one per recorder stage; the class holds only these
 * constants.
 */
package clk.studio.karaoketext.recording;

/**
 * The states of AudioRecorder.
 */
public final class PlayState {
    public static final int INITIALIZING = 0;
    public static final int READY = 1;
    public static final int RECORDING = 2;
    public static final int STOPPED = 3;
    public static final int ERROR = 4;
}
