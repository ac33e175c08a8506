// Stand-in for the Facebook Audience Network SDK's AdSize: the two banner sizes the code asks for.
package com.facebook.ads;

public final class AdSize {
	public static final AdSize BANNER_320_50 = new AdSize();
	public static final AdSize BANNER_HEIGHT_50 = new AdSize();

	private AdSize() {
	}
}
