// Stand-in for the Android design library's Snackbar: a message bar at the bottom of the screen
// with an action button.
package android.support.design.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The bar is added to the activity's content view, in place of a bar still showing there, and
 * removed after 2.75 seconds or when its action is tapped.
 */
public final class Snackbar {
    public static final int LENGTH_LONG = 0;

    private final FrameLayout parent;
    private final LinearLayout bar;
    private final int padding;

    private Snackbar(FrameLayout parent, CharSequence text) {
        this.parent = parent;
        Context context = parent.getContext();
        padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        bar = new LinearLayout(context);
        bar.setTag(Snackbar.class);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0xFF323232);
        bar.setClickable(true);
        TextView message = new TextView(context);
        message.setText(text);
        message.setTextColor(Color.WHITE);
        message.setPadding(padding, padding, padding, padding);
        bar.addView(message, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    }

    /** Makes a bar with text for the screen holding view; it always lasts LENGTH_LONG. */
    public static Snackbar make(View view, CharSequence text, int duration) {
        // Always attaches to the content view; the library's Snackbar first looks up from view for
        // a CoordinatorLayout.
        return new Snackbar(view.getRootView().findViewById(android.R.id.content), text);
    }

    /** Adds an action button in the accent colour; tapping it calls listener and removes the bar. */
    public Snackbar setAction(CharSequence text, View.OnClickListener listener) {
        Context context = parent.getContext();
        TextView action = new TextView(context);
        action.setText(text);
        action.setAllCaps(true);
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        action.setTextColor(a.getColor(0, 0));
        a.recycle();
        action.setPadding(padding, padding, padding, padding);
        action.setOnClickListener(v -> {
            listener.onClick(v);
            parent.removeView(bar);
        });
        bar.addView(action);
        return this;
    }

    /** Shows the bar at the bottom of the screen. */
    public void show() {
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            if (parent.getChildAt(i).getTag() == Snackbar.class) {
                parent.removeViewAt(i);
            }
        }
        parent.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        bar.postDelayed(() -> parent.removeView(bar), 2750);
    }
}
