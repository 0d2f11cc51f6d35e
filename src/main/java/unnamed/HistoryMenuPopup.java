/*
 * Popup window showing an inflated layout at wrap-content size over a transparent background; it
 * takes focus and closes on touches outside it. Taps on the content view itself also close it
 * while dismissOnTap is true, its only value here. getMenuView returns that view so callers can
 * wire its child items.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class HistoryMenuPopup extends PopupWindow {
    private View contentView;
    private boolean dismissOnTap = true;

    public HistoryMenuPopup(Context context, View anchor, int layout) {
        super(context);
        contentView = View.inflate(context, layout, null);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setContentView(contentView);
        this.update();

        setupDismissOnTap();
    }

    public void setupDismissOnTap() {
        // Children with their own click listeners take their own taps, so this fires only for taps
        // that land outside them.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dismissOnTap) {
                    dismiss();
                }
            }
        });
    }

    public View getMenuView() {
        return contentView;
    }
}
