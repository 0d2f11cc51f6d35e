// Stand-in for the Android design library's Snackbar: a message bar at the bottom of the screen
// with an optional action button.
package android.support.design.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The bar is added to the activity's content FrameLayout (found by walking up from the view it is
 * made for) and removed after its duration or when the action is tapped. A new bar replaces one
 * still showing in the same parent.
 */
public final class Snackbar {
    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    private static final Object BAR_TAG = new Object();

    private final FrameLayout parent;
    private final LinearLayout bar;
    private final TextView actionView;
    private final int duration;
    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    private Snackbar(FrameLayout parent, CharSequence text, int duration) {
        this.parent = parent;
        this.duration = duration;
        Context context = parent.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        int padH = Math.round(24 * density);
        int padV = Math.round(14 * density);

        bar = new LinearLayout(context);
        bar.setTag(BAR_TAG);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0xFF323232);
        bar.setElevation(6 * density);
        bar.setClickable(true);

        TextView message = new TextView(context);
        message.setText(text);
        message.setTextColor(Color.WHITE);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        message.setMaxLines(2);
        message.setPadding(padH, padV, padH, padV);
        bar.addView(message, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        actionView = new TextView(context);
        actionView.setTextColor(accentColor(context));
        actionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        actionView.setAllCaps(true);
        actionView.setPadding(padH / 2, padV, padH, padV);
        actionView.setVisibility(View.GONE);
        bar.addView(actionView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Makes a bar with text for the screen holding view. duration is LENGTH_SHORT, LENGTH_LONG,
     * LENGTH_INDEFINITE or a time in milliseconds.
     */
    public static Snackbar make(View view, CharSequence text, int duration) {
        FrameLayout parent = findParent(view);
        if (parent == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view.");
        }
        return new Snackbar(parent, text, duration);
    }

    /**
     * Adds an action button; tapping it calls listener and dismisses the bar.
     */
    public Snackbar setAction(CharSequence text, final View.OnClickListener listener) {
        if (text == null || listener == null) {
            actionView.setVisibility(View.GONE);
            actionView.setOnClickListener(null);
            return this;
        }
        actionView.setText(text);
        actionView.setVisibility(View.VISIBLE);
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dismiss();
            }
        });
        return this;
    }

    /**
     * Shows the bar at the bottom of its parent.
     */
    public void show() {
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            View child = parent.getChildAt(i);
            if (child.getTag() == BAR_TAG && child != bar) {
                parent.removeViewAt(i);
            }
        }
        if (bar.getParent() == null) {
            parent.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        bar.removeCallbacks(dismissRunnable);
        if (duration != LENGTH_INDEFINITE) {
            long millis = duration == LENGTH_SHORT ? 1500 : duration == LENGTH_LONG ? 2750 : duration;
            bar.postDelayed(dismissRunnable, millis);
        }
    }

    /**
     * Removes the bar.
     */
    public void dismiss() {
        bar.removeCallbacks(dismissRunnable);
        if (bar.getParent() == parent) {
            parent.removeView(bar);
        }
    }

    public boolean isShown() {
        return bar.getParent() != null;
    }

    /** The activity's content view, else the outermost FrameLayout above view. */
    private static FrameLayout findParent(View view) {
        FrameLayout fallback = null;
        while (view != null) {
            if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) {
                    return (FrameLayout) view;
                }
                fallback = (FrameLayout) view;
            }
            ViewParent next = view.getParent();
            view = next instanceof View ? (View) next : null;
        }
        return fallback;
    }

    private static int accentColor(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        try {
            return a.getColor(0, 0xFFFFC107);
        } finally {
            a.recycle();
        }
    }
}
