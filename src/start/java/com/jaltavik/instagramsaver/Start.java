package com.jaltavik.instagramsaver;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltavik.instagramsaver.activity.StartActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host would, with Robolectric as the host: the stand-in server serves a
 * folder of posts on 127.0.0.1, the app's base-URL settings point at it, the launcher activity
 * starts, the main looper runs until MainTabActivity shows, and what the screen shows is printed.
 * Usage: Start [folder of posts], by default the sample folder stubs/server/posts. With the system
 * property share, the launcher activity is started as another app's share of that text starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File(args.length > 0 ? args[0] : "stubs/server/posts"));
        String base = server.start(0);
        System.setProperty("instagram.url", base);
        System.setProperty("parser.url", base + "s0/api/Services/");
        System.out.println("Stand-in server: " + base);
        // Runs only launch, under the Robolectric runner, which sets up the Android environment.
        Result result = new JUnitCore().run(Request.method(Start.class, "launch"));
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        server.stop();
        // Exit code 0 on success, 1 otherwise; exiting also ends threads still running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        String shared = System.getProperty("share");
        // Without share the intent is null, which is a plain launch.
        Robolectric.buildActivity(StartActivity.class, shared == null ? null : new Intent(Intent.ACTION_SEND)
                .setClass(RuntimeEnvironment.getApplication(), StartActivity.class)
                .setType("text/plain").putExtra(Intent.EXTRA_TEXT, shared)).setup();
        Intent next = null;
        // Up to 100 rounds of 100 ms, about 10 s: sleeping lets background work finish, idling
        // runs what it posted to the main looper.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (next == null) {
            throw new IllegalStateException("StartActivity did not open the main screen");
        }
        // Built from the captured intent so the main screen gets the extras StartActivity passed.
        Activity main = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        if (shared != null) { // the Download tab takes the link after 500 ms, then fetches it
            // Advances the paused looper's clock so the delayed step runs, then gives the fetch
            // about 3 s of real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            for (int i = 0; i < 30; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Prints null when no toast was shown.
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        System.out.println("Screen: " + main.getClass().getSimpleName());
        List<String> texts = new ArrayList<>();
        collectTexts(main.findViewById(android.R.id.content), texts);
        System.out.println("Shown texts: " + texts);
    }

    private static void collectTexts(View view, List<String> texts) {
        // Invisible and gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
