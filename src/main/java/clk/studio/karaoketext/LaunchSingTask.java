/*
 * Shows a loading dialog and waits on a background thread until AudioRecorder reports that mixing
 * is over. It then opens the next screen from SingPlay1 and finishes that activity. If the singing
 * did not start from the details screen, it opens SingDetails with the song's fields; otherwise it
 * opens RePlay with the recording path, the score and the played percentage.
 */
package clk.studio.karaoketext;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import app.studio.karaokerecord.R;

import clk.studio.karaoketext.recording.AppConstants;
import clk.studio.karaoketext.recording.AppUtils;
import clk.studio.karaoketext.recording.AudioRecorder;

import java.lang.ref.WeakReference;

final class LaunchSingTask extends AsyncTask<Void, Void, Void> {
    /**
     * Held weakly so the pending task does not keep the activity alive.
     */
    private WeakReference<SingPlay1> playRef;
    private ProgressDialog progressDialog;

    LaunchSingTask(boolean justSing, String recordPath, int score, SingPlay1 singPlay) {
        playRef = new WeakReference<>(singPlay);
        // The dialog appears as soon as the task is built, before execute starts the wait.
        progressDialog = ProgressDialog.show(singPlay, "", singPlay.getString(R.string.loading));
    }

    @Override
    protected final Void doInBackground(Void... params) {
        // Wait until the recorder has finished mixing
        while (AudioRecorder.mixing)
            try {
                // Rechecks the shared flag every 300 ms, so the next screen may open up to that
                // long after mixing ends.
                Thread.sleep(300);
            } catch (InterruptedException interruptedException) {
                interruptedException.printStackTrace();
                // An interrupt ends the wait early, and onPostExecute still opens the next screen.
                break;
            }
        return null;
    }

    @Override
    protected final void onPostExecute(Void result) {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        Intent intent;
        SingPlay1 ref = playRef.get();
        if (!ref.fromDetails) {
            intent = new Intent(ref, SingDetails.class);
            intent.putExtra(AppConstants.SONG_ID_KEY, ref.song.getSongId());
            intent.putExtra(AppConstants.SONG_ARTIST_KEY, ref.song.getArtistName());
            intent.putExtra(AppConstants.SONG_TITLE_KEY, ref.song.getTitle());
            intent.putExtra(AppConstants.SONG_YOUTUBE_ID_KEY, ref.song.getLinkYoutube());
            intent.putExtra(AppConstants.FROM_SING_PLAY_KEY, true);
            // Both lengths are zero here; only the RePlay branch passes a recorded percentage.
            intent.putExtra(AppConstants.LENGTH_RECORD_KEY, 0L);
            intent.putExtra(AppConstants.LENGTH_YOUTUBE_KEY, 0L);
        } else {
            intent = new Intent(ref, RePlay.class);
            intent.putExtra(AppConstants.FILE_NAME_KEY, ref.recordPath);
            intent.putExtra(AppConstants.SCORE_KEY, ref.score);
            intent.putExtra(AppConstants.FROM_SING_PLAY_KEY, true);
            intent.putExtra(AppConstants.SONG_TITLE_KEY, ref.song.getTitle());
            // Last percentage written by SingPlayTimerTask, from 0 to 100.
            intent.putExtra(AppConstants.LENGTH_RECORD_KEY, SingPlayTimerTask.playbackPercent);
            AppUtils.putSongExtras(ref.song, intent);
        }
        ref.startActivity(intent);
        // Finishing removes SingPlay1, so going back from the new screen does not return to it.
        ref.finish();
    }
}
