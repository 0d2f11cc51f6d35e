/*
 * MainTabActivity is launched directly, with no launch screen, and its effects are read through
 * Robolectric shadows: started activities and their results, permission requests, alert dialogs,
 * toasts and started services. Some tests set state before the launch: the saved version code,
 * ShadowSettings' overlay flag, the storage grant, or the usage-access mode through
 * AppOpsManager's shadow. afterStartDelay advances the main looper 500 ms so the delayed start
 * checks run. tap clicks a dialog button, idles and returns the latest alert dialog, which lets a
 * test follow a chain of prompts.
 */
package com.jaltavik.instagramsaver;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltavik.instagramsaver.service.FloatWindowService;
import com.video.insta.downloader.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppUtils;
import unnamed.PopupDialog;
import unnamed.RatePrefs;
import unnamed.VersionHelper;

import static com.jaltavik.instagramsaver.AppTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen: the drawer's entries and version text, the rate prompts (Back, the 5th and 10th
 * launch) and the permissions asked at start (storage, overlay before the float service, usage
 * access with its guide).
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Every rate path must open this store page; its id is the same package name the overlay
     * settings intent names.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.video.insta.downloader";
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        closeAll();
    }

    private static MainTabActivity launchMain() {
        return launch(MainTabActivity.class, null);
    }

    /** Lets the 500 ms delayed overlay check of MainTabActivity run. */
    private static void afterStartDelay() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Returns the newest alert dialog after the click: the follow-up prompt if the button opened
     * one, otherwise the dialog just tapped.
     */
    private static AlertDialog tap(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Pops the next started service, so each call uses one up; returns null when none started
     * since the last call.
     */
    private String startedService() {
        Intent service = shadowOf(app).getNextStartedService();
        return service == null ? null : service.getComponent().getClassName();
    }

    /**
     * Sets the usage-stats app op for this app's uid and package.
     */
    private void usageAccess(int mode) {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

    @Test
    public void drawerEntriesSwitchTabsShowTheHowToAndSendMailOrOpenTheStore() {
        // Not the first launch, so the how-to card starts hidden.
        new VersionHelper(app).saveVersion(AppUtils.getAppVersionCode(app));
        MainTabActivity main = launchMain();
        ViewPager pager = main.findViewById(R.id.viewpager);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        assertEquals("Version 1.0", ((TextView) main.findViewById(R.id.textView)).getText().toString());

        // Each pair is a drawer entry id and the pager page it must select; Download comes last,
        // so the loop ends on page 0.
        int[][] entries = {{R.id.ly_nav_history, 1}, {R.id.ly_nav_image_history, 2}, {R.id.ly_nav_download, 0}};
        for (int[] entry : entries) {
            drawer.openDrawer(Gravity.START);
            main.findViewById(entry[0]).performClick();
            assertEquals(entry[1], pager.getCurrentItem());
            assertFalse(drawer.isDrawerOpen(Gravity.START));
        }

        // The how-to entry moves the pager from page 1 back to page 0 and reveals the card hidden
        // at launch.
        View howTo = main.findViewById(R.id.ly_howto);
        assertEquals(View.GONE, howTo.getVisibility());
        pager.setCurrentItem(1);
        main.findViewById(R.id.ly_nav_howto).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.VISIBLE, howTo.getVisibility());

        // Each entry starts one activity, read in turn: a feature-request send, a mailto feedback,
        // then the store page.
        ShadowActivity screen = shadowOf(main);
        main.findViewById(R.id.ly_nav_request).performClick();
        Intent request = screen.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, request.getAction());
        assertEquals("Feature request", request.getStringExtra(Intent.EXTRA_SUBJECT));
        main.findViewById(R.id.ly_feedback).performClick();
        Intent feedback = screen.getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
        assertEquals("mailto", feedback.getData().getScheme());
        main.findViewById(R.id.ly_rate_app).performClick();
        Intent store = screen.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE, store.getDataString());
    }

    @Test
    public void backAsksToExitOrRateAndRatingOpensTheStoreForGood() {
        MainTabActivity main = launchMain();
        // Back asks first instead of finishing the screen.
        main.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you like Video Downloader?", shadowOf(ask).getMessage().toString());
        AlertDialog review = tap(ask, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Would you rate us 5 stars on the store?", shadowOf(review).getMessage().toString());
        tap(review, DialogInterface.BUTTON_POSITIVE);
        assertEquals(STORE, shadowOf(main).getNextStartedActivity().getDataString());
        // Rating through Back leaves the rate count at 11, and the screen stays open.
        assertEquals(11, new RatePrefs(app).getRateCount());
        assertFalse(main.isFinishing());

        // A second Back asks again, and the negative button of that prompt finishes the screen.
        main.onBackPressed();
        tap(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void theFifthAndTenthLaunchAskForARatingAndADislikeLeadsToFeedback() {
        List<Integer> asked = new ArrayList<>();
        // Eleven launches; a launch counts as prompting only when the latest alert dialog is a
        // different object after it.
        for (int launch = 1; launch <= 11; launch++) {
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            MainTabActivity main = launchMain();
            AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
            if (prompt != before) {
                asked.add(launch);
                assertEquals("Do you like Video Downloader?", shadowOf(prompt).getMessage().toString());
                // On the 5th launch the dislike path is taken: negative opens a feedback prompt,
                // and its positive button starts a mailto intent.
                if (launch == 5) {
                    AlertDialog feedback = tap(prompt, DialogInterface.BUTTON_NEGATIVE);
                    assertEquals("Tell us what we could do better.", shadowOf(feedback).getMessage().toString());
                    tap(feedback, DialogInterface.BUTTON_POSITIVE);
                    assertEquals("mailto", shadowOf(main).getNextStartedActivity().getData().getScheme());
                }
            }
            // Each launch starts fresh; only launches 5 and 10 may prompt, and the 11th must not.
            closeAll();
        }
        assertEquals(List.of(5, 10), asked);
    }

    @Test
    public void storageIsRequestedAndTheOverlayIsAskedForBeforeTheServiceStarts() {
        // The overlay is denied before the launch, so the delayed check must ask for it.
        ShadowSettings.setCanDrawOverlays(false);
        MainTabActivity main = launchMain();
        // Storage is requested at once, with request code 1, before any delay.
        ShadowActivity.PermissionsRequest storage = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storage.requestedPermissions);
        assertEquals(1, storage.requestCode);

        // After the delay the overlay settings screen opens for result with code 5 and a package
        // URI; no service starts before its result.
        afterStartDelay();
        ShadowActivity.IntentForResult overlay = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());
        assertEquals("package:com.video.insta.downloader", overlay.intent.getDataString());
        assertEquals(5, overlay.requestCode);
        assertNull(startedService());
        // A cancelled result with the overlay still denied starts nothing; only the OK result
        // after the grant starts FloatWindowService.
        shadowOf(main).receiveResult(overlay.intent, Activity.RESULT_CANCELED, null);
        assertNull(startedService());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(main).receiveResult(overlay.intent, Activity.RESULT_OK, null);
        assertEquals(FloatWindowService.class.getName(), startedService());
    }

    @Test
    public void theUsageAccessPopupOpensTheSettingsWithAGuideOrCloses() {
        // With overlay and storage granted and usage access not yet set, no dialog appears after
        // the delay.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        launchMain();
        afterStartDelay();
        assertNull(ShadowDialog.getLatestDialog());
        closeAll();

        // With the usage-stats op at MODE_DEFAULT, the popup shows and the float service starts in
        // the same launch.
        usageAccess(AppOpsManager.MODE_DEFAULT);
        MainTabActivity main = launchMain();
        afterStartDelay();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof PopupDialog && popup.isShowing());
        assertEquals(FloatWindowService.class.getName(), startedService());
        // btn_close only dismisses the popup; no permission request or settings screen follows.
        popup.findViewById(R.id.btn_close).performClick();
        assertFalse(popup.isShowing());
        // Storage and overlay granted: nothing else was asked.
        assertNull(shadowOf(main).getLastRequestedPermission());
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        closeAll();

        main = launchMain();
        afterStartDelay();
        popup = ShadowDialog.getLatestDialog();
        // btn_recover dismisses the popup, opens usage-access settings for result code 0 and shows
        // a toast with the permission_guide text.
        popup.findViewById(R.id.btn_recover).performClick();
        assertFalse(popup.isShowing());
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.intent.getAction());
        assertEquals(0, settings.requestCode);
        Toast guide = ShadowToast.getLatestToast();
        ArrayList<View> found = new ArrayList<>();
        guide.getView().findViewsWithText(found, main.getString(R.string.permission_guide), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        // Returning from the settings screen cancels the guide toast.
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertTrue(shadowOf(guide).isCancelled());
    }
}
