// A plain stand-in for the ad service, serving no ads: it has only the members the app calls.
package com.google.android.gms.ads;

/**
 * The size of a banner.
 */
public class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
