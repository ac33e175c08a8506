// Stand-in for the YouTube Android Player API's YouTubePlayer: the calls and listener types the
// code uses. StandInPlayer implements it.
package com.google.android.youtube.player;

public interface YouTubePlayer {

	interface Provider {

		void initialize(String developerKey, OnInitializedListener listener);
	}

	interface OnInitializedListener {

		void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

		void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
	}

	interface PlayerStateChangeListener {

		void onLoading();

		void onLoaded(String videoId);

		void onAdStarted();

		void onVideoStarted();

		void onVideoEnded();

		void onError(ErrorReason reason);
	}

	interface PlaybackEventListener {

		void onPlaying();

		void onPaused();

		void onStopped();

		void onBuffering(boolean isBuffering);

		void onSeekTo(int newPositionMillis);
	}

	enum PlayerStyle {
		MINIMAL
	}

	enum ErrorReason {
		UNKNOWN
	}

	void cueVideo(String videoId);

	void play();

	void pause();

	void seekToMillis(int milliSeconds);

	int getCurrentTimeMillis();

	int getDurationMillis();

	void addFullscreenControlFlag(int controlFlag);

	void setPlayerStyle(PlayerStyle style);

	void setPlayerStateChangeListener(PlayerStateChangeListener listener);

	void setPlaybackEventListener(PlaybackEventListener listener);

	void release();
}
