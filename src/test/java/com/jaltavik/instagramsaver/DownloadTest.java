package com.jaltavik.instagramsaver;

import android.app.Application;

import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.DownloadFileUtils;
import unnamed.DownloadItem;
import unnamed.HistoryManager;

import static com.jaltavik.instagramsaver.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * A download's error path (the Download tab test covers the download that completes and the
 * cancel): a media URL that answers 404 fails, leaves no file and its history row stays not done.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @After
    public void tearDown() {
        closeAll();
    }

    @Test
    public void aFailedDownloadLeavesTheRowNotDone() {
        Application app = RuntimeEnvironment.getApplication();
        HistoryManager history = HistoryManager.getInstance(app);
        final DownloadItem item = new DownloadItem();
        item.postUrl = "https://www.instagram.com/p/CMissing01/";
        item.imageUrl = BASE_URL + "media/CImage0001/missing.jpg";
        item.caption = "caption";
        // The row is saved first so the failed download has a history row whose state can be
        // checked.
        history.saveHistory(app, item);
        DownloadFileUtils.restoreDownloadItem(app, item);

        final String path = item.getImageFilePath(app);
        // The failure is reported from the downloader's thread, so its status for this URL and
        // path is waited for.
        waitUntil(() -> FileDownloader.getImpl().getStatus(item.imageUrl, path) == -1);
        assertFalse(new File(path).exists());
        // 1 is the not-done state; a completed download would have set it to 2.
        assertEquals(1, history.queryByUrl(app, item.postUrl).get(0).getBackInt1Value());
    }
}
