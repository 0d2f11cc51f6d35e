// Stand-in for the Google Mobile Ads SDK: ad event callbacks.
package com.google.android.gms.ads;

/** Ad callbacks, made on the main thread; each does nothing unless overridden. */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClicked() {
    }
}
