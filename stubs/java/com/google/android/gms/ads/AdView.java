// Stand-in for the Google Mobile Ads (AdMob) SDK's AdView: a banner slot that layouts inflate;
// no ad ever fills here, so it stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Requests a banner. No ad is served, so nothing is shown. */
	public void loadAd(AdRequest request) {
	}

	/** Releases the banner. Nothing is held here. */
	public void destroy() {
	}
}
