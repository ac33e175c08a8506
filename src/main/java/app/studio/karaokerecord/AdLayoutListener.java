/*
 * Switches SingDetails between two banner slots in response to the Facebook ad callbacks: a
 * successful load hides the AdMob view and shows the Facebook container, and an error does the
 * reverse.
 */
package app.studio.karaokerecord;

import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.google.android.gms.ads.AdView;

/**
 * SingDetails' Facebook banner listener: shows the Facebook container when the banner loads and
 * the AdMob banner on error, so only one of the two is visible.
 */
final class AdLayoutListener implements AdListener {
	/**
	 * Kept from the constructor; the callbacks below only change the two views' visibility.
	 */
	private SingDetails singDetails;
	private AdView adMobView;
	private RelativeLayout adContainer;

	AdLayoutListener(SingDetails singDetails, AdView adMobView, RelativeLayout adContainer) {
		this.singDetails = singDetails;
		this.adMobView = adMobView;
		this.adContainer = adContainer;
	}

	@Override
	public final void onAdClicked(Ad arg0) {
	}

	@Override
	public final void onAdLoaded(Ad arg0) {
		adMobView.setVisibility(View.GONE);
		adContainer.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onError(Ad arg0, AdError arg1) {
		// GONE rather than INVISIBLE removes the Facebook container from layout, so the AdMob
		// fallback can take its space.
		adMobView.setVisibility(View.VISIBLE);
		adContainer.setVisibility(View.GONE);
	}

	@Override
	public final void onLoggingImpression(Ad arg0) {
	}

}
