package com.jaltavik.instagramsaver;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.ApiFactory;
import unnamed.ApiService;
import unnamed.DownloadItem;
import unnamed.MediaParser;

import static com.jaltavik.instagramsaver.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The Download tab and the background service rest on this: a post page fetched through the app's
 * ApiService is read by MediaParser into its media URLs, its caption as the post wrote it, its
 * hashtags and its owner; a page without an image gives no media.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaParserTest {

    static DownloadItem fetchAndParse(String shortcode) throws Exception {
        String server = BASE_URL; // starts the stand-in server and points the app's base URL at it
        ApiService api = ApiFactory.getInstagramClient().create(ApiService.class);
        String html = api.getArticle(shortcode).execute().body();
        // postUrl comes from this URL, and the tests compare it with IMAGE_LINK and VIDEO_LINK, so
        // the two formats must agree.
        return new MediaParser("https://www.instagram.com/p/" + shortcode + "/", html).parse();
    }

    @Test
    public void imageAndVideoPagesGiveTheirMediaCaptionHashtagsAndOwner() throws Exception {
        DownloadItem image = fetchAndParse("CImage0001");
        assertEquals(IMAGE_LINK, image.postUrl);
        assertEquals(BASE_URL + "media/CImage0001/image.jpg", image.imageUrl);
        assertNull(image.videoUrl);
        // Media type 0 is an image and 1 a video.
        assertEquals(0, image.getMediaType());
        // The caption keeps its quotes and line break as the post wrote them.
        assertEquals("Golden hour at the lake. My friend said \"this is the best view in town\" and I agree!"
                + "\n#sunset #lakeside", image.caption);
        assertEquals("#sunset #lakeside", image.hashTags);
        // subtitle holds the post's owner.
        assertEquals("sunny.trails", image.subtitle);

        DownloadItem video = fetchAndParse("CVideo0001");
        assertEquals(VIDEO_LINK, video.postUrl);
        assertEquals(BASE_URL + "media/CVideo0001/cover.jpg", video.imageUrl);
        assertEquals(BASE_URL + "media/CVideo0001/video.mp4", video.videoUrl);
        assertEquals(1, video.getMediaType());
        assertEquals("Three-minute pancakes, start to finish. Don't skip the butter. #breakfast #easyrecipes",
                video.caption);
        assertEquals("#breakfast #easyrecipes", video.hashTags);
        assertEquals("kitchen_notes", video.subtitle);
    }

    @Test
    public void aPageWithoutAnImageGivesNoMedia() throws Exception {
        // This post has a caption and an owner but no image file, and must parse to null; finally
        // removes its folder so the other tests see the posts as before.
        File post = new File(POSTS, "CNoImage01");
        post.mkdir();
        Files.write(new File(post, "caption.txt").toPath(), "Just words #text".getBytes("UTF-8"));
        Files.write(new File(post, "owner.txt").toPath(), "someone".getBytes("UTF-8"));
        try {
            assertNull(fetchAndParse("CNoImage01"));
        } finally {
            new File(post, "caption.txt").delete();
            new File(post, "owner.txt").delete();
            post.delete();
        }
    }
}
