// Stand-in for the Facebook Audience Network SDK's AdError: here every request ends in NO_FILL.
package com.facebook.ads;

public final class AdError {
	/** No ad was available for the request. */
	public static final AdError NO_FILL = new AdError();

	private AdError() {
	}
}
