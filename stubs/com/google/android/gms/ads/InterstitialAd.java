// Stand-in for the Google Mobile Ads SDK: the full-screen interstitial.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * An interstitial that always loads and shows as a blank full-screen dialog. loadAd reports
 * onAdLoaded on a later main-looper turn; c() shows the dialog, then closes it on a later turn and
 * reports onAdClosed.
 */
public final class InterstitialAd {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener listener;
    private boolean loading;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loading = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    /**
     * Whether a load is in progress.
     */
    public boolean a() {
        return loading;
    }

    /**
     * Whether an ad is loaded and not yet shown.
     */
    public boolean b() {
        return loaded;
    }

    /**
     * Shows the loaded ad once; does nothing when no ad is loaded.
     */
    public void c() {
        if (!loaded) {
            return;
        }
        loaded = false;
        View content = new View(context);
        content.setContentDescription("AdMob interstitial");
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setCancelable(false);
        dialog.setContentView(content);
        dialog.show();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
        });
    }
}
