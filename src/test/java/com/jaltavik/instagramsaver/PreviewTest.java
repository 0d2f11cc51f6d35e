/*
 * Drives the main screen through a real download, then opens the preview screen that tapping the
 * download's thumbnail starts and works its menu. Each test gets its files from fetchAndDownload,
 * catches the preview's intent with tapPreview and launches it. The delete action must finish the
 * screen, remove every downloaded file and leave the adapter of tab 1 empty. The video test then
 * launches the same intent again, with its files gone, to check what the player falls back to.
 * tearDown calls closeAll after every test.
 */
package com.jaltavik.instagramsaver;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toolbar;
import android.widget.VideoView;

import com.jaltavik.instagramsaver.activity.ImagePreActivity;
import com.jaltavik.instagramsaver.activity.VideoPreActivity;
import com.jaltavik.instagramsaver.common.ZoomImageView;
import com.video.insta.downloader.R;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import static com.jaltavik.instagramsaver.AppTestSupport.*;
import static com.jaltavik.instagramsaver.HistoryTabsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * After a download, tapping the Download tab's preview opens ImagePreActivity (a zoomable image) or
 * VideoPreActivity (plays the file, or the URL when the file is gone); their menu copies the
 * caption and hashtags, shares, reposts, and deletes: the files and the history row go and the
 * screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewTest {

    @After
    public void tearDown() {
        closeAll();
    }

    @Test
    public void imagePreviewZoomsAndItsMenuCopiesSharesRepostsAndDeletes() throws Exception {
        MainTabActivity main = openMainScreen();
        File image = fetchAndDownload(main, IMAGE_LINK, R.id.downloadImage).get(0);

        ImagePreActivity pre = launch(ImagePreActivity.class, tapPreview(main, ImagePreActivity.class));
        BitmapDrawable up = (BitmapDrawable) ((Toolbar) pre.findViewById(com.facebook.ads.R.id.toolbar)).getNavigationIcon();
        assertEquals(Color.WHITE, up.getBitmap().getPixel(12, 12)); // the Up button shows on the black toolbar
        ZoomImageView zoom = pre.findViewById(R.id.iv_zoom);
        assertNotNull(zoom.getDrawable());
        // Without a layout pass the zoom view would have zero width and height, so doubleTap would
        // land at 0,0.
        layOut(pre.getWindow().getDecorView());
        doubleTap(zoom);
        assertTrue(zoom.getZoom() > 1f);

        shadowOf(pre).clickMenuItem(R.id.action_copy_all);
        assertEquals(caption("CImage0001"), clipboard());
        shadowOf(pre).clickMenuItem(R.id.action_copy_tags);
        assertEquals("#sunset #lakeside", clipboard());
        shadowOf(pre).clickMenuItem(R.id.action_share);
        assertSharedFile(pre, "image/*", image);
        // Repost is expected to target the Instagram package, so that package is made present
        // before the item is clicked.
        installInstagram(pre);
        shadowOf(pre).clickMenuItem(R.id.action_repost);
        assertEquals("com.instagram.android", assertSharedFile(pre, "image/*", image).getPackage());

        shadowOf(pre).clickMenuItem(R.id.action_delete);
        assertTrue(pre.isFinishing());
        assertFalse(image.exists());
        // Tab 1's adapter count falling to 0 shows that the delete also removed the history row.
        assertEquals(0, showTab(main, 1).getAdapter().getCount());
    }

    @Test
    public void videoPreviewPlaysTheFileOrElseItsUrlAndDeleteRemovesItsFiles() throws Exception {
        MainTabActivity main = openMainScreen();
        List<File> files = fetchAndDownload(main, VIDEO_LINK, R.id.downloadVideo);
        File video = files.get(0);
        // The order comes from fetchAndDownload's sort: the video first, then its cover.
        File cover = files.get(1);

        Intent open = tapPreview(main, VideoPreActivity.class);
        VideoPreActivity pre = launch(VideoPreActivity.class, open);
        ShadowVideoView player = shadowOf((VideoView) pre.findViewById(R.id.video));
        assertEquals(video.getAbsolutePath(), player.getVideoURIString());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

        shadowOf(pre).clickMenuItem(R.id.action_copy_tags);
        assertEquals("#breakfast #easyrecipes", clipboard());
        shadowOf(pre).clickMenuItem(R.id.action_delete);
        assertTrue(pre.isFinishing());
        assertFalse(video.exists());
        assertFalse(cover.exists());
        assertEquals(0, showTab(main, 1).getAdapter().getCount());

        // The intent is reused after the delete, so the player should now get the parsed post's
        // video URL.
        VideoPreActivity again = launch(VideoPreActivity.class, open);
        assertEquals(parse(VIDEO_LINK).videoUrl,
                shadowOf((VideoView) again.findViewById(R.id.video)).getVideoURIString());
    }

    /** Types the link, taps Check, waits for the post's card, taps the download button and waits for the files. */
    private static List<File> fetchAndDownload(MainTabActivity main, String link, int button) {
        List<File> before = downloads();
        ((EditText) main.findViewById(R.id.url)).setText(link);
        main.findViewById(R.id.check).performClick();
        waitUntil(() -> main.findViewById(R.id.ly_img).getVisibility() == View.VISIBLE);
        main.findViewById(button).performClick();
        // A video download writes two files, the video and its cover, while an image download
        // writes one. The wait compares against the earlier count so that files from before this
        // call are not counted.
        int expected = button == R.id.downloadVideo ? 2 : 1;
        waitUntil(() -> downloads().size() == before.size() + expected);
        List<File> added = downloads();
        added.removeAll(before);
        // The key is a boolean, and false sorts before true, so non-.jpg files come first; for
        // example [cover.jpg, video.mp4] becomes [video.mp4, cover.jpg].
        added.sort(java.util.Comparator.comparing(f -> f.getName().endsWith(".jpg"))); // a video before its cover
        return added;
    }

    private static Intent tapPreview(MainTabActivity main, Class<?> screen) {
        // Called before the click so that the next started activity read below is the one this
        // click opens.
        drainStarted(main);
        main.findViewById(R.id.image).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertNotNull("nothing was opened", started);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    private static void layOut(View root) {
        // EXACTLY specs force a 1080 by 1920 root, so layout gives every child its real size and
        // position.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private static void doubleTap(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // downTime is t for both events of the first tap and t + 120 for both of the second,
            // because i / 2 is 0, 0, 1, 1. eventTime runs t, t + 60, t + 120, t + 180. The second
            // press therefore comes 120 ms after the first, well inside the platform's usual
            // double-tap timeout.
            MotionEvent event = MotionEvent.obtain(t + 120L * (i / 2), t + 60L * i, actions[i], x, y, 0);
            view.dispatchTouchEvent(event);
            // Each obtained event goes back to the pool once it has been dispatched.
            event.recycle();
        }
    }
}
