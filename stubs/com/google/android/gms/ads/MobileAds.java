// Stand-in for the Google Mobile Ads SDK: SDK start-up.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * SDK entry point.
 */
public final class MobileAds {
    private MobileAds() {
    }

    /**
     * Starts the SDK for the given app id. The stand-in needs no set-up, so this does nothing.
     */
    public static void initialize(Context context, String appId) {
    }
}
