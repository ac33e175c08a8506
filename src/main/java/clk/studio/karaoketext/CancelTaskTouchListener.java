/*
 * Stops the details screen's automatic lyric scrolling as soon as the user touches the view,
 * cancelling the scroll task if one has been started.
 */
package clk.studio.karaoketext;

import android.view.MotionEvent;
import android.view.View;

final class CancelTaskTouchListener implements View.OnTouchListener {

	private SingDetails singDetails;

	CancelTaskTouchListener(SingDetails singDetails) {
		this.singDetails = singDetails;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (singDetails.songList != null) {
			singDetails.songList.cancel(true);
		}
		// Returning false leaves the touch unconsumed, so the view still handles it and can be
		// scrolled by hand.
		return false;
	}

}
