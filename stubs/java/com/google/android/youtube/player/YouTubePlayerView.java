// Stand-in for the YouTube Android Player API's YouTubePlayerView: a view that draws no video.
// initialize hands the listener a StandInPlayer at once; the video length comes from
// setVideoDurationMillis, which the host side (start command, tests) calls.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
	static int videoDurationMillis;

	public YouTubePlayerView(Context context) {
		super(context);
	}

	public YouTubePlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Sets the length every stand-in player reports for its video; 0 until set. */
	public static void setVideoDurationMillis(int ms) {
		videoDurationMillis = ms;
	}

	@Override
	public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
		listener.onInitializationSuccess(this, new StandInPlayer(), false);
	}
}
