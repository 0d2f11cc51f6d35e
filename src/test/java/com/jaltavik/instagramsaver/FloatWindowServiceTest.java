/*
 * Tests FloatWindowService and DownloadQueue against the local server: links put on the
 * application's clipboard should end as one history row with a finished download, which
 * downloaded() polls for, and the overlay icon is found among the views the shadow window manager
 * holds. Which app is in front is set through usage stats; each test gives the package it wants
 * newest a later last-used time than the one before. tearDown destroys the service when one was
 * started, closes activities and deletes the extra post folder the queue test copies into the
 * shared posts folder.
 */
package com.jaltavik.instagramsaver;

import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerImpl;

import com.jaltavik.instagramsaver.service.FloatWindowService;
import com.jaltavik.instagramsaver.vo.HistoryVo;
import com.video.insta.downloader.R;

import io.realm.RealmResults;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import unnamed.ApiFactory;
import unnamed.AppUtils;
import unnamed.DownloadDirs;
import unnamed.DownloadFileUtils;
import unnamed.DownloadQueue;
import unnamed.HistoryManager;

import static com.jaltavik.instagramsaver.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The background service fetches and downloads links copied anywhere (DownloadQueue, three fetches
 * at a time) into history and the download folder, and shows a floating icon while Instagram is in
 * front that opens the Download tab.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<FloatWindowService> service;
    /**
     * Created only by the queue test, inside the static posts copy, so tearDown removes it when it
     * exists.
     */
    private final File extraPost = new File(POSTS, "CImage0002");

    @After
    public void tearDown() throws IOException {
        // Null when a test drives DownloadQueue without starting the service.
        if (service != null) {
            service.destroy();
        }
        closeAll();
        if (extraPost.isDirectory()) {
            for (File file : extraPost.listFiles()) {
                Files.delete(file.toPath());
            }
            Files.delete(extraPost.toPath());
        }
    }

    private void startService() {
        // Creates the service, then delivers a start command with flags 0 and start id 1.
        service = Robolectric.buildService(FloatWindowService.class).create().startCommand(0, 1);
    }

    private void copy(String text) {
        app.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("link", text));
    }

    private RealmResults<HistoryVo> history(String link) {
        return HistoryManager.getInstance(app).queryByUrl(app, link);
    }

    /** Whether the link's row is in history with its download finished (state 2, file on disk). */
    private boolean downloaded(String link) {
        RealmResults<HistoryVo> rows = history(link);
        // Requiring exactly one row also catches a link saved twice.
        return rows.size() == 1 && rows.get(0).getBackInt1Value() == 2
                && new File(DownloadFileUtils.getFilePath(app, rows.get(0))).isFile();
    }

    private void usedLast(String packageName, long time) {
        // Each entry spans from 0 to Long.MAX_VALUE / 2, so the service's query window overlaps
        // it, and the last-used time decides which package counts as newest.
        shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                UsageStatsBuilder.newBuilder().setPackageName(packageName).setFirstTimeStamp(0)
                        .setLastTimeStamp(Long.MAX_VALUE / 2).setLastTimeUsed(time).build());
    }

    private View floatIcon() {
        WindowManagerImpl windows = (WindowManagerImpl) app.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            // Every view added to the window manager is searched for the icon id; null means no
            // icon is showing.
            View icon = view.findViewById(R.id.float_id);
            if (icon != null) {
                return icon;
            }
        }
        return null;
    }

    @Test
    public void aCopiedLinkIsDownloadedIntoHistoryOnceAndOtherTextIsIgnored() {
        startService();
        copy(VIDEO_LINK);
        waitUntil(() -> downloaded(VIDEO_LINK));

        HistoryVo row = history(VIDEO_LINK).get(0);
        // For the video post the row has type 1, the owner's name as its link text and the
        // caption's hashtags.
        assertEquals(1, row.getType());
        assertEquals("kitchen_notes", row.getResLink());
        assertEquals("#breakfast #easyrecipes", row.getHashTags());
        File video = new File(DownloadFileUtils.getFilePath(app, row));
        File cover = new File(AppUtils.getImagePath(app, row.getImgUrl()));
        assertEquals(new File(DownloadDirs.getDownloadDir(app)), video.getParentFile());
        waitUntil(cover::isFile); // its own download, may end after the video

        // Copying the same link again and then plain text must add no row, so only two rows exist
        // at the end.
        copy(VIDEO_LINK);
        copy("just some text");
        copy(IMAGE_LINK);
        waitUntil(() -> downloaded(IMAGE_LINK));
        assertEquals(1, history(VIDEO_LINK).size());
        assertEquals(2, HistoryManager.getInstance(app).queryAll(app, 0, 0).size());
    }

    @Test
    public void anUnknownPostIsSkippedAndTheNextLinkStillLands() {
        startService();
        // The unknown post leaves no row and does not keep the next link from being downloaded.
        copy("https://www.instagram.com/p/CMissing001/");
        copy(IMAGE_LINK);
        waitUntil(() -> downloaded(IMAGE_LINK));
        assertEquals(0, history("https://www.instagram.com/p/CMissing001/").size());
    }

    @Test
    public void theQueueFetchesThreeAtATimeAndStartsTheFourthWhenOneEnds() throws IOException {
        // A copy of the first image post's files under a new shortcode, so the queue has a fourth
        // real post.
        Files.createDirectory(extraPost.toPath());
        for (File file : new File(POSTS, "CImage0001").listFiles()) {
            Files.copy(file.toPath(), new File(extraPost, file.getName()).toPath());
        }
        String extraLink = "https://www.instagram.com/p/CImage0002/?igshid=MzRlODBiNWFlZA=="; // with a share query
        Dispatcher requests = ((OkHttpClient) ApiFactory.getInstagramClient().callFactory()).dispatcher();
        // Calls already in flight are counted first, so the check below measures only the queue's
        // own requests.
        int before = requests.runningCallsCount() + requests.queuedCallsCount();

        DownloadQueue queue = new DownloadQueue(app, IMAGE_LINK);
        queue.enqueue(IMAGE_LINK);
        queue.enqueue("https://www.instagram.com/p/CMissing001/");
        queue.enqueue(VIDEO_LINK);
        queue.enqueue(extraLink);
        queue.enqueue("https://example.com/p/CImage0001/");
        // Right after five enqueues, at most three new requests are running or waiting.
        assertTrue(requests.runningCallsCount() + requests.queuedCallsCount() - before <= 3);
        waitUntil(() -> downloaded(IMAGE_LINK) && downloaded(VIDEO_LINK) && downloaded(extraLink));
        // Only the three real posts become rows; the unknown post and the foreign host add none.
        assertEquals(3, HistoryManager.getInstance(app).queryAll(app, 0, 0).size());
    }

    @Test
    public void theFloatingIconShowsWhileInstagramIsInFrontAndOpensTheDownloadTab() {
        // With Settings newest, the service shows no icon for a copied link.
        usedLast("com.android.settings", 1000);
        startService();
        copy(IMAGE_LINK);
        idle();
        assertNull(floatIcon());
        waitUntil(() -> downloaded(IMAGE_LINK));

        // Instagram is now newest, so the next copied link brings up the icon.
        usedLast("com.instagram.android", 2000);
        copy(VIDEO_LINK);
        idle();
        View icon = floatIcon();
        assertNotNull(icon);

        MainTabActivity main = launch(MainTabActivity.class, null);
        ViewPager pager = main.findViewById(R.id.viewpager);
        // The pager starts on a later page so the click can be seen moving it back to page 0.
        pager.setCurrentItem(2);
        icon.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(0, pager.getCurrentItem());

        // A touch outside hides the icon; a new link brings it back before the fade ends, and it stays.
        ((View) icon.getParent()).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        copy("https://www.instagram.com/p/CMissing001/");
        idle();
        // After the new link and a second of looper time, the icon is a new view at full opacity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View shownAgain = floatIcon();
        assertNotSame(icon, shownAgain);
        assertEquals(1f, shownAgain.getAlpha(), 0f);

        // Once the launcher is newest, two seconds of looper time remove the icon, while the video
        // download still finishes.
        usedLast("com.android.launcher", 3000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(floatIcon());
        waitUntil(() -> downloaded(VIDEO_LINK));
    }
}
