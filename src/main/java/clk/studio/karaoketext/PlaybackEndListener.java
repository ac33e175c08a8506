/*
 * Installed by PlayerPrepareThread on the backing track; when the track ends it hides the waveform
 * and calls finishSong to end the sing session.
 */
package clk.studio.karaoketext;

import android.media.MediaPlayer;
import android.view.View;

final class PlaybackEndListener implements MediaPlayer.OnCompletionListener {
    PlaybackEndListener(PlayerPrepareThread playerPrepareThread) {
        this.playerThread = playerPrepareThread;
    }

    private PlayerPrepareThread playerThread;

    @Override
    public final void onCompletion(MediaPlayer player) {
        playerThread.singPlay.waveView.setVisibility(View.INVISIBLE);
        playerThread.singPlay.finishSong();
    }
}
