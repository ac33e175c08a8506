/*
 * Forwards beat download progress from AppUtils.downloadFile in PlayerPrepareThread to the sing
 * screen's progress dialog as a percent value.
 */
package clk.studio.karaoketext;

final class DownloadProgressListener implements
		clk.studio.karaoketext.recording.ProgressListener {
	private SingPlay1 singPlay;

	DownloadProgressListener(SingPlay1 singPlay) {
		this.singPlay = singPlay;
	}

	@Override
	public final void updateProgress(int value) {
		singPlay.dialogHelper.setPercent(value);

	}

}
