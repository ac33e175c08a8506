/*
 * Toggles RePlay's player between playing and paused and swaps the icon to show the next available
 * action; player must be non-null when the button is tapped.
 */
package app.studio.karaokerecord;

import android.view.View;
import android.widget.ImageView;

final class RePlayPlayPauseListener implements View.OnClickListener {
	private RePlay play;

	RePlayPlayPauseListener(RePlay play) {
		this.play = play;
	}

	@Override
	public final void onClick(View v) {
		if (play.player.isPlaying()) {
			play.player.pause();
			play.playPauseImage.setImageResource(R.drawable.img_play);
		} else {
			play.player.start();
			play.playPauseImage.setImageResource(R.drawable.img_pause);
		}
	}

}
