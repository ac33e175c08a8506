// Stand-in for the Facebook Audience Network SDK's Ad: the ad a listener is told about.
package com.facebook.ads;

public interface Ad {
}
