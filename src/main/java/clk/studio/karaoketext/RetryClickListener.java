/*
 * Dialog button on the sing screen that ends the current session through finishSong, the same call
 * made when the backing track completes.
 */
package clk.studio.karaoketext;

import android.content.DialogInterface;

final class RetryClickListener implements
		android.content.DialogInterface.OnClickListener {

	private SingPlay1 singPlay;

	RetryClickListener(SingPlay1 singPlay) {

		this.singPlay = singPlay;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		singPlay.finishSong();
	}
}
