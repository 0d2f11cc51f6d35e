package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.video.insta.downloader.R;

public class PopupDialog extends Dialog {
    private Context context;
    private int layoutId;
    private View contentView;

    public PopupDialog(Context context, int layoutId) {
        super(context, R.style.dialog);
        this.context = context;
        this.layoutId = layoutId;
    }

    public void inflateLayout() {
        contentView = LayoutInflater.from(context).inflate(layoutId, null);
        this.setContentView(contentView);
    }

    public void setCancelOnOutside(boolean canCancel) {
        this.setCanceledOnTouchOutside(canCancel);
    }


    /**
     * The dialog is shown before the layout is inflated. Each call inflates a fresh view and
     * replaces the previous content.
     */
    public void showDialog() {
        this.show();
        inflateLayout();
    }

    /**
     * Builds a PopupDialog that shows a given view.
     */
    public static class Builder {
        private final Context context;
        private boolean cancelable = true;
        private View view;

        public Builder(Context context) {
            this.context = context;
        }

        /** Whether back (and a tap outside) may cancel the dialog; true by default. */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** The view the dialog shows. */
        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        /** Returns the dialog, not yet shown; show() shows it. */
        public PopupDialog create() {
            PopupDialog dialog = new PopupDialog(context, 0);
            dialog.setCancelable(cancelable);
            if (view != null) {
                dialog.contentView = view;
                dialog.setContentView(view);
            }
            return dialog;
        }
    }
}
