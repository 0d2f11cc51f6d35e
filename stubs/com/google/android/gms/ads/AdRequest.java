// Stand-in for the Google Mobile Ads SDK: a request for an ad.
package com.google.android.gms.ads;

/** A request for an ad, built by {@link Builder}; the stand-in ads need nothing from it. */
public final class AdRequest {

    public static final class Builder {

        /** Adds a test device id; the stand-in has no use for it. */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        /** Builds the request. */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
