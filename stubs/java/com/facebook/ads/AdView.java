// Stand-in for the Facebook Audience Network SDK's AdView: no ad ever fills here, so every
// loadAd reports onError to the listener, posted on the main looper (callers set it after loadAd).
// Like an empty banner slot, it measures no larger than its content: none.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
	private final Handler handler = new Handler(Looper.getMainLooper());
	AdListener listener;

	public AdView(Context context, String placementId, AdSize adSize) {
		super(context);
	}

	public void setAdListener(AdListener adListener) {
		listener = adListener;
	}

	public void loadAd() {
		handler.post(new BannerNoFill(this));
	}

	/** Drops a failure report that has not been delivered yet. */
	public void destroy() {
		handler.removeCallbacksAndMessages(null);
	}
}
