/*
 * Moves RePlay's player and lyric view to one shared point when the user drags the seek bar, so
 * the highlighted line stays in step with the audio; touch start and stop need no action.
 */
package clk.studio.karaoketext;

import android.widget.SeekBar;

/**
 * Maps the seek bar percent to milliseconds for both the player and the lyrics of RePlay.
 */
final class RePlaySeekListener implements SeekBar.OnSeekBarChangeListener {
    private RePlay replay;

    RePlaySeekListener(RePlay replay) {
        this.replay = replay;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags during playback seek; changes made by code are ignored.
        if ((fromUser) && (this.replay.mPlayer != null) && (this.replay.mPlayer.isPlaying())) {
            // Multiplying before dividing keeps integer precision; for example, 50 on a 185000 ms
            // song gives 50 * 185000 / 100 = 92500 ms.
            this.replay.mPlayer.seekTo(progress * this.replay.mPlayer.getDuration() / 100);
            // The lyric view gets the same millisecond value, so its line matches the new playback
            // point.
            this.replay.lyricsView.setLyricOffset(progress * this.replay.mPlayer.getDuration() / 100);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
