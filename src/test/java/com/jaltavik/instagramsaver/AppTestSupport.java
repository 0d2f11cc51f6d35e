package com.jaltavik.instagramsaver;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the stand-in server on a copy of the sample posts (so tests may rewrite its
 * config), the app's base-URL settings pointed at it, activities started as the host starts them,
 * and a wait that runs the main looper while network and download threads work.
 */
final class AppTestSupport {
    static final String IMAGE_LINK = "https://www.instagram.com/p/CImage0001/";
    static final String VIDEO_LINK = "https://www.instagram.com/p/CVideo0001/";
    /**
     * Static fields initialise top to bottom, so the copy exists before the server is built on it,
     * and the server is started before BASE_URL is read.
     */
    static final File POSTS = copyOfSamplePosts();
    static final StandInServer SERVER = new StandInServer(POSTS);
    /**
     * Port 0 lets the system pick a free port, and the returned URL carries it. A test that stops
     * the server restarts it on that same port, because every client keeps using BASE_URL.
     */
    static final String BASE_URL = SERVER.start(0);
    private static final List<ActivityController<?>> started = new ArrayList<>();

    static {
        // This runs after the field initialisers, so BASE_URL is already known. The parser URL is
        // a path on the same server.
        System.setProperty("instagram.url", BASE_URL);
        System.setProperty("parser.url", BASE_URL + "s0/api/Services/");
    }

    private AppTestSupport() {
    }

    private static File copyOfSamplePosts() {
        try {
            Path from = Paths.get("stubs/server/posts");
            Path to = Files.createTempDirectory("posts");
            try (Stream<Path> files = Files.walk(from)) {
                // Files.walk lists a folder before what it holds, so each copied folder exists
                // before its files land in it. The root is skipped because the temp folder already
                // stands for it.
                for (Path file : (Iterable<Path>) files::iterator) {
                    if (!file.equals(from)) {
                        Files.copy(file, to.resolve(from.relativize(file).toString()));
                    }
                }
            }
            return to.toFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Writes the app config that the server answers for the app's package. */
    static void writeConfig(int adStatus, int adNetwork) throws IOException {
        String json = "{\"admobEnable\": " + adStatus + ", \"adNetwork\": " + adNetwork
                + ", \"fbInterstitialId\": \"fb-int-" + adNetwork + "\", \"fbBannerId\": \"fb-ban-" + adNetwork + "\"}";
        // Each call replaces the whole file, so no earlier config survives.
        Files.write(new File(POSTS, "com.video.insta.downloader.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // The controller is kept so that leaveAndReturn and closeAll can drive this activity's
        // lifecycle later.
        started.add(controller);
        idle();
        return controller.get();
    }

    /** Leaves the app from this activity and comes back to it, as the Home key and recent apps do. */
    static void leaveAndReturn(Activity activity) {
        for (ActivityController<?> controller : started) {
            // The match is by identity, so only the controller of this exact activity is cycled.
            if (controller.get() == activity) {
                controller.pause().stop().restart().resume();
            }
        }
        idle();
    }

    /** Destroys what the test started, so nothing stays on the event bus for the next test. */
    static void closeAll() {
        for (ActivityController<?> controller : started) {
            // Activities a test already destroyed are skipped, so none is destroyed twice.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        // The list is static and shared by all tests, so it is emptied here.
        started.clear();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    static void waitUntil(BooleanSupplier condition) {
        // 500 rounds with a 20 ms sleep each give about ten seconds, plus the time the idles
        // themselves take.
        for (int i = 0; i < 500; i++) {
            // The looper runs before each check so that results posted by worker threads are
            // delivered first.
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out waiting");
    }

    /** Whether a dialog was shown whose content carries this description (the stand-in ads). */
    static boolean dialogShownWith(String description) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            ArrayList<View> found = new ArrayList<>();
            // This matches content descriptions, not shown text.
            dialog.getWindow().getDecorView().findViewsWithText(found, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            if (!found.isEmpty()) {
                return true;
            }
        }
        return false;
    }
}
