/*
 * Runs on the UI thread to fade the replay screen's play/pause image from fully opaque to
 * invisible over 500 ms, keeping the animator in the screen's shared rotateAnimator field.
 */
package clk.studio.karaoketext;

import android.animation.ObjectAnimator;

final class FadeOutRunnable implements Runnable {
	private DelayedFadeThread thread;

	FadeOutRunnable(DelayedFadeThread thr) {
		this.thread = thr;
	}

	@Override
	public final void run() {
		// Any still-running animator stored in that field is cancelled first, so two animations do
		// not drive the image at once.
		if (thread.replay.rotateAnimator != null
				&& thread.replay.rotateAnimator.isRunning()) {
			thread.replay.rotateAnimator.cancel();
		}
		thread.replay.rotateAnimator = ObjectAnimator.ofFloat(
				thread.replay.playPauseImage, "alpha", new float[] { 1.0F,
						0.0F });
		thread.replay.rotateAnimator.setDuration(500L);
		thread.replay.rotateAnimator.start();
	}

}
