/*
 * A lazily made single instance whose openUrl starts an ACTION_VIEW intent for the URL; when no
 * app handles it, the stack trace is printed and nothing else happens.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a web or store link in whatever app handles it.
 */
public class LinkOpener {
    private static LinkOpener instance;

    public static synchronized LinkOpener getInstance() {
        if (instance == null) {
            instance = new LinkOpener();
        }
        return instance;
    }

    public void openUrl(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Needed when the context is not an activity, such as the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
