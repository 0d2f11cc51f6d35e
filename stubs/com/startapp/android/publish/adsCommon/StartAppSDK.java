// Stand-in for the StartApp SDK: SDK start-up.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

/**
 * SDK entry point.
 */
public final class StartAppSDK {
    private StartAppSDK() {
    }

    /**
     * Starts the SDK for the given app id. The stand-in needs no set-up, so this does nothing.
     */
    public static void init(Context context, String appId, boolean returnAdsEnabled) {
    }
}
