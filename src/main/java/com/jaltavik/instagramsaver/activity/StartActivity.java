/*
 * Splash step that fetches ad settings from a remote config and may show one interstitial before
 * opening MainTabActivity. onCreate prepares a countdown dialog, shows a blocking progress dialog
 * and starts the request. On success and on failure the request posts message 0 to a main-thread
 * handler, which dismisses the progress dialog and calls checkAdType. checkAdType picks the
 * Facebook, AdMob or StartApp path from the stored AdConfig. Each path shows the countdown dialog
 * while its ad loads and calls goToMainTab once the ad is dismissed. goToMainTab forwards any
 * shared text and finishes this activity.
 */
package com.jaltavik.instagramsaver.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.jaltavik.instagramsaver.MainTabActivity;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.video.insta.downloader.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import unnamed.ApiFactory;
import unnamed.ApiService;
import unnamed.AdConfig;
import unnamed.AdConfigResponse;
import unnamed.PopupDialog;

public class StartActivity extends AppCompatActivity {
    /**
     * Ad settings read by checkAdType. They are overwritten only when a response body arrives, so
     * after a failed request checkAdType reads whatever AdConfig already held.
     */
    private AdConfig settings;

    private InterstitialAd facebookAd;
    private com.google.android.gms.ads.InterstitialAd adMobAd;
    ProgressDialog progressDialog;
    /**
     * Brings the network result back to the main thread. Only a result of 0 continues the flow,
     * and 0 is the only value this class sends.
     */
    final Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.getData().getInt("message1") == 0) {
                dismissProgressDialog();
                checkAdType();
            }
            return true;
        }

    });
    private PopupDialog countdownDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        settings = new AdConfig(this);

        initCountdownDialog();
        // The config is requested for this application id.
        fetchAppInfo("com.video.insta.downloader");
    }

    private void fetchAppInfo(String appId) {
        showProgressDialog();
        ApiService apiService = ApiFactory.getParserClient().create(ApiService.class);
        apiService.getAdConfig(appId).enqueue(new Callback<AdConfigResponse>() {
            @Override
            public void onResponse(Call<AdConfigResponse> call, Response<AdConfigResponse> response) {
                // Retrofit gives a null body for a non-2xx response, so an HTTP error is treated
                // like a failed request: the settings are left unchanged and the flow still
                // continues.
                AdConfigResponse appInfo = response.body();
                if (appInfo != null) {
                    settings.setExtraAdId(appInfo.getExtraAdId());
                    settings.setFacebookPlacementId(appInfo.getFacebookPlacementId());
                    settings.setAdNetwork(appInfo.getAdNetwork());
                    settings.setAdStatus(appInfo.getAdStatus());
                }
                // Both callbacks send 0, so the splash moves on whatever the network outcome.
                sendResultMessage(0);
            }

            @Override
            public void onFailure(Call<AdConfigResponse> call, Throwable t) {
                sendResultMessage(0);
            }
        });
    }

    private void checkAdType() {
        // Ad status 1 enables ads; networks 1, 0 and 2 pick the provider. Any other network value
        // shows no ad and goes straight on to the main screen.
        if (settings.getAdStatus() == 1) {
            if (settings.getAdNetwork() == 1) {
                showFacebookAd();
            } else if (settings.getAdNetwork() == 0) {
                showAdMobAd();
            } else if (settings.getAdNetwork() == 2) {
                showStartAppAd();
            } else {
                goToMainTab();
            }
        } else {
            goToMainTab();
        }
    }

    private void showStartAppAd() {
        showCountdownDialog();

        // StartApp is initialized only on this path. Its automatic interstitial and splash are
        // turned off, so the only ad shown is the one loaded below.
        StartAppSDK.init(this, getString(R.string.startapp_app_id), false);
        StartAppAd.disableAutoInterstitial();
        StartAppAd.disableSplash();
        final StartAppAd startAppAd = new StartAppAd(StartActivity.this);
        startAppAd.loadAd(new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                // The ad is shown as soon as it loads, and the countdown dialog stays up until the
                // ad is displayed or not displayed.
                startAppAd.showAd(new AdDisplayListener() {
                    @Override
                    public void adHidden(Ad ad) {
                        goToMainTab();
                    }

                    @Override
                    public void adDisplayed(Ad ad) {
                        dismissCountdownDialog();
                    }

                    @Override
                    public void adClicked(Ad ad) {

                    }

                    @Override
                    public void adNotDisplayed(Ad ad) {
                        dismissCountdownDialog();
                        goToMainTab();
                    }
                });
            }

            @Override
            public void onFailedToReceiveAd(Ad arg0) {
            }
        });

    }

    /**
     * Wraps the result in a Bundle under "message1", the key the handler reads.
     */
    public void sendResultMessage(int result) {
        Message msg = new Message();
        Bundle data = new Bundle();
        data.putInt("message1", result);
        msg.setData(data);
        handler.sendMessage(msg);

    }

    private void showProgressDialog() {
        // The dialog cannot be cancelled, so the user cannot dismiss the loading state before the
        // config request answers.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void goToMainTab() {
        // Text shared into this activity through EXTRA_TEXT is passed on as "share_url"; it is
        // null when the app was opened normally.
        startActivity(new Intent(getApplicationContext(), MainTabActivity.class)
                .putExtra("share_url", getIntent().getStringExtra(Intent.EXTRA_TEXT)));
        // finish removes the splash from the back stack, so pressing back on the main screen does
        // not return here.
        finish();
    }

    private void showFacebookAd() {
        showCountdownDialog();
        // Any earlier Facebook ad is destroyed before the field is replaced.
        if (facebookAd != null) {
            facebookAd.destroy();
        }
        facebookAd = new InterstitialAd(this, settings.getFacebookPlacementId());
        facebookAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                goToMainTab();
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, AdError adError) {
                // On a load error the ad is destroyed and the user goes on to the main screen
                // without an ad.
                facebookAd.destroy();
                dismissCountdownDialog();
                goToMainTab();
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                // The countdown dialog is closed before the ad is shown, so it does not sit over
                // the interstitial.
                dismissCountdownDialog();
                facebookAd.show();
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {

            }
        });
        facebookAd.loadAd();
    }

    private void showAdMobAd() {
        showCountdownDialog();
        MobileAds.initialize(this, getString(R.string.admob_app_id));
        adMobAd = new com.google.android.gms.ads.InterstitialAd(this);
        adMobAd.setAdUnitId(getString(R.string.admob_unitid_intertistial));
        adMobAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                goToMainTab();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                dismissCountdownDialog();
                adMobAd.show();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                dismissCountdownDialog();
                goToMainTab();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }
        });
        loadAdMobRequest();
    }

    private void loadAdMobRequest() {

        // No new request is made while one is still loading or an ad is already loaded.
        if (!adMobAd.isLoaded() && !adMobAd.isLoading()) {
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice("DBA941885FB9730FC540A1CF37099893")
                    .addTestDevice("3F166F686479332267DD2DCCD89")
                    .build();
            adMobAd.loadAd(adRequest);
        }
    }

    private void initCountdownDialog() {
        // The dialog content comes from view_dialog_countdown. The parent is null because the
        // dialog window supplies its own.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.view_dialog_countdown, null);
        PopupDialog.Builder dialogBuilder = new PopupDialog.Builder(this);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setView(dialogView);
        countdownDialog = dialogBuilder.create();
        // A transparent window background means only the inflated layout shows, without the
        // default dialog frame.
        countdownDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void showCountdownDialog() {
        if (countdownDialog != null) {
            countdownDialog.show();
        }
    }

    private void dismissCountdownDialog() {
        // The dialog is dismissed only while it is showing, so ad callbacks can call this more
        // than once.
        if (countdownDialog != null && countdownDialog.isShowing()) {
            countdownDialog.dismiss();
        }
    }
}
