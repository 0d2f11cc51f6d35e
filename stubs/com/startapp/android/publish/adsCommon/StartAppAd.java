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
 * An interstitial that always loads and shows as a blank full-screen dialog. loadAd reports
 * onReceiveAd on a later main-looper turn; showAd reports adDisplayed, then closes the dialog on a
 * later turn and reports adHidden.
 */
public class StartAppAd implements Ad {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loaded;

    public StartAppAd(Context context) {
        this.context = context;
    }

    /**
     * Turns off automatic interstitials. The stand-in never shows ads on its own, so this does
     * nothing.
     */
    public static void disableAutoInterstitial() {
    }

    /**
     * Turns off the splash ad. The stand-in never shows one, so this does nothing.
     */
    public static void disableSplash() {
    }

    public void loadAd(final AdEventListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) {
                    listener.onReceiveAd(StartAppAd.this);
                }
            }
        });
    }

    /**
     * Shows the loaded ad once. With no ad loaded it reports adNotDisplayed and returns false.
     */
    public boolean showAd(final AdDisplayListener listener) {
        if (!loaded) {
            if (listener != null) {
                listener.adNotDisplayed(this);
            }
            return false;
        }
        loaded = false;
        View content = new View(context);
        content.setContentDescription("StartApp interstitial");
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setCancelable(false);
        dialog.setContentView(content);
        dialog.show();
        if (listener != null) {
            listener.adDisplayed(this);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.adHidden(StartAppAd.this);
                }
            }
        });
        return true;
    }
}
