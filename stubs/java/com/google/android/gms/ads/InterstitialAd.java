// Stand-in for the Google Mobile Ads (AdMob) SDK's InterstitialAd: no ad ever loads here.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	/** Requests an interstitial. None is served, so isLoaded stays false. */
	public void loadAd(AdRequest request) {
	}

	public boolean isLoaded() {
		return false;
	}

	/** Shows nothing, as no ad has loaded. */
	public void show() {
	}
}
