/*
 * The tests work the history store through HistoryManager's singleton, always with the Robolectric
 * application as context. The save helper stores a DownloadItem with saveHistory and reads the row
 * back by its link. It then waits until the clock has passed that row's date, so each later save
 * gets a strictly later date. The newest-first checks and the delete-by-date check rest on that.
 * links reduces any query result to its post links, so order can be compared as plain lists.
 */
package com.jaltavik.instagramsaver;

import android.app.Application;

import com.jaltavik.instagramsaver.vo.HistoryVo;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.DownloadItem;
import unnamed.HistoryManager;

import static com.jaltavik.instagramsaver.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * Downloads, the History and Images tabs and the background service rest on the history store
 * (HistoryManager on the store App.onCreate opens): saved posts are found by their link, split into
 * photos and videos, listed newest first, updated and deleted row by row, and still there when the
 * app is opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryManagerTest {
    /**
     * The two links are the keys hasHistory and queryByUrl match on; the photo is saved with no
     * video URL and the video with one, and the tests expect queryPhotos and queryVideos to
     * separate them that way.
     */
    private static final String PHOTO_LINK = "https://www.instagram.com/p/HPhoto01/";
    private static final String VIDEO_LINK = "https://www.instagram.com/p/HVideo01/";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Taken per test instance; every call below also passes app as its context.
     */
    private final HistoryManager history = HistoryManager.getInstance(app);

    /** Saves a post as the Download tab does and returns its row; the clock moves on after it. */
    private HistoryVo save(String link, String imageUrl, String videoUrl) {
        // Fills the fields the assertions read back: caption comes back as the row's title,
        // hashTags as its hash tags and subtitle as its resLink.
        DownloadItem item = new DownloadItem();
        item.postUrl = link;
        item.imageUrl = imageUrl;
        item.videoUrl = videoUrl;
        item.caption = "caption of " + link;
        item.hashTags = "#one #two";
        item.subtitle = "owner";
        history.saveHistory(app, item);
        // Each test saves a link only once, so the first row for it is the one just written.
        final HistoryVo row = history.queryByUrl(app, link).get(0);
        // Without this wait, two saves in one millisecond could share a date, and the order and
        // deleteByDate checks could no longer tell the rows apart.
        waitUntil(() -> System.currentTimeMillis() > row.getDate()); // the next row gets a later date
        return row;
    }

    /**
     * Keeps each row's link in query order, so lists of rows compare with List.equals.
     */
    private List<String> links(List<HistoryVo> rows) {
        List<String> links = new ArrayList<>();
        for (HistoryVo row : rows) {
            links.add(row.getUrl());
        }
        return links;
    }

    @Test
    public void savedPostsAreFoundByLinkSplitByTypeAndListedNewestFirst() {
        // The photo link must be absent before any save, so the later true comes from this test's
        // save.
        assertFalse(history.hasHistory(app, PHOTO_LINK));
        save(PHOTO_LINK, "http://127.0.0.1:9/media/HPhoto01/a.jpg", null);
        save(VIDEO_LINK, "http://127.0.0.1:9/media/HVideo01/c.jpg", "http://127.0.0.1:9/media/HVideo01/v.mp4");

        assertTrue(history.hasHistory(app, PHOTO_LINK));
        assertTrue(history.hasHistory(app, VIDEO_LINK));
        assertFalse(history.hasHistory(app, "https://www.instagram.com/p/Unsaved01/"));
        HistoryVo photo = history.queryByUrl(app, PHOTO_LINK).get(0);
        assertEquals("caption of " + PHOTO_LINK, photo.getTitle());
        assertEquals("#one #two", photo.getHashTags());
        assertEquals("owner", photo.getResLink());
        assertEquals(1, photo.getBackInt1Value()); // not downloaded yet

        // Every query here passes 0, 0; queryAll lists the later-saved video first.
        assertEquals(List.of(PHOTO_LINK), links(history.queryPhotos(app, 0, 0)));
        assertEquals(List.of(VIDEO_LINK), links(history.queryVideos(app, 0, 0)));
        assertEquals(List.of(VIDEO_LINK, PHOTO_LINK), links(history.queryAll(app, 0, 0)));
    }

    @Test
    public void updateAndDeleteTouchOnlyTheirRowAndRowsSurviveAReopen() {
        HistoryVo first = save(PHOTO_LINK, "http://127.0.0.1:9/media/HPhoto01/a.jpg", null);
        HistoryVo second = save("https://www.instagram.com/p/HPhoto02/", "http://127.0.0.1:9/media/HPhoto02/b.jpg", null);
        HistoryVo third = save(VIDEO_LINK, "http://127.0.0.1:9/media/HVideo01/c.jpg", "http://127.0.0.1:9/media/HVideo01/v.mp4");
        long firstDate = first.getDate();
        long secondDate = second.getDate();
        long thirdDate = third.getDate();

        // Updating the middle row with its own values must leave both its date and the first row's
        // date as they were.
        history.updateHistory(app, second);
        assertEquals(firstDate, history.queryByUrl(app, PHOTO_LINK).get(0).getDate());
        assertEquals(secondDate, history.queryByUrl(app, "https://www.instagram.com/p/HPhoto02/").get(0).getDate());
        // The dates must differ, or the two checks above would not tell the rows apart.
        assertNotEquals(firstDate, secondDate);

        // Only the second row has this date, so the first and third rows stay, still newest first.
        history.deleteByDate(app, secondDate);
        assertEquals(List.of(VIDEO_LINK, PHOTO_LINK), links(history.queryAll(app, 0, 0)));

        // the next start opens the same file again
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().name("default.realm").schemaVersion(0L).deleteRealmIfMigrationNeeded().build());
        // The same order after the new configuration shows the rows were read back from the
        // existing file.
        assertEquals(List.of(VIDEO_LINK, PHOTO_LINK), links(history.queryAll(app, 0, 0)));
        HistoryVo reopened = history.queryByUrl(app, VIDEO_LINK).get(0);
        assertEquals(thirdDate, reopened.getDate());
        // The row saved with a video URL reads back as type 1 after the reopen.
        assertEquals(1, reopened.getType());
        assertEquals("http://127.0.0.1:9/media/HVideo01/v.mp4", reopened.getVideoUrl());
        assertEquals("caption of " + VIDEO_LINK, reopened.getTitle());
    }
}
