// Stand-in for the Facebook Audience Network SDK's InterstitialAd: no ad ever loads here.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {

	public InterstitialAd(Context context, String placementId) {
	}

	/** Requests an interstitial. None is served, so isAdLoaded stays false. */
	public void loadAd() {
	}

	public boolean isAdLoaded() {
		return false;
	}

	/** Shows nothing, as no ad has loaded. */
	public boolean show() {
		return false;
	}

	/** Releases the interstitial. Nothing is held here. */
	public void destroy() {
	}
}
