// Stand-in for the Facebook Audience Network SDK: the full-screen interstitial.
package com.facebook.ads;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * An interstitial that always loads, on a later main-looper turn, and shows as a blank
 * full-screen dialog that closes on a later turn.
 */
public class InterstitialAd implements Ad {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** Reports onAdLoaded on a later turn. */
    public void loadAd() {
        handler.post(() -> listener.onAdLoaded(this));
    }

    /**
     * Shows the ad and reports onInterstitialDisplayed; closes it on a later turn and reports
     * onInterstitialDismissed.
     */
    public void show() {
        // Shows even when no ad has loaded; the SDK's show() returns a boolean and shows only a
        // loaded ad.
        View content = new View(context);
        content.setContentDescription("Facebook interstitial");
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(content);
        dialog.show();
        listener.onInterstitialDisplayed(this);
        handler.post(() -> {
            dialog.dismiss();
            listener.onInterstitialDismissed(this);
        });
    }

    /** Drops the callbacks still pending. */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
