/*
 * Play button of the sing screen: once preparation has finished and the song is stopped, a tap
 * starts the lyrics, playback, recording, the timer task and the waveform together; a tap during
 * playback opens the cancel dialog instead.
 */
package clk.studio.karaoketext;

import android.os.AsyncTask;
import android.view.View;

final class PlayPauseClickListener implements View.OnClickListener {
    private SingPlay1 singPlay;

    PlayPauseClickListener(SingPlay1 singPlay) {
        this.singPlay = singPlay;
    }

    @Override
    public final void onClick(View view) {

        // finished is set by PlayerPrepareThread only after setup succeeds, so taps before that do
        // nothing.
        if (this.singPlay.finished && !singPlay.player.isPlaying()) {
            singPlay.lyricsView.toggle();
            singPlay.player.start();
            singPlay.recorder.start();
            new SingPlayTimerTask(singPlay).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

            singPlay.waveView.setVisibility(View.VISIBLE);

        } else if (singPlay.finished
                && singPlay.player.isPlaying()) {
            singPlay.showCancelDialog();

        }

    }
}
