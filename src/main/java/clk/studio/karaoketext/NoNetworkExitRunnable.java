/*
 * Posted to the UI thread by PlayerPrepareThread when downloading or lyric loading fails; it shows
 * a short no-network toast and closes the sing screen.
 */
package clk.studio.karaoketext;

import android.widget.Toast;

import app.studio.karaokerecord.R;

final class NoNetworkExitRunnable implements Runnable {
    NoNetworkExitRunnable(SingPlay1 singPlay) {
        this.singPlay = singPlay;
    }

    private SingPlay1 singPlay;

    @Override
    public final void run() {
        Toast.makeText(this.singPlay, R.string.nonetwork, Toast.LENGTH_SHORT).show();
        this.singPlay.finish();
    }
}
