/*
 * Asks the VolSeek to redraw every 500 ms from a background thread until interrupted.
 */
package karaoke.studio.karaoketext.CustomView;

final class VolumeSeekRefreshThread extends Thread {
	private VolSeek seekBar;

	VolumeSeekRefreshThread(VolSeek seek) {
		seekBar = seek;
	}

	@Override
	public final void run() {
		while (true) {
			try { Thread.sleep(500); } catch (InterruptedException e) { return; }
			seekBar.postInvalidate();
		}
	}
}
