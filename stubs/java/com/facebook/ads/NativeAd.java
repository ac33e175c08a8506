// Stand-in for the Facebook Audience Network SDK's NativeAd. No native ad ever fills here, so
// NativeAdsManager never hands one out and none is made.
package com.facebook.ads;

import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd {

	/** An ad image (the icon). */
	public static class Image {
		private Image() {
		}
	}

	private NativeAd() {
	}

	public String getAdTitle() {
		return null;
	}

	public String getAdBody() {
		return null;
	}

	public String getAdCallToAction() {
		return null;
	}

	public String getAdSocialContext() {
		return null;
	}

	public Image getAdIcon() {
		return null;
	}

	public static void downloadAndDisplayImage(Image image, ImageView imageView) {
	}

	public void registerViewForInteraction(View view) {
	}

	public void registerViewForInteraction(View view, List<View> clickableViews) {
	}
}
