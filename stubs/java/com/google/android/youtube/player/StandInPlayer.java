// Part of the YouTube Android Player API stand-in: a player that shows no picture. It reports its
// states to the listeners as the real one does, each posted on the main looper, and counts its
// position with the clock while playing; at the video's length it ends.
package com.google.android.youtube.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

final class StandInPlayer implements YouTubePlayer, Handler.Callback {
	private static final int LOADED = 1;
	private static final int PLAYING = 2;
	private static final int PAUSED = 3;
	private static final int SEEK = 4;
	private static final int ENDED = 5;

	private final Handler handler = new Handler(Looper.getMainLooper(), this);
	private PlayerStateChangeListener stateListener;
	private PlaybackEventListener playbackListener;
	private boolean playing;
	private boolean started;
	/** Position when playing last started or the player last paused or sought. */
	private int positionMillis;
	private long playingSince;

	@Override
	public void cueVideo(String videoId) {
		handler.removeCallbacksAndMessages(null);
		playing = false;
		started = false;
		positionMillis = 0;
		handler.obtainMessage(LOADED, videoId).sendToTarget();
	}

	@Override
	public void play() {
		if (playing) {
			return;
		}
		playing = true;
		playingSince = SystemClock.uptimeMillis();
		handler.obtainMessage(PLAYING, started ? 0 : 1, 0).sendToTarget();
		started = true;
		scheduleEnd();
	}

	@Override
	public void pause() {
		if (!playing) {
			return;
		}
		positionMillis = getCurrentTimeMillis();
		playing = false;
		handler.removeMessages(ENDED);
		handler.sendEmptyMessage(PAUSED);
	}

	@Override
	public void seekToMillis(int milliSeconds) {
		positionMillis = milliSeconds;
		playingSince = SystemClock.uptimeMillis();
		if (playing) {
			scheduleEnd();
		}
		handler.obtainMessage(SEEK, milliSeconds, 0).sendToTarget();
	}

	@Override
	public int getCurrentTimeMillis() {
		if (!playing) {
			return positionMillis;
		}
		int position = positionMillis + (int) (SystemClock.uptimeMillis() - playingSince);
		int duration = getDurationMillis();
		return duration > 0 ? Math.min(position, duration) : position;
	}

	@Override
	public int getDurationMillis() {
		return YouTubePlayerView.videoDurationMillis;
	}

	@Override
	public void addFullscreenControlFlag(int controlFlag) {
	}

	@Override
	public void setPlayerStyle(PlayerStyle style) {
	}

	@Override
	public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
		stateListener = listener;
	}

	@Override
	public void setPlaybackEventListener(PlaybackEventListener listener) {
		playbackListener = listener;
	}

	/** Stops playing and drops every report not delivered yet. */
	@Override
	public void release() {
		handler.removeCallbacksAndMessages(null);
		playing = false;
		stateListener = null;
		playbackListener = null;
	}

	/** With a known length, posts the end for the time left. */
	private void scheduleEnd() {
		handler.removeMessages(ENDED);
		int duration = getDurationMillis();
		if (duration > 0) {
			handler.sendEmptyMessageDelayed(ENDED, Math.max(0, duration - getCurrentTimeMillis()));
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case LOADED:
			if (stateListener != null) {
				stateListener.onLoading();
				stateListener.onLoaded((String) msg.obj);
			}
			break;
		case PLAYING:
			if (msg.arg1 == 1 && stateListener != null) {
				stateListener.onVideoStarted();
			}
			if (playbackListener != null) {
				playbackListener.onPlaying();
			}
			break;
		case PAUSED:
			if (playbackListener != null) {
				playbackListener.onPaused();
			}
			break;
		case SEEK:
			if (playbackListener != null) {
				playbackListener.onSeekTo(msg.arg1);
			}
			break;
		case ENDED:
			positionMillis = getDurationMillis();
			playing = false;
			if (playbackListener != null) {
				playbackListener.onStopped();
			}
			if (stateListener != null) {
				stateListener.onVideoEnded();
			}
			break;
		}
		return true;
	}
}
