// A plain stand-in for the ad service, serving no ads: it has only the members the app calls.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A full-screen ad that never loads.
 */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** Serves nothing and calls no listener back. */
    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
