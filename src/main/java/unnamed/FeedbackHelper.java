/*
 * Builds a mail intent with the app name as subject and starts it; when no app can take it, the
 * failure is only printed.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.video.insta.downloader.R;

/**
 * Opens a feedback e-mail to the developer in the user's mail app.
 */
public class FeedbackHelper {

    public static void sendFeedback(Context context) {
        try {
            // ACTION_SENDTO with a mailto URI offers the intent to mail apps only.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:feedback@app.example"));
            intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
