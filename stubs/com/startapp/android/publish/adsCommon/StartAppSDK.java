// Stand-in for the StartApp SDK: SDK start-up.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public final class StartAppSDK {
    private StartAppSDK() {
    }

    /** Does nothing: the stand-in needs no set-up. */
    public static void init(Context context, String appId, boolean returnAdsEnabled) {
    }
}
