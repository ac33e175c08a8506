/*
 * Lets the user seek the backing track by percent while it plays, moving the lyric display to the
 * same position.
 */
package clk.studio.karaoketext;

import android.widget.SeekBar;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private SingPlay1 singPlay;

    SeekBarListener(SingPlay1 singPlay) {
        this.singPlay = singPlay;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes are ignored when they do not come from the user, when there is no player, or
        // when it is paused.
        if ((fromUser) && (this.singPlay.player != null) && (this.singPlay.player.isPlaying())) {
            // Progress is treated as a percent of the duration in milliseconds: 25 on a 200000 ms
            // track seeks to 50000 ms. Multiplying before dividing keeps integer division from
            // rounding the result down to zero.
            this.singPlay.player.seekTo(progress * this.singPlay.player.getDuration() / 100);
            this.singPlay.lyricsView.setLyricOffset(progress * this.singPlay.player.getDuration() / 100);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
