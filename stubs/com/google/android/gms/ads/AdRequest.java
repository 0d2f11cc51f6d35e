// Stand-in for the Google Mobile Ads SDK: a request for an ad.
package com.google.android.gms.ads;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A request for an ad, built by {@link Builder}.
 */
public final class AdRequest {
    private final Set<String> testDevices;

    private AdRequest(Set<String> testDevices) {
        this.testDevices = Collections.unmodifiableSet(new LinkedHashSet<>(testDevices));
    }

    /**
     * Builds an AdRequest.
     */
    public static final class Builder {
        private final Set<String> testDevices = new LinkedHashSet<>();

        /**
         * Adds a test device id and returns this builder.
         */
        public Builder b(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        /**
         * Builds the request.
         */
        public AdRequest a() {
            return new AdRequest(testDevices);
        }
    }
}
