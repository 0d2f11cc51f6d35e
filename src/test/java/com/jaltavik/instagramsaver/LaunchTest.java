/*
 * The tests write the ad settings with writeConfig(status, network) and launch StartActivity
 * through launchUntilMainScreen. That helper waits until the launch screen starts its next
 * activity, checks that it is MainTabActivity, and checks that the launch screen is finishing.
 * Each test then checks the stored AdConfig, the interstitial dialog shown, or the main screen
 * built from the returned intent. tearDown closes every activity and writes status 1 on network 0
 * again, so no test's settings carry into the next.
 */
package com.jaltavik.instagramsaver;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.jaltavik.instagramsaver.activity.StartActivity;
import com.video.insta.downloader.R;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.AdConfig;

import static com.jaltavik.instagramsaver.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launch screen fetches the ad settings, stores them, shows the interstitial of the network
 * they name (or none) and opens the main screen with its three tabs; a link shared into the app
 * goes the same way and then shows in the Download tab.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @After
    public void tearDown() throws Exception {
        closeAll();
        writeConfig(1, 0);
    }

    /**
     * For launches with no shared link, the main screen must receive no share_url extra.
     */
    private Intent launchUntilMainScreen() {
        Intent next = launchUntilMainScreen(null);
        assertNull(next.getStringExtra("share_url"));
        return next;
    }

    /**
     * Polls rather than checking once, because the launch screen starts the next activity only
     * later, not within launch.
     */
    private Intent launchUntilMainScreen(Intent intent) {
        final StartActivity start = launch(StartActivity.class, intent);
        waitUntil(() -> shadowOf(start).peekNextStartedActivity() != null);
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
        return next;
    }

    @Test
    public void storesTheSettingsShowsTheNamedNetworksInterstitialAndOpensTheTabs() throws Exception {
        // Status 1 on network 1: ads are on, and the assertions below expect Facebook placement
        // and banner ids to be stored and the Facebook interstitial shown.
        writeConfig(1, 1);
        Intent next = launchUntilMainScreen();
        AdConfig settings = new AdConfig(RuntimeEnvironment.getApplication());
        assertEquals(1, settings.getAdStatus());
        assertEquals(1, settings.getAdNetwork());
        assertEquals("fb-int-1", settings.getFacebookPlacementId());
        assertEquals("fb-ban-1", settings.getFbBannerId());
        assertTrue(dialogShownWith("Facebook interstitial"));

        // The main screen opens from the exact intent the launch screen built.
        MainTabActivity main = launch(MainTabActivity.class, next);
        List<String> tabs = new ArrayList<>();
        // Tab labels are collected depth-first, so their order follows the tab layout's children.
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
        // Dialogs are reset so the check below sees only this launch; status 0 shows no
        // interstitial even with network 1 named.
        org.robolectric.shadows.ShadowDialog.reset();
        launchUntilMainScreen();
        assertFalse(dialogShownWith("interstitial"));
        closeAll();

        writeConfig(1, 3); // a network the app does not know: no ad, and the tabs still open
        launchUntilMainScreen();
        assertFalse(dialogShownWith("interstitial"));
    }

    @Test
    public void aFailedConfigRequestStillOpensTheMainScreen() throws Exception {
        // The first launch runs without the settings file under POSTS, the second with the server
        // stopped; both must still reach the main screen.
        new File(POSTS, "com.video.insta.downloader.json").delete();
        launchUntilMainScreen();

        SERVER.stop();
        try {
            launchUntilMainScreen();
        } finally {
            // Restarted on BASE_URL's port even when the launch throws, so later tests can reach
            // the server.
            SERVER.start(java.net.URI.create(BASE_URL).getPort());
        }
    }

    @Test
    public void aLinkSharedIntoTheAppShowsInTheDownloadTabAfterTheLaunch() throws Exception {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, IMAGE_LINK);
        // Resolving the send intent through the package manager shows that StartActivity is the
        // app's target for shared text.
        android.content.pm.ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(send, 0);
        assertEquals(StartActivity.class.getName(), target.activityInfo.name);
        writeConfig(1, 0);
        Intent next = launchUntilMainScreen(send.setClassName(target.activityInfo.packageName, target.activityInfo.name));
        assertTrue(dialogShownWith("AdMob interstitial"));
        // Waits the 500 ms the main screen takes before it reads the shared link.
        MainTabActivity main = openSharedLink(next);
        TextView url = main.findViewById(R.id.url);
        waitUntil(() -> IMAGE_LINK.equals(url.getText().toString()) && main.findViewById(R.id.ly_img).isShown());
        url.setText(VIDEO_LINK); // the user goes on to another post, leaves the app and comes back
        url.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitUntil(() -> main.findViewById(R.id.ly_video).isShown());
        leaveAndReturn(main);
        // The same 500 ms again after returning; if the shared link had been read a second time,
        // the field would hold IMAGE_LINK.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(VIDEO_LINK, url.getText().toString()); // the shared link was taken once
        assertTrue(main.findViewById(R.id.ly_video).isShown());

        // Text that is not a post link: after the launch the app must show its
        // support_download_from toast.
        send.putExtra(Intent.EXTRA_TEXT, "Look at this!");
        openSharedLink(launchUntilMainScreen(send));
        waitUntil(() -> RuntimeEnvironment.getApplication().getString(R.string.support_download_from)
                .equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Opens the main screen as the launch screen asked and waits out its 500 ms before the shared link. */
    private static MainTabActivity openSharedLink(Intent next) {
        MainTabActivity main = launch(MainTabActivity.class, next);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return main;
    }

    /**
     * Appends each TextView's text, recursing into view groups in child order; other leaf views
     * add nothing.
     */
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
