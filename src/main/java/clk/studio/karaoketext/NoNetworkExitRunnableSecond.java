package clk.studio.karaoketext;

import android.widget.Toast;

import app.studio.karaokerecord.R;

/**
 * Same toast and exit, used when lyrics loading fails.
 */
final class NoNetworkExitRunnableSecond implements Runnable {
    NoNetworkExitRunnableSecond(SingPlay1 singPlay) {
        this.singPlay = singPlay;
    }

    private SingPlay1 singPlay;

    @Override
    public final void run() {
        Toast.makeText(this.singPlay, R.string.nonetwork, Toast.LENGTH_SHORT).show();
        this.singPlay.finish();
    }
}
