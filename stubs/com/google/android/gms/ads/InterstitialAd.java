// Stand-in for the Google Mobile Ads SDK: the full-screen interstitial.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * An interstitial that always loads, on a later main-looper turn, and shows as a blank
 * full-screen dialog that closes on a later turn.
 */
public final class InterstitialAd {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private boolean loading;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    /** Does nothing: the stand-in has one ad for every unit. */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Reports onAdLoaded on a later turn. */
    public void loadAd(AdRequest request) {
        // The SDK throws IllegalStateException here while no ad unit id is set.
        loading = true;
        handler.post(() -> {
            loading = false;
            loaded = true;
            listener.onAdLoaded();
        });
    }

    /** Whether a load is in progress. */
    public boolean isLoading() {
        return loading;
    }

    /** Whether an ad is loaded and not yet shown. */
    public boolean isLoaded() {
        return loaded;
    }

    /** Shows the loaded ad; closes it on a later turn and reports onAdClosed. */
    public void show() {
        loaded = false;
        View content = new View(context);
        content.setContentDescription("AdMob interstitial");
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(content);
        dialog.show();
        handler.post(() -> {
            dialog.dismiss();
            listener.onAdClosed();
        });
    }
}
