package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's request: it carries nothing, as no ad network is reached.
 */
public class AdRequest {

    public static class Builder {

        /**
         * Device id ignored.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
