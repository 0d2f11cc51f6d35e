/*
 * Runs the rating prompt as a chain of alert dialogs on the given context. The first dialog
 * branches: liking leads to a review dialog, and disliking to a feedback dialog. Leaving a review
 * opens the store page and sets the stored rate count to 11, which takes RatePrompter past both of
 * its prompt points for good. Each show is wrapped so that a failure is printed instead of thrown.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.video.insta.downloader.R;

public class RateDialog {
    private Context context;

    public RateDialog(Context context) {
        this.context = context;
    }

    public void showRateDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
            // The message template gets the app name as its single format argument.
            builder.setMessage(this.context.getString(R.string.rate_main_message, new Object[]{this.context.getString(R.string.app_name)}));
            builder.setNegativeButton(R.string.rate_not_like, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A negative answer asks for feedback instead of a review.
                    RateDialog.this.showFeedbackDialog();
                }
            });
            builder.setPositiveButton(R.string.rate_like, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    RateDialog.this.showReviewDialog();
                }
            });
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showReviewDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
            builder.setMessage(R.string.rate_review_message);
            builder.setNegativeButton(R.string.no_thanks, new DialogInterface.OnClickListener() {
                // An empty listener still closes the dialog, since AlertDialog buttons dismiss it
                // by default.
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.setPositiveButton(R.string.rate_leave_review, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    LinkOpener.getInstance().openUrl(RateDialog.this.context, "https://play.google.com/store/apps/details?id=com.video.insta.downloader");
                    // 11 is above the range in which RatePrompter keeps counting, so no later
                    // prompt appears.
                    new RatePrefs(RateDialog.this.context).setRateCount(11);
                }
            });
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showFeedbackDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
            builder.setMessage(R.string.rate_feedback_message);
            builder.setNegativeButton(R.string.no_thanks, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.setPositiveButton(R.string.five_stars_no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The positive button here sends feedback through FeedbackHelper.
                    FeedbackHelper.sendFeedback(RateDialog.this.context);
                }
            });
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
