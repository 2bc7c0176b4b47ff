// A plain stand-in for the ad service, serving no ads: it has only the members the app calls.
package com.google.android.gms.ads;

/**
 * Ad events; the stand-in never sends any.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
