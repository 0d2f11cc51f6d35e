package com.jaltavik.instagramsaver;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toolbar;

import com.jaltavik.instagramsaver.activity.ImagePreActivity;
import com.jaltavik.instagramsaver.activity.StartActivity;
import com.jaltavik.instagramsaver.activity.VideoPreActivity;
import com.liulishuo.filedownloader.FileDownloader;
import com.video.insta.downloader.R;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import unnamed.DownloadFileUtils;
import unnamed.DownloadItem;
import unnamed.FileInfo;
import unnamed.HistoryManager;
import unnamed.MediaParser;

import static com.jaltavik.instagramsaver.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The History tab lists every download newest first with its thumbnail and state; a row tap opens
 * the file, or downloads it again when it is gone and cancels that download while it runs; delete
 * removes row and file; the row menu copies the link, hashtags and caption and shares; repost shows
 * an interstitial first and reposts when it closes. The Images tab lists only the image downloads,
 * with its own adapter's row actions.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryTabsTest {

    @After
    public void tearDown() {
        closeAll();
    }

    @Test
    public void historyListsDownloadsNewestFirstWithStateAndItsRowsOpenAndDelete() throws Exception {
        MainTabActivity main = openMainScreen();
        // get(0) is the post's main file, which is the image here.
        File image = download(main, IMAGE_LINK).get(0);
        download(main, VIDEO_LINK);

        // Tab 1 is History and tab 2 is Images.
        ListView list = showTab(main, 1);
        assertEquals(2, list.getAdapter().getCount());
        // The video was downloaded second, so it is the newest row and comes first.
        View videoRow = row(list, 0);
        View imageRow = row(list, 1);
        assertEquals(caption("CVideo0001"), title(videoRow));
        assertEquals(caption("CImage0001"), title(imageRow)); // quote and line break as written
        assertEquals(View.VISIBLE, videoRow.findViewById(R.id.state).getVisibility());
        assertEquals(R.drawable.ic_play_arrow_white_24dp, resourceOf(videoRow.findViewById(R.id.state)));
        // The row shows the loaded thumbnail, not the placeholder.
        assertNotEquals(R.drawable.thumb_default, resourceOf(imageRow.findViewById(R.id.thumb)));

        assertEquals(image.getPath(), ((FileInfo) tapRow(main, list, 1, ImagePreActivity.class)
                .getSerializableExtra("fileInfo")).getFilePath());
        tapRow(main, list, 0, VideoPreActivity.class);

        // This row view was taken before the delete. The list is fetched and laid out again below
        // so the rows are redrawn.
        imageRow.findViewById(R.id.delete).performClick();
        list = showTab(main, 1);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(caption("CVideo0001"), title(row(list, 0)));
        assertFalse(image.exists());
        assertEquals(0, showTab(main, 2).getAdapter().getCount()); // its history row went too
    }

    @Test
    public void rowMenuCopiesLinkHashtagsAndCaptionAndShares() throws Exception {
        MainTabActivity main = openMainScreen();
        File image = download(main, IMAGE_LINK).get(0);
        View row = row(showTab(main, 1), 0);

        PopupWindow menu = openRowMenu(row);
        menu.getContentView().findViewById(R.id.tv_copy_url).performClick();
        assertEquals(IMAGE_LINK, clipboard());
        assertEquals(main.getString(R.string.toast_has_copy_url), ShadowToast.getTextOfLatestToast());
        assertFalse(menu.isShowing());

        // Drained so that the null check below only sees what the hashtag copy started.
        drainStarted(main);
        openRowMenu(row).getContentView().findViewById(R.id.tv_copy_tags).performClick();
        assertEquals("#sunset #lakeside", clipboard());
        assertEquals(main.getString(R.string.toast_has_copy_hashtags), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity()); // copying the hashtags shares nothing

        openRowMenu(row).getContentView().findViewById(R.id.tv_copy_all).performClick();
        assertEquals(caption("CImage0001"), clipboard());
        assertEquals(main.getString(R.string.toast_has_copy_content), ShadowToast.getTextOfLatestToast());

        drainStarted(main);
        openRowMenu(row).getContentView().findViewById(R.id.tv_share).performClick();
        assertSharedFile(main, "image/*", image);
    }

    @Test
    public void aRowWhoseFileIsGoneDownloadsItAgainAndASecondTapCancelsThatDownload() throws Exception {
        MainTabActivity main = openMainScreen();
        download(main, VIDEO_LINK); // below the image, so the image row is not the last one drawn
        File image = download(main, IMAGE_LINK).get(0);
        // FileDownloader knows the re-download by this URL and the file's path.
        String imageUrl = parse(IMAGE_LINK).imageUrl;
        ListView list = showTab(main, 1);
        assertTrue(image.delete());

        SERVER.stop(); // the download keeps retrying, so it is still running at the second tap
        try {
            // The first tap starts downloading the missing file again, and the second tap cancels
            // it while it still runs.
            list.performItemClick(row(list, 0), 0, 0);
            list.performItemClick(row(list, 0), 0, 0);
            waitUntil(() -> FileDownloader.getImpl().getStatus(imageUrl, image.getPath()) == -2);
            waitUntil(() -> stateShows(row(list, 0), R.drawable.ic_file_download_white_24dp)); // in its own row
        } finally {
            // Restarted in finally on the same port, so the server is up again even when a wait
            // fails.
            SERVER.start(URI.create(BASE_URL).getPort());
        }
        // With the server back, a third tap downloads the file.
        list.performItemClick(row(list, 0), 0, 0);
        waitUntil(image::exists);
        waitUntil(() -> row(list, 0).findViewById(R.id.flag_backg).getVisibility() == View.GONE); // done: no overlay
        assertTrue(stateShows(row(list, 1), R.drawable.ic_play_arrow_white_24dp)); // the video row keeps its own
    }

    @Test
    public void repostShowsAnInterstitialFirstAndRepostsWhenItCloses() throws Exception {
        // Ads on with network 0, whose interstitial is the AdMob one.
        writeConfig(1, 0);
        MainTabActivity main = openMainScreen();
        File image = download(main, IMAGE_LINK).get(0);
        // Repost sends to the Instagram package, so that package is registered before the row is
        // drawn.
        installInstagram(main);
        View repost = row(showTab(main, 1), 0).findViewById(R.id.repost);
        assertEquals(View.VISIBLE, repost.getVisibility());

        // Cleared so that dialogShownWith only sees dialogs shown after this point.
        ShadowDialog.reset();
        drainStarted(main);
        repost.performClick();
        // Nothing is started yet, because the repost waits for the interstitial to close.
        assertNull(shadowOf(main).peekNextStartedActivity());
        idle(); // the interstitial shows and closes
        assertTrue(dialogShownWith("AdMob interstitial"));
        assertEquals("com.instagram.android", assertSharedFile(main, "image/*", image).getPackage());

        ShadowDialog.reset();
        repost.performClick(); // later taps repost at once
        assertEquals("com.instagram.android", assertSharedFile(main, "image/*", image).getPackage());
        idle();
        assertFalse(dialogShownWith("interstitial"));

        // The Download tab's toolbar action shows another interstitial. Its close must not start
        // the earlier repost a second time.
        showTab(main, 0);
        ((Toolbar) main.findViewById(com.facebook.ads.R.id.toolbar)).getMenu().performIdentifierAction(0, 0);
        idle(); // another interstitial closes: the repost was replayed once only
        assertTrue(dialogShownWith("AdMob interstitial"));
        assertNull(shadowOf(main).getNextStartedActivity());
        // nor did a tab with nothing held back fail on a close (the bus logs what a subscriber throws)
        assertTrue(ShadowLog.getLogsForTag("EventBus").stream().noneMatch(log -> log.msg.startsWith("Could not dispatch")));

        // The settings are written while no screen is open, and the next launch reads them.
        closeAll(); // with ads off, the first tap in either tab reposts at once
        writeConfig(0, 0);
        ShadowDialog.reset();
        MainTabActivity adsOff = openMainScreen();
        for (int tab : new int[] {1, 2}) {
            drainStarted(adsOff);
            row(showTab(adsOff, tab), 0).findViewById(R.id.repost).performClick();
            assertEquals("com.instagram.android", assertSharedFile(adsOff, "image/*", image).getPackage());
        }
        assertFalse(dialogShownWith("interstitial"));
    }

    @Test
    public void imagesTabListsOnlyImagesWhoseRowsOpenDownloadAgainCopyAndDelete() throws Exception {
        writeConfig(1, 0); // ads on: the first repost tap shows an interstitial
        MainTabActivity main = openMainScreen();
        File image = download(main, IMAGE_LINK).get(0);
        download(main, VIDEO_LINK);

        ListView list = showTab(main, 2);
        // Two posts were downloaded, but only the image post is listed.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(caption("CImage0001"), title(row(list, 0)));
        assertNotEquals(R.drawable.thumb_default, resourceOf(row(list, 0).findViewById(R.id.thumb)));
        tapRow(main, list, 0, ImagePreActivity.class);

        openRowMenu(row(list, 0)).getContentView().findViewById(R.id.tv_copy_url).performClick();
        assertEquals(IMAGE_LINK, clipboard());
        openRowMenu(row(list, 0)).getContentView().findViewById(R.id.tv_copy_tags).performClick();
        assertEquals("#sunset #lakeside", clipboard());
        assertNull(shadowOf(main).getNextStartedActivity()); // copying the hashtags shares nothing

        ShadowDialog.reset();
        installInstagram(main);
        row(list, 0).findViewById(R.id.repost).performClick();
        idle(); // the interstitial shows and closes, then the repost follows
        assertTrue(dialogShownWith("AdMob interstitial"));
        assertEquals("com.instagram.android", assertSharedFile(main, "image/*", image).getPackage());

        assertTrue(image.delete());
        SERVER.stop(); // as in the History tab: the second tap cancels, the row shows it can download again
        try {
            list.performItemClick(row(list, 0), 0, 0);
            list.performItemClick(row(list, 0), 0, 0);
            waitUntil(() -> stateShows(row(list, 0), R.drawable.ic_file_download_white_24dp));
        } finally {
            SERVER.start(URI.create(BASE_URL).getPort());
        }
        list.performItemClick(row(list, 0), 0, 0);
        waitUntil(image::exists);
        waitUntil(() -> row(list, 0).findViewById(R.id.flag_backg).getVisibility() == View.GONE);

        row(showTab(main, 2), 0).findViewById(R.id.delete).performClick();
        assertEquals(0, showTab(main, 2).getAdapter().getCount());
        assertFalse(image.exists());
        // The History tab still holds the video row.
        assertEquals(1, showTab(main, 1).getAdapter().getCount());
    }

    // ---- helpers shared with PreviewTest ----

    /** Starts the app at its launcher activity and opens the main screen it leads to. */
    static MainTabActivity openMainScreen() {
        StartActivity start = launch(StartActivity.class, null);
        // StartActivity starts the main screen some time after it launches, so the test waits for
        // it.
        waitUntil(() -> shadowOf(start).peekNextStartedActivity() != null);
        return launch(MainTabActivity.class, shadowOf(start).getNextStartedActivity());
    }

    static DownloadItem parse(String link) throws Exception {
        String shortcode = link.replaceAll(".*/p/([^/]+)/?$", "$1");
        // Fetches the post page from the test server at BASE_URL + "p/<shortcode>/".
        try (InputStream in = new URL(BASE_URL + "p/" + shortcode + "/").openStream()) {
            return new MediaParser(link, new String(in.readAllBytes(), StandardCharsets.UTF_8)).parse();
        }
    }

    /**
     * Records the post in history and downloads it as the app does; returns the files it added to
     * the download folder, the post's main file first.
     */
    static List<File> download(MainTabActivity main, String link) throws Exception {
        List<File> before = downloads();
        DownloadItem item = parse(link);
        // The history row is saved before the download starts, in the same order the app uses.
        HistoryManager.getInstance(main).saveHistory(main, item);
        DownloadFileUtils.restoreDownloadItem(main, item);
        // A video post brings two files, the video and its cover, while an image post brings one.
        int expected = item.videoUrl == null ? 1 : 2;
        waitUntil(() -> downloads().size() == before.size() + expected);
        List<File> added = downloads();
        // Only the new files are left. This assumes nothing else changes the folder during the
        // wait.
        added.removeAll(before);
        // false sorts before true, so files not ending in ".jpg" come first. For a video post the
        // video is followed by its cover.
        added.sort(Comparator.comparing(f -> f.getName().endsWith(".jpg"))); // a video before its cover
        return added;
    }

    /** The finished files in the download folder. */
    static List<File> downloads() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "InstaDownloader");
        // Files ending in ".temp" are left out, so a file still being written does not count as
        // finished.
        File[] files = dir.listFiles(f -> f.isFile() && !f.getName().endsWith(".temp"));
        // listFiles gives null when the folder does not exist yet, and that counts as empty. The
        // list is mutable because download() removes from it and sorts it.
        return files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
    }

    static String caption(String shortcode) throws Exception {
        // Trimmed so that whitespace at the ends of the caption file does not count against the
        // row title.
        return new String(Files.readAllBytes(new File(POSTS, shortcode + "/caption.txt").toPath()), StandardCharsets.UTF_8).trim();
    }

    /** Taps the tab, lays the screen out and returns the tab's list. */
    static ListView showTab(MainTabActivity main, int tab) {
        ((ViewGroup) main.findViewById(R.id.tablayout)).getChildAt(tab).performClick();
        // Without the idle and an explicit measure and layout, the ListView has no child rows and
        // row() would return null.
        idle();
        View root = main.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        ViewPager pager = main.findViewById(R.id.viewpager);
        // This assumes the pager holds the page of every tab as a child, at the index of its tab.
        return ((ViewGroup) pager.getChildAt(tab)).findViewById(R.id.list);
    }

    static View row(ListView list, int position) {
        // getChildAt counts from the first visible row, so the adapter position is shifted by it.
        // It returns null for a row that is off screen.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static String title(View row) {
        return ((TextView) row.findViewById(R.id.title)).getText().toString();
    }

    static int resourceOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Whether the row's state overlay shows this icon. */
    static boolean stateShows(View row, int icon) {
        ImageView state = row.findViewById(R.id.state);
        // The visibility and null drawable checks come first, so resourceOf is never called on an
        // empty view.
        return state.isShown() && state.getDrawable() != null && resourceOf(state) == icon;
    }

    /** Taps the row and returns the intent it started, which must open the given screen. */
    static Intent tapRow(Activity main, ListView list, int position, Class<?> screen) {
        // Drained first, so the intent returned below is the one this tap started.
        drainStarted(main);
        list.performItemClick(row(list, position), position, 0);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertNotNull("nothing was opened", started);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    static PopupWindow openRowMenu(View row) {
        row.findViewById(R.id.action).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        return menu;
    }

    static void drainStarted(Activity activity) {
        // Each call removes one started intent, and the loop ends once none are left.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // drop what earlier steps started
        }
    }

    /** Checks that a chooser for sending this file of this type was started; returns the send intent. */
    static Intent assertSharedFile(Activity from, String type, File file) {
        Intent chooser = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was shared", chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(type, send.getType());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
        return send;
    }

    static void installInstagram(Context context) {
        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        shadowOf(context.getPackageManager()).installPackage(instagram);
    }

    static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // When the clip text is null, String.valueOf turns it into "null", and the comparison
        // fails instead of throwing.
        return String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText());
    }
}
