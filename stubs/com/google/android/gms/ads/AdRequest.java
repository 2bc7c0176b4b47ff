// A plain stand-in for the ad service, serving no ads: it has only the members the app calls.
package com.google.android.gms.ads;

/**
 * A request for an ad, made with its Builder.
 */
public class AdRequest {

    public static final String DEVICE_ID_EMULATOR = "emulator";

    private AdRequest() {
    }

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
