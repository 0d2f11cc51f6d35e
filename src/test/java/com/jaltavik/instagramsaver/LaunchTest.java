package com.jaltavik.instagramsaver;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltavik.instagramsaver.activity.StartActivity;
import com.video.insta.downloader.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.AdConfig;

import static com.jaltavik.instagramsaver.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 1: the launch screen fetches the ad settings, stores them, shows the interstitial of the
 * network they name (or none) and opens the main screen with its three tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @After
    public void tearDown() throws Exception {
        closeAll();
        writeConfig(1, 0);
    }

    private Intent launchUntilMainScreen() {
        final StartActivity start = launch(StartActivity.class, null);
        waitUntil(() -> shadowOf(start).peekNextStartedActivity() != null);
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
        return next;
    }

    @Test
    public void storesTheSettingsShowsTheNamedNetworksInterstitialAndOpensTheTabs() throws Exception {
        writeConfig(1, 1);
        Intent next = launchUntilMainScreen();
        AdConfig settings = new AdConfig(org.robolectric.RuntimeEnvironment.getApplication());
        assertEquals(1, settings.getAdStatus());
        assertEquals(1, settings.getAdNetwork());
        assertEquals("fb-int-1", settings.getFacebookPlacementId());
        assertEquals("fb-ban-1", settings.getFbBannerId());
        assertTrue(dialogShownWith("Facebook interstitial"));

        MainTabActivity main = launch(MainTabActivity.class, next);
        List<String> tabs = new ArrayList<>();
        texts(main.findViewById(R.id.tablayout), tabs);
        assertEquals(List.of("Download", "History", "Images"), tabs);
    }

    @Test
    public void eachNetworkShowsItsOwnInterstitialAndNoneWhenAdsAreOff() throws Exception {
        writeConfig(1, 0);
        launchUntilMainScreen();
        assertTrue(dialogShownWith("AdMob interstitial"));
        closeAll();

        writeConfig(1, 2);
        launchUntilMainScreen();
        assertTrue(dialogShownWith("StartApp interstitial"));
        closeAll();

        writeConfig(0, 1);
        org.robolectric.shadows.ShadowDialog.reset();
        launchUntilMainScreen();
        assertFalse(dialogShownWith("interstitial"));
    }

    @Test
    public void aFailedConfigRequestStillOpensTheMainScreen() throws Exception {
        new File(POSTS, "com.video.insta.downloader.json").delete();
        launchUntilMainScreen();

        SERVER.stop();
        try {
            launchUntilMainScreen();
        } finally {
            SERVER.start(java.net.URI.create(BASE_URL).getPort());
        }
    }

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
