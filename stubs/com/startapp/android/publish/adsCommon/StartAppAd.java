// Stand-in for the StartApp SDK: the full-screen interstitial.
package com.startapp.android.publish.adsCommon;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

/**
 * An interstitial that always loads, on a later main-looper turn, and shows as a blank
 * full-screen dialog that closes on a later turn.
 */
public class StartAppAd implements Ad {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public StartAppAd(Context context) {
        this.context = context;
    }

    /** Does nothing: the stand-in never shows ads on its own. */
    public static void disableAutoInterstitial() {
    }

    /** Does nothing: the stand-in has no splash ad. */
    public static void disableSplash() {
    }

    /** Reports onReceiveAd on a later turn. */
    public void loadAd(AdEventListener listener) {
        handler.post(() -> listener.onReceiveAd(this));
    }

    /** Shows the ad and reports adDisplayed; closes it on a later turn and reports adHidden. */
    public void showAd(AdDisplayListener listener) {
        View content = new View(context);
        content.setContentDescription("StartApp interstitial");
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(content);
        dialog.show();
        listener.adDisplayed(this);
        handler.post(() -> {
            dialog.dismiss();
            listener.adHidden(this);
        });
    }
}
