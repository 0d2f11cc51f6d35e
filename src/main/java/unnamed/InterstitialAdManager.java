/*
 * Shows one interstitial ad from the provider chosen in AdConfig. Each call builds a fresh ad
 * object, loads it and shows it as soon as it has loaded. Every ending (dismissal, load failure,
 * ad not displayed, ads disabled or an unknown provider) posts an AdClosedEvent, so code waiting
 * on that event can continue. The AdMob and StartApp SDKs are initialized on each show.
 */
package unnamed;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.video.insta.downloader.R;

import org.greenrobot.eventbus.EventBus;

public class InterstitialAdManager {

    private com.google.android.gms.ads.InterstitialAd adMobAd;
    private InterstitialAd facebookAd;
    private Context context;
    /**
     * Built from the context in the constructor, so the enabled flag and provider are read through
     * this one object for every showAd call.
     */
    private AdConfig adConfig;

    public InterstitialAdManager(Context context) {
        this.context = context;
        this.adConfig = new AdConfig(context);
    }

    public void showAd() {
        // When ads are disabled, or the provider is not 0, 1 or 2, no ad is shown and the close
        // event is posted at once.
        if (adConfig.getEnabled() == 1) {
            // provider: 1 = Facebook, 0 = AdMob, 2 = StartApp
            if (adConfig.getProvider() == 1) {
                loadFacebookAd();
            } else if (adConfig.getProvider() == 0) {
                loadAdMobAd();
            } else if(adConfig.getProvider() == 2){
                loadStartAppAd();
            } else {
                EventBus.getDefault().post(new AdClosedEvent());
            }
        } else {
            EventBus.getDefault().post(new AdClosedEvent());
        }
    }

    private void loadFacebookAd() {
        // Any earlier Facebook ad is destroyed before its reference is replaced by the new one.
        if (facebookAd != null) {
            facebookAd.destroy();
        }
        facebookAd = new InterstitialAd(context, adConfig.getFacebookPlacementId());
        facebookAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                EventBus.getDefault().post(new AdClosedEvent());
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // The failed ad is destroyed, and the close event still fires so waiting code is
                // not left hanging.
                facebookAd.destroy();
                EventBus.getDefault().post(new AdClosedEvent());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The ad is shown as soon as it loads, so loading and display are one step for the
                // caller.
                facebookAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        facebookAd.loadAd();
    }

    private void loadStartAppAd() {
        // The SDK is initialized on every call, and the automatic interstitial and splash are
        // turned off so only this explicit ad appears.
        StartAppSDK.init(context, context.getString(R.string.startapp_app_id), false);
        StartAppAd.disableAutoInterstitial();
        StartAppAd.disableSplash();
        final StartAppAd startAppAd = new StartAppAd(context);
        startAppAd.loadAd(new AdEventListener() {
            @Override
            public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                startAppAd.showAd(new AdDisplayListener() {
                    @Override
                    public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                        // Both hiding and failing to display end in the close event, so the caller
                        // continues either way.
                        EventBus.getDefault().post(new AdClosedEvent());
                    }

                    @Override
                    public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {

                    }

                    @Override
                    public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {

                    }

                    @Override
                    public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                        EventBus.getDefault().post(new AdClosedEvent());
                    }
                });
            }

            @Override
            public void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                EventBus.getDefault().post(new AdClosedEvent());
            }
        });
    }


    private void loadAdMobAd() {
        // A new ad object replaces the old one on each call, and the listener below shows it once
        // it has loaded.
        MobileAds.initialize(context, context.getString(R.string.admob_app_id));
        this.adMobAd = new com.google.android.gms.ads.InterstitialAd(context);
        this.adMobAd.setAdUnitId(context.getString(R.string.admob_unitid_intertistial));
        this.adMobAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                EventBus.getDefault().post(new AdClosedEvent());
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adMobAd.show();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                EventBus.getDefault().post(new AdClosedEvent());
                // The close event is posted before the superclass handler runs.
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }
        });
        loadAdMobRequest();
    }

    private void loadAdMobRequest() {
        // A request is sent only when this ad object is neither loaded nor loading. The object
        // made just before in loadAdMobAd is neither, so that path always sends one.
        if (!(adMobAd.isLoaded() || adMobAd.isLoading())) {
            // Requests from devices with the listed IDs receive test ads instead of live ones.
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice("DBA941885FB9730FC540A1CF37099893")
                    .addTestDevice("3F166F686479332267DD2DCCD89").build();
            this.adMobAd.loadAd(adRequest);
        }
    }
}
