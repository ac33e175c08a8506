// Part of the Facebook Audience Network stand-in: tells a banner's listener that no ad filled.
package com.facebook.ads;

final class BannerNoFill implements Runnable {
	private final AdView adView;

	BannerNoFill(AdView adView) {
		this.adView = adView;
	}

	@Override
	public void run() {
		if (adView.listener != null) {
			adView.listener.onError(adView, AdError.NO_FILL);
		}
	}
}
