/*
 * Drives the Download tab of MainTabActivity under Robolectric against the local server that
 * AppTestSupport starts on a copy of the sample posts. Each test puts a link on the clipboard or
 * in the URL field, then calls waitForCard, which polls the main looper until the tab shows that
 * link's card with its preview loaded, before it checks views, toasts, started intents, history
 * rows and saved files. The helpers look up views only inside the DownloaderFragment's view, so a
 * missing tab or view fails as an assertion rather than a null pointer later. Post folders a test
 * adds to the shared posts copy are listed in addedPosts and removed in tearDown, after closeAll
 * has destroyed the activities.
 */
package com.jaltavik.instagramsaver;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.jaltavik.instagramsaver.fragments.DownloaderFragment;
import com.liulishuo.filedownloader.FileDownloader;
import com.video.insta.downloader.R;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import unnamed.AdConfig;
import unnamed.ApiFactory;
import unnamed.AppPrefs;
import unnamed.AppUtils;
import unnamed.HistoryCache;
import unnamed.HistoryManager;

import static com.jaltavik.instagramsaver.AppTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Download tab (DownloaderFragment in MainTabActivity) fetches a pasted, typed, copied or
 * shared post link and shows its card, or the toast / snackbar of an unsupported, unknown or
 * unreachable link; its buttons record and download the post (cancel stops it), share, repost and
 * copy it; low memory empties the image cache.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTabTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * POSTS and the server are static and outlive each test instance, so every folder a test adds
     * must be listed here for tearDown to delete.
     */
    private final List<File> addedPosts = new ArrayList<>();
    /**
     * Set by open or launch in each test; every view helper reads the tab through it, so none of
     * them works before a launch.
     */
    private MainTabActivity main;

    @After
    public void tearDown() {
        closeAll();
        for (File dir : addedPosts) {
            // Files go before the folder because File.delete does not remove a directory that
            // still has entries; the folders added here hold only plain files.
            for (File file : dir.listFiles()) {
                file.delete();
            }
            dir.delete();
        }
    }

    @Test
    public void aPastedTypedOrCheckedLinkShowsThePostCard() throws Exception {
        // A post with a caption that has no hashtag and no video file, so its card should offer
        // Copy all but not Copy hashtags.
        addPost("CPlain0001", "Just a quiet walk to the café.", false);
        // The clipboard is filled before launch, yet the buttons checked below are still hidden,
        // so this launch does not fetch it; the Paste button does.
        copy(IMAGE_LINK);
        open();
        for (int button : new int[]{R.id.downloadImage, R.id.downloadVideo, R.id.share}) {
            assertEquals(View.GONE, view(button).getVisibility()); // no post yet
        }
        click(R.id.paste);
        waitForCard(IMAGE_LINK);
        assertEquals(HistoryTabsTest.caption("CImage0001"), text(R.id.tag)); // quotes and line break as written
        assertTrue(view(R.id.tv_copy_all).isShown() && view(R.id.tv_copy_hashtag).isShown());
        assertFalse(view(R.id.ly_video).isShown());
        assertEquals(View.VISIBLE, view(R.id.downloadImage).getVisibility());

        EditText url = view(R.id.url);
        // Setting the text and sending the keyboard's Done action starts the fetch without the
        // Paste or Check buttons.
        url.setText(VIDEO_LINK);
        url.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitForCard(VIDEO_LINK);
        assertTrue(text(R.id.tag).startsWith("Three-minute pancakes"));
        assertTrue(view(R.id.ly_video).isShown());
        assertEquals(View.VISIBLE, view(R.id.downloadVideo).getVisibility());
        // A video card shows only the video download button, so the image button hidden after the
        // image card is asserted too.
        assertEquals(View.GONE, view(R.id.downloadImage).getVisibility());

        String plain = "https://www.instagram.com/p/CPlain0001/";
        // Setting the text alone does not fetch: the check label changes and the card waits for
        // the Check button.
        url.setText(plain);
        assertEquals(main.getString(R.string.check_url), text(R.id.tv_check_url));
        click(R.id.check);
        waitForCard(plain);
        assertEquals("Just a quiet walk to the café.", text(R.id.tag));
        assertTrue(view(R.id.tv_copy_all).isShown());
        assertFalse(view(R.id.tv_copy_hashtag).isShown());
    }

    @Test
    public void unknownUnreachableAndUnsupportedLinksEndInTheirNotices() {
        // The clipboard holds the image link so that Paste, and later the snackbar's Retry, have a
        // link to fetch.
        copy(IMAGE_LINK);
        open();
        EditText url = view(R.id.url);

        // An unknown post: the server answers 404, which the code reports as a network error.
        url.setText("https://www.instagram.com/p/CMissing01/");
        url.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitUntil(() -> retryButton() != null);
        assertFalse(ShadowToast.showedToast(main.getString(R.string.toast_404)));
        assertEquals(View.GONE, view(R.id.ly_img).getVisibility());

        // An unreachable server: the snackbar's Retry pastes the clipboard's link again.
        final View before = retryButton();
        // The server is started again in finally on the same port, so BASE_URL and the URL
        // properties set in AppTestSupport stay valid for later tests even if the wait times out.
        SERVER.stop();
        try {
            click(R.id.paste);
            waitUntil(() -> retryButton() != null && retryButton() != before);
        } finally {
            SERVER.start(java.net.URI.create(BASE_URL).getPort());
        }
        // Retry after the restart pastes the clipboard's image link, which now reaches the server
        // and shows its card.
        retryButton().performClick();
        waitForCard(IMAGE_LINK);

        url.setText("https://example.com/p/CImage0001/");
        url.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // One idle is enough: the toast and the red text are checked without waiting for any
        // request.
        idle();
        assertEquals(main.getString(R.string.support_download_from), ShadowToast.getTextOfLatestToast());
        assertEquals(main.getColor(R.color.red), url.getCurrentTextColor());

        // A page the parser cannot read (no image) leaves the tab ready for the next copied link.
        File noImage = new File(POSTS, "CNoImage01");
        // The folder must be new and empty, so the server has this post but no files for it.
        assertTrue(noImage.mkdirs());
        addedPosts.add(noImage);
        // The Instagram client's OkHttp dispatcher tells when every request has ended, since a
        // failed parse leaves no view change to wait for.
        Dispatcher requests = ((OkHttpClient) ApiFactory.getInstagramClient().callFactory()).dispatcher();
        waitUntil(() -> requests.runningCallsCount() == 0); // the unsupported link is still fetched
        url.setText("https://www.instagram.com/p/CNoImage01/");
        url.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitUntil(() -> requests.runningCallsCount() == 0);
        idle();
        assertEquals(View.GONE, view(R.id.ly_img).getVisibility());
        // Copying a link while the tab is open still fetches it, which shows the failure left the
        // tab listening.
        copy(VIDEO_LINK);
        waitForCard(VIDEO_LINK);
    }

    @Test
    public void downloadRecordsThePostAndSavesItsFiles() throws Exception {
        copy(IMAGE_LINK);
        open();
        click(R.id.paste);
        waitForCard(IMAGE_LINK);
        assertEquals(View.GONE, view(R.id.share).getVisibility());
        // Read before the tap so the check below counts only this download.
        int downloads = AppPrefs.getInstance(app).getDownloadCount();
        click(R.id.downloadImage);
        // The history row exists as soon as the click's main-looper work has run, before the file
        // has arrived.
        assertEquals(1, HistoryManager.getInstance(app).queryByUrl(app, IMAGE_LINK).size());
        waitUntil(() -> main.getString(R.string.toast_img_save_finish).equals(ShadowToast.getTextOfLatestToast()));
        File image = new File(AppUtils.getImagePath(app, BASE_URL + "media/CImage0001/image.jpg"));
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "InstaDownloader");
        assertEquals(folder, image.getParentFile());
        // The saved bytes must equal the server's source file, so a partial or altered file fails.
        assertArrayEquals(Files.readAllBytes(new File(POSTS, "CImage0001/image.jpg").toPath()), Files.readAllBytes(image.toPath()));
        assertEquals(View.VISIBLE, view(R.id.share).getVisibility());
        assertEquals(View.GONE, view(R.id.ly_progress).getVisibility());
        // The row's state reaches 2 after the toast, so it is polled rather than asserted once.
        waitUntil(() -> HistoryManager.getInstance(app).queryByUrl(app, IMAGE_LINK).get(0).getBackInt1Value() == 2);
        assertEquals(downloads + 1, AppPrefs.getInstance(app).getDownloadCount()); // the image, and no other download

        EditText url = view(R.id.url);
        url.setText(VIDEO_LINK);
        url.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitForCard(VIDEO_LINK);
        click(R.id.downloadVideo);
        waitUntil(() -> main.getString(R.string.toast_video_save_finish).equals(ShadowToast.getTextOfLatestToast()));
        // The video file is checked at once because its toast has shown; the cover below is
        // polled.
        assertTrue(new File(AppUtils.getVideoPath(app, BASE_URL + "media/CVideo0001/video.mp4")).isFile());
        waitUntil(new File(AppUtils.getImagePath(app, BASE_URL + "media/CVideo0001/cover.jpg"))::isFile); // its own download, may end later
        assertEquals(1, HistoryManager.getInstance(app).queryByUrl(app, VIDEO_LINK).size());
        assertEquals(View.VISIBLE, view(R.id.share).getVisibility());
    }

    @Test
    public void cancelStopsARunningDownload() throws Exception {
        // The big video makes the download last long enough for Cancel to reach it while it runs.
        addPost("CBig0001", "A long video #big", true);
        String link = "https://www.instagram.com/p/CBig0001/";
        String videoUrl = BASE_URL + "media/CBig0001/video.mp4";
        File video = new File(AppUtils.getVideoPath(app, videoUrl));
        copy(link);
        open();
        click(R.id.paste);
        waitForCard(link);
        // The progress label counts tasks left, expected to be this cache size plus the new one;
        // with an empty cache it reads the number_of_left text for 1.
        int pending = HistoryCache.getInstance().size();
        // The progress shows with the first message handled after the tap; Cancel is tapped then,
        // long before 128 MB have come.
        view(R.id.downloadVideo).performClick();
        // Steps the main looper one task at a time, at most 20, and stops as soon as the progress
        // shows, so Cancel is tapped while the download still runs instead of after every queued
        // task.
        for (int i = 0; i < 20 && view(R.id.ly_progress).getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(View.VISIBLE, view(R.id.ly_progress).getVisibility());
        assertEquals(main.getString(R.string.number_of_left, pending + 1), text(R.id.tv_total_task));

        click(R.id.tv_cancel);
        assertEquals(View.GONE, view(R.id.ly_progress).getVisibility());
        // Waits until the downloader reports -2 for this URL and path; the idle after it runs the
        // main-looper work that the stop posts.
        waitUntil(() -> FileDownloader.getImpl().getStatus(videoUrl, video.getPath()) == -2);
        idle();
        // No file may be left at the final path, and no finished toast may have shown.
        assertFalse(video.exists());
        assertFalse(ShadowToast.showedToast(main.getString(R.string.toast_video_save_finish)));
        assertEquals(View.GONE, view(R.id.ly_progress).getVisibility());
    }

    @Test
    public void sharesCopiesAndExpandsTheSavedPost() {
        copy(IMAGE_LINK);
        open();
        click(R.id.paste);
        waitForCard(IMAGE_LINK);
        click(R.id.downloadImage);
        waitUntil(() -> main.getString(R.string.toast_img_save_finish).equals(ShadowToast.getTextOfLatestToast()));

        click(R.id.share);
        // The share button opens a chooser whose inner ACTION_SEND carries the saved image as a
        // file Uri.
        Intent chooser = nextStarted(Intent.ACTION_CHOOSER);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(new File(AppUtils.getImagePath(app, BASE_URL + "media/CImage0001/image.jpg"))),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(app.getApplicationInfo().targetSdkVersion < 24); // file:// shares are refused from 24

        click(R.id.tv_copy_all);
        assertEquals(main.getString(R.string.toast_has_copy_content), ShadowToast.getTextOfLatestToast());
        // Copy all puts the whole caption shown in the tag view on the clipboard.
        assertEquals(text(R.id.tag), clipboard().getPrimaryClip().getItemAt(0).getText().toString());
        click(R.id.tv_copy_hashtag);
        assertEquals(main.getString(R.string.toast_has_copy_hashtags), ShadowToast.getTextOfLatestToast());
        // Copy hashtags puts only the caption's hashtags on the clipboard.
        assertEquals("#sunset #lakeside", clipboard().getPrimaryClip().getItemAt(0).getText().toString());

        TextView tag = view(R.id.tag);
        // The caption starts collapsed to three lines, and a tap on it raises the limit to 100.
        assertEquals(3, tag.getMaxLines());
        click(R.id.tag);
        assertEquals(100, tag.getMaxLines());
    }

    @Test
    public void repostAndTheToolbarItemOpenInstagramOrSayItIsMissing() {
        // Ads are switched on with network 0 before launch, so the first tap on the toolbar item
        // shows the AdMob interstitial dialog instead of the toast.
        AdConfig ads = new AdConfig(app);
        ads.setAdStatus(1);
        ads.setAdNetwork(0);
        copy(IMAGE_LINK);
        open();
        click(R.id.paste);
        waitForCard(IMAGE_LINK);
        click(R.id.downloadImage);
        waitUntil(() -> main.getString(R.string.toast_img_save_finish).equals(ShadowToast.getTextOfLatestToast()));

        String missing = main.getString(R.string.not_install_instagram_tip);
        // Without the Instagram package installed, Repost only shows the not-installed toast.
        click(R.id.repost);
        assertEquals(missing, ShadowToast.getTextOfLatestToast());

        Toolbar toolbar = main.findViewById(com.facebook.ads.R.id.toolbar);
        assertEquals(main.getString(R.string.instagram), toolbar.getMenu().findItem(0).getTitle().toString());
        toolbar.getMenu().performIdentifierAction(0, 0);
        idle();
        assertTrue(dialogShownWith("AdMob interstitial"));
        // Reset so the toast checked next can only come from the second tap.
        ShadowToast.reset();
        toolbar.getMenu().performIdentifierAction(0, 0);
        idle();
        assertEquals(missing, ShadowToast.getTextOfLatestToast());

        // With the package and a launcher activity registered, both Repost and the toolbar item
        // can resolve to Instagram.
        installInstagram();
        click(R.id.repost);
        Intent send = nextStarted(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.instagram.android", send.getPackage());
        assertEquals("image/*", send.getType());
        // After install, the first toolbar tap starts no main-action intent and the second
        // launches Instagram; nextStarted empties the queue as it reads, so each check sees only
        // what its tap started.
        toolbar.getMenu().performIdentifierAction(0, 0);
        idle();
        assertNull(nextStarted(Intent.ACTION_MAIN));
        toolbar.getMenu().performIdentifierAction(0, 0);
        idle();
        assertEquals("com.instagram.android", nextStarted(Intent.ACTION_MAIN).getComponent().getPackageName());
    }

    @Test
    public void copiedLinksNotInHistoryAreFetchedWhileOpenAndAtTheNextLaunch() {
        // The tab is open before the copy, so the fetch comes from the clipboard listener, not
        // from Paste.
        open();
        copy(IMAGE_LINK);
        waitForCard(IMAGE_LINK);
        // Downloading puts the image link in history, so copying it again below is ignored and the
        // field keeps the video link.
        click(R.id.downloadImage);
        copy(VIDEO_LINK);
        waitForCard(VIDEO_LINK);
        copy(IMAGE_LINK);
        idle();
        assertEquals(VIDEO_LINK, text(R.id.url));
        closeAll();

        // Later launches paste the clipboard's link when history lacks it; the first launch did not.
        copy(VIDEO_LINK);
        open();
        waitForCard(VIDEO_LINK);
        assertEquals(View.GONE, view(R.id.ly_howto).getVisibility());
        closeAll();

        // The image link is in history, so this launch leaves the field empty and shows no card.
        copy(IMAGE_LINK);
        open();
        assertEquals("", text(R.id.url));
        assertEquals(View.GONE, view(R.id.ly_img).getVisibility());
    }

    @Test
    public void aSharedLinkIsFetched() {
        String shared = VIDEO_LINK + "?igshid=MzRlODBiNWFlZA=="; // share links carry a query
        main = launch(MainTabActivity.class,
                new Intent(app, MainTabActivity.class).putExtra("share_url", shared));
        // Advances the main looper's clock by 500 ms so delayed tasks posted at launch run; the
        // card must then show the full shared link, query included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitForCard(shared);
        assertTrue(view(R.id.ly_video).isShown());
    }

    @Test
    public void lowMemoryEmptiesTheImageCache() throws Exception {
        copy(IMAGE_LINK);
        open();
        click(R.id.paste);
        waitForCard(IMAGE_LINK);
        LruCache<?, ?> cache = null;
        // Keeps the last field of Glide whose type is LruCache, read statically or from the Glide
        // instance; if there is none, cache stays null and the size check below throws.
        for (Field field : Glide.class.getDeclaredFields()) {
            if (field.getType() == LruCache.class) {
                field.setAccessible(true);
                cache = (LruCache<?, ?>) field.get(Modifier.isStatic(field.getModifiers()) ? null : Glide.get(app));
            }
        }
        assertTrue(cache.size() > 0);
        // Calls the application's low-memory callback directly.
        app.onLowMemory();
        assertEquals(0, cache.size());
    }

    // ---- helpers ----

    private void open() {
        // A null intent launches the activity as the launcher would, with no shared link.
        main = launch(MainTabActivity.class, null);
    }

    private View tab() {
        // Looks through the framework fragment manager, not the support one, and returns the view
        // of the first DownloaderFragment.
        for (android.app.Fragment fragment : main.getFragmentManager().getFragments()) {
            if (fragment instanceof DownloaderFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no Download tab");
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        // The cast is unchecked: a wrong type fails with ClassCastException where the caller
        // assigns it, and a missing id fails the assertion.
        T found = (T) tab().findViewById(id);
        assertNotNull(found);
        return found;
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void click(int id) {
        view(id).performClick();
        // Idling runs main-looper work the click posted; work on network or download threads still
        // needs waitUntil.
        idle();
    }

    private ClipboardManager clipboard() {
        return (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    private void copy(String text) {
        clipboard().setPrimaryClip(ClipData.newPlainText("link", text));
    }

    /** Waits until the card shows the post of this link with its preview image loaded. */
    private void waitForCard(String link) {
        // All conditions must hold in the same pass: the field shows this exact link, the card is
        // visible and the preview is a bitmap 320 pixels wide.
        waitUntil(() -> {
            Drawable preview = ((ImageView) view(R.id.image)).getDrawable();
            return link.equals(text(R.id.url)) && view(R.id.ly_img).getVisibility() == View.VISIBLE
                    && preview instanceof BitmapDrawable && ((BitmapDrawable) preview).getBitmap().getWidth() == 320;
        });
    }

    /** The Retry action of the network-error snackbar showing, or null. */
    private View retryButton() {
        ArrayList<View> found = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(found, main.getString(R.string.toast_network_error),
                View.FIND_VIEWS_WITH_TEXT);
        if (found.isEmpty()) {
            return null;
        }
        // The message view's parent is the bar, whose child at index 1 must be the Retry action;
        // the assertion fails if the layout differs.
        android.view.ViewGroup bar = (android.view.ViewGroup) found.get(0).getParent();
        TextView action = (TextView) bar.getChildAt(1);
        assertEquals(main.getString(R.string.retry), action.getText().toString());
        return action;
    }

    /** The next started activity with this action, skipping others; null when there is none. */
    private Intent nextStarted(String action) {
        Intent intent;
        // Each call removes the intent from the shadow's queue, so skipped intents are lost to
        // later calls.
        while ((intent = shadowOf(main).getNextStartedActivity()) != null) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    private void installInstagram() {
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = "com.instagram.android";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        packages.installPackage(info);
        // The launcher activity with a MAIN/LAUNCHER filter lets a launch intent for the package
        // resolve.
        ComponentName launcher = new ComponentName(info.packageName, "com.instagram.mainactivity.MainActivity");
        packages.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(launcher, filter);
    }

    /** Adds a post to the server's folder: its caption, owner, cover and, for a video, a 128 MB video. */
    private void addPost(String shortcode, String caption, boolean bigVideo) throws Exception {
        File dir = new File(POSTS, shortcode);
        // The mkdirs result is ignored, but the cover copy below throws if that file is already
        // there.
        dir.mkdirs();
        Files.write(new File(dir, "caption.txt").toPath(), caption.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "owner.txt").toPath(), "someone".getBytes(StandardCharsets.UTF_8));
        Files.copy(new File(POSTS, "CImage0001/image.jpg").toPath(), new File(dir, "cover.jpg").toPath());
        if (bigVideo) {
            try (RandomAccessFile video = new RandomAccessFile(new File(dir, "video.mp4"), "rw")) {
                // Sets the length to 128L << 20 = 134,217,728 bytes without writing any content.
                video.setLength(128L << 20);
            }
        }
        // Listed so tearDown deletes the folder even when an assertion fails later.
        addedPosts.add(dir);
    }
}
