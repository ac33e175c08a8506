// Part of the Facebook Audience Network stand-in: tells a NativeAdsManager's listener that no ad filled.
package com.facebook.ads;

final class NativeAdsNoFill implements Runnable {
	private final NativeAdsManager manager;

	NativeAdsNoFill(NativeAdsManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		if (manager.listener != null) {
			manager.listener.onAdError(AdError.NO_FILL);
		}
	}
}
