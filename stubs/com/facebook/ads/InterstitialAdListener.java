// Stand-in for the Facebook Audience Network SDK: callbacks of an interstitial.
package com.facebook.ads;

/** Callbacks of an InterstitialAd, made on the main thread. */
public interface InterstitialAdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
