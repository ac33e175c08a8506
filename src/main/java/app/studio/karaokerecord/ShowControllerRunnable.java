/*
 * Enables and shows YourSong's media controller; as a Runnable it can be posted to run later on
 * the UI thread.
 */
package app.studio.karaokerecord;

final class ShowControllerRunnable implements Runnable {

	private YourSong song;

	ShowControllerRunnable(YourSong yourSong) {
		song = yourSong;
	}

	@Override
	public final void run() {
		// The controller is enabled before it is shown so that its controls accept input as soon
		// as they appear.
		song.mediaController.setEnabled(true);
		song.mediaController.show();
	}
}
