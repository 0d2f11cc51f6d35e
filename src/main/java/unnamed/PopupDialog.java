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
}
