// Stand-in for the Google Mobile Ads SDK: SDK start-up.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    /** Does nothing: the stand-in needs no set-up. */
    public static void initialize(Context context, String appId) {
    }
}
