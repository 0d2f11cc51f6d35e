package com.jaltavik.instagramsaver;

import android.app.Application;
import android.os.Environment;

import com.jaltavik.instagramsaver.vo.HistoryVo;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.DownloadCanceller;
import unnamed.DownloadFileUtils;
import unnamed.DownloadInfo;
import unnamed.DownloadItem;
import unnamed.HistoryManager;

import static com.jaltavik.instagramsaver.AppTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Job 3 (and 6, 9, which download the same way): a post saved to history and downloaded by
 * DownloadManager lands in the download folder, its DownloadInfo events follow it and
 * HistoryCache marks its row done; a cancelled or failed download leaves the row not done.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final HistoryManager history = HistoryManager.getInstance(app);
    private final List<DownloadInfo> events = new ArrayList<>();
    private final CountDownLatch release = new CountDownLatch(1);
    private HttpServer stalling;

    @Subscribe
    public void onDownload(DownloadInfo info) {
        events.add(info);
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        DownloadCanceller.getInstance().cancel();
        release.countDown();
        if (stalling != null) {
            stalling.stop(0);
        }
        closeAll();
    }

    private DownloadItem saveAndDownload(DownloadItem item) {
        history.saveHistory(app, item);
        DownloadFileUtils.restoreDownloadItem(app, item);
        return item;
    }

    private DownloadItem post(String link, String imageUrl) {
        DownloadItem item = new DownloadItem();
        item.thumbnailUrl = link;
        item.imageUrl = imageUrl;
        item.fileName = "caption";
        item.title = "";
        item.subtitle = "owner";
        return item;
    }

    private int status(String link) {
        HistoryVo row = history.queryByUrl(app, link).get(0);
        return row.getBackInt1Value();
    }

    private List<Byte> types(String path) {
        List<Byte> types = new ArrayList<>();
        for (DownloadInfo info : events) {
            if (info.title.equals(path)) {
                types.add(info.type);
            }
        }
        return types;
    }

    @Test
    public void aSavedVideoPostDownloadsIntoTheFolderAndItsRowIsMarkedDone() throws Exception {
        DownloadItem item = saveAndDownload(MediaParserTest.fetchAndParse("CVideo0001"));
        assertEquals(1, status(VIDEO_LINK));

        waitUntil(() -> status(VIDEO_LINK) == 2);
        File video = new File(item.getVideoFilePath(app));
        File cover = new File(item.getImageFilePath(app));
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "InstaDownloader"),
                video.getParentFile());
        assertArrayEquals(Files.readAllBytes(new File(POSTS, "CVideo0001/video.mp4").toPath()), Files.readAllBytes(video.toPath()));
        waitUntil(() -> cover.isFile() && types(cover.getPath()).contains((byte) -3));
        assertArrayEquals(Files.readAllBytes(new File(POSTS, "CVideo0001/cover.jpg").toPath()), Files.readAllBytes(cover.toPath()));

        DownloadInfo last = null;
        for (DownloadInfo info : events) {
            if (info.title.equals(video.getPath())) {
                last = info;
            }
        }
        assertEquals(Byte.valueOf((byte) 1), types(video.getPath()).get(0)); // pending first
        assertEquals(-3, last.type); // completed last, with the whole file counted
        assertEquals(video.length(), last.count);
        assertEquals(video.length(), last.size);
    }

    @Test
    public void aCancelledOrFailedDownloadLeavesTheRowNotDone() throws Exception {
        stalling = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        stalling.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 100_000);
            OutputStream body = exchange.getResponseBody();
            body.write(new byte[4096]);
            body.flush();
            try {
                release.await(); // the rest never comes while the test runs
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.close();
        });
        stalling.start();
        String slowLink = "https://www.instagram.com/p/CSlow0001/";
        String slowUrl = "http://127.0.0.1:" + stalling.getAddress().getPort() + "/media/CSlow0001/slow.jpg";
        DownloadItem slow = saveAndDownload(post(slowLink, slowUrl));
        String slowPath = slow.getImageFilePath(app);
        waitUntil(() -> DownloadCanceller.getInstance().getState(slowUrl, slowPath) == 3);
        DownloadCanceller.getInstance().cancel();
        waitUntil(() -> types(slowPath).contains((byte) -2));
        assertEquals(-2, DownloadCanceller.getInstance().getState(slowUrl, slowPath));
        assertFalse(new File(slowPath).exists());
        assertEquals(1, status(slowLink));

        String missingLink = "https://www.instagram.com/p/CMissing01/";
        String missingUrl = BASE_URL + "media/CImage0001/missing.jpg";
        DownloadItem missing = saveAndDownload(post(missingLink, missingUrl));
        String missingPath = missing.getImageFilePath(app);
        waitUntil(() -> DownloadCanceller.getInstance().getState(missingUrl, missingPath) == -1);
        idle();
        assertFalse(new File(missingPath).exists());
        assertFalse(types(missingPath).contains((byte) -3));
        assertEquals(1, status(missingLink));
    }
}
