package app.studio.karaokerecord;

final class ShowDialogRunnable implements Runnable {

	private YourSong song;

	ShowDialogRunnable(YourSong yourSong) {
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
