/*
 * Manages one progress dialog kept in a static field and shared by all callers. show updates the
 * message of a dialog that is already visible or otherwise creates and shows a new one. dismiss
 * and dismissQuietly hide it and clear the reference so the next show starts fresh. Any failure is
 * printed and the dialog is dropped.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogHelper {


    private static ProgressDialog dialog;

    /**
     * A dialog that is not showing, such as one the user cancelled, is replaced by one bound to
     * this context. Any throwable drops the dialog so that the next show builds a fresh one.
     */
    private static void createAndShow(Context context, String message, boolean cancelable) {
        try {
            if (dialog == null || !dialog.isShowing()) {
                dialog = new ProgressDialog(context);
            }
            dialog.setCancelable(cancelable);
            // String concatenation turns a null message into the text "null" instead of failing.
            dialog.setMessage("" + message);
            dialog.show();
        } catch (Error e) {
            dismissQuietly(context);
            e.printStackTrace();
        } catch (Exception e2) {
            dismissQuietly(context);
            e2.printStackTrace();
        }
    }

    public static void show(Context context, String message, boolean cancelable) {
        try {
            if (dialog == null || !dialog.isShowing()) {
                createAndShow(context, message, cancelable);
            } else {
                // An open dialog gets only the new message; its cancelable flag stays as it was
                // first set.
                dialog.setMessage("" + message);
            }
        } catch (Exception e) {
            dismissQuietly(context);
            e.printStackTrace();
        } catch (Error e2) {
            dismissQuietly(context);
            e2.printStackTrace();
        }
    }

    public static void dismiss(Context context) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // The reference is cleared even when the dialog was already hidden, so the next show
            // binds a new dialog to the caller's context.
            dialog = null;
        } catch (Exception e) {
            // On failure, the quiet variant is tried, which clears the reference and reports
            // without rethrowing.
            dismissQuietly(context);
            e.printStackTrace();
        }
    }

    public static void dismissQuietly(Context context) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
