// Stand-in for the Facebook Audience Network SDK's NativeAdsManager: no native ad ever fills here,
// so loadAds reports onAdError to the listener, posted on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAdsManager {
	private final Handler handler = new Handler(Looper.getMainLooper());
	Listener listener;

	public interface Listener {

		void onAdsLoaded();

		void onAdError(AdError adError);
	}

	public NativeAdsManager(Context context, String placementId, int numAdsRequested) {
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void loadAds() {
		handler.post(new NativeAdsNoFill(this));
	}

	/** Returns the next loaded ad; none ever loads, so null. */
	public NativeAd nextNativeAd() {
		return null;
	}
}
