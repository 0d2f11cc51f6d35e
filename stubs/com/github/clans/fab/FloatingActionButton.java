// Stand-in for the clans FloatingActionButton library's button: a round image button.
package com.github.clans.fab;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.widget.ImageButton;

/** A 56dp round button showing its icon (android:src) on a circle of the theme's accent colour. */
public class FloatingActionButton extends ImageButton {
    private final int size;

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        size = Math.round(56 * density);
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        circle.getPaint().setColor(a.getColor(0, 0));
        a.recycle();
        setBackground(circle);
        setScaleType(ScaleType.CENTER);
        setPadding(0, 0, 0, 0);
        setElevation(6 * density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A fixed 56dp; the library's fab_size mini, which gives 40dp, is ignored.
        setMeasuredDimension(size, size);
    }
}
