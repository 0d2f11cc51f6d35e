// Stand-in for the clans FloatingActionButton library's button: a round image button.
package com.github.clans.fab;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * A round button showing its icon (android:src) on a plain solid circle. The circle's colour is
 * app:fab_colorNormal when the layout gives one, else the theme's accent colour; app:fab_size
 * "mini" makes it 40dp instead of 56dp.
 */
public class FloatingActionButton extends ImageButton {
    static final String APP_NS = "http://schemas.android.com/apk/res-auto";

    private int size;

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp(color(context, attrs, "fab_colorNormal", accentColor(context)), isMini(attrs));
    }

    /** A normal-size button on a circle of the given colour. */
    FloatingActionButton(Context context, int color) {
        super(context);
        setUp(color, false);
    }

    private void setUp(int color, boolean mini) {
        float density = getResources().getDisplayMetrics().density;
        size = Math.round((mini ? 40 : 56) * density);
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(color);
        setBackground(circle);
        setScaleType(ScaleType.CENTER);
        setElevation(6 * density);
        setPadding(0, 0, 0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(size, size);
    }

    private static boolean isMini(AttributeSet attrs) {
        String value = attrs == null ? null : attrs.getAttributeValue(APP_NS, "fab_size");
        return "mini".equals(value) || "1".equals(value);
    }

    static int accentColor(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        try {
            return a.getColor(0, 0xFFFF4081);
        } finally {
            a.recycle();
        }
    }

    /** Reads a colour given as app:name, a literal or a colour resource. */
    static int color(Context context, AttributeSet attrs, String name, int fallback) {
        if (attrs == null) {
            return fallback;
        }
        try {
            int resId = attrs.getAttributeResourceValue(APP_NS, name, 0);
            if (resId != 0) {
                return context.getColor(resId);
            }
            String value = attrs.getAttributeValue(APP_NS, name);
            return value == null ? fallback : Color.parseColor(value);
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
