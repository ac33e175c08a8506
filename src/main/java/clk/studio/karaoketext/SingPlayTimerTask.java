/*
 * Runs the sing screen's clock. After half a second, doInBackground samples SingPlay1's player
 * every 200 ms and stores the m:ss strings and the percent. publishProgress then hands them to
 * onProgressUpdate for the labels and the seek bar. Any error other than IllegalStateException
 * ends the task.
 */
package clk.studio.karaoketext;

import android.os.AsyncTask;
import android.util.Log;

import clk.studio.karaoketext.recording.PlayState;

import java.lang.ref.WeakReference;

/**
 * Refreshes the time labels and progress bar every 200 ms while the song plays in just sing mode or
 * the recorder is running.
 */
final class SingPlayTimerTask extends AsyncTask<Void, Void, Void> {
    /**
     * Static so LaunchSingTask can read the last value after this task has ended.
     */
    static int playbackPercent = 0;
    /**
     * Held weakly, so the task does not keep a closed activity alive. A cleared reference makes
     * the loop condition throw, and the outer catch ends the task.
     */
    private WeakReference<SingPlay1> playerRef;
    private String currentTimeText;
    private String durationText;

    SingPlayTimerTask(SingPlay1 player) {
        this.playerRef = new WeakReference<>(player);
    }

    @Override
    protected final Void doInBackground(Void... params) {
        try {
            // The loop condition is first read half a second after the task starts.
            Thread.sleep(500);
            // && binds tighter than ||, so the loop keeps going while the recorder runs, even after
            // playback stops.
            while (playerRef.get().justSing && playerRef.get().player.isPlaying() || playerRef.get().recorder.getState() == PlayState.RECORDING)
                try {
                    if (null == durationText) {
                        // Formatted once as m:ss. For example, 185000 ms gives "3:05".
                        int t = playerRef.get().player.getDuration() / 60000;
                        int s = (playerRef.get().player.getDuration() - t * 60000) / 1000;
                        durationText = t + ":" + (s > 9 ? s : "0" + s);
                    }
                    Thread.sleep(200);
                    // Integer math. For example, position 92500 of 185000 gives 50.
                    playbackPercent = playerRef.get().player.getCurrentPosition() * 100 / playerRef.get().player.getDuration();
                    int t = playerRef.get().player.getCurrentPosition() / 60000;
                    int s = (playerRef.get().player.getCurrentPosition() - t * 60000) / 1000;
                    currentTimeText = t + ":" + (s > 9 ? s : "0" + s);
                    publishProgress();
                } catch (IllegalStateException e) {
                    // A player that is not prepared throws here, and that pass is skipped. The
                    // loop condition is then checked again.
                    Log.d("Timer UI Update", "mediaPlayer not prepared");
                } catch (Exception e) {
                    // Any other error ends the task without logging.
                    return null;
                }

            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected final void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
        // Runs on the UI thread, triggered by publishProgress.
        playerRef.get().totalTimeText.setText(durationText);
        playerRef.get().timeText.setText(currentTimeText);
        playerRef.get().progressBar.setProgress(playbackPercent);
    }
}
