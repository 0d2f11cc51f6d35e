// Stand-in for the clans FloatingActionButton library's menu: a round menu button that opens a
// column of FloatingActionButtons above it.
package com.github.clans.fab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Holds the FloatingActionButtons declared inside it in a layout, in a column above its own menu
 * button. Tapping the menu button opens or closes the menu: while closed the buttons are neither
 * drawn nor touchable (their own visibility is left as their users set it), and touches around
 * the menu button go to the views behind. The menu icon is app:menu_icon, else a plus; the
 * button's colour is app:menu_colorNormal, else the theme's accent colour.
 */
public class FloatingActionMenu extends ViewGroup {
    private final FloatingActionButton menuButton;
    private final int spacing;
    private boolean opened;
    private boolean passThrough;

    public FloatingActionMenu(Context context) {
        this(context, null);
    }

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        spacing = Math.round(12 * density);
        setClipChildren(false);
        setClipToPadding(false);

        menuButton = new FloatingActionButton(context, FloatingActionButton.color(context, attrs,
                "menu_colorNormal", FloatingActionButton.accentColor(context)));
        int icon = attrs == null ? 0 : attrs.getAttributeResourceValue(FloatingActionButton.APP_NS, "menu_icon", 0);
        if (icon != 0) {
            menuButton.setImageResource(icon);
        } else {
            menuButton.setImageDrawable(new PlusIcon(density));
        }
        menuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (opened) {
                    c(true);
                } else {
                    open();
                }
            }
        });
        addView(menuButton);
    }

    /**
     * Returns the view showing the menu icon.
     */
    public ImageView getMenuIconView() {
        return menuButton;
    }

    /**
     * Closes the menu, hiding its buttons.
     */
    public void c(boolean animate) {
        if (opened) {
            opened = false;
            invalidate();
        }
    }

    public boolean isOpened() {
        return opened;
    }

    private void open() {
        opened = true;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            width = Math.max(width, child.getMeasuredWidth());
            height += child.getMeasuredHeight() + (child == menuButton ? 0 : spacing);
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    /** The menu button sits at the bottom right; the buttons stack above it, centred on it. */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int centerX = r - l - getPaddingRight() - menuButton.getMeasuredWidth() / 2;
        int bottom = b - t - getPaddingBottom();
        int top = bottom - menuButton.getMeasuredHeight();
        menuButton.layout(centerX - menuButton.getMeasuredWidth() / 2, top,
                centerX + (menuButton.getMeasuredWidth() + 1) / 2, bottom);
        bottom = top - spacing;
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child == menuButton || child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            child.layout(centerX - w / 2, bottom - h, centerX - w / 2 + w, bottom);
            bottom -= h + spacing;
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (!opened && child != menuButton) {
            return false;
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    /** While closed, a touch that misses the menu button is left to the views behind. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            passThrough = !opened && !(ev.getX() >= menuButton.getLeft() && ev.getX() < menuButton.getRight()
                    && ev.getY() >= menuButton.getTop() && ev.getY() < menuButton.getBottom());
        }
        return passThrough || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (passThrough) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    /** A plus sign, 14dp wide, on a 24dp square. */
    private static class PlusIcon extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int size;

        PlusIcon(float density) {
            paint.setColor(0xFFFFFFFF);
            size = Math.round(24 * density);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            float unit = b.width() / 24f;
            float cx = b.exactCenterX();
            float cy = b.exactCenterY();
            canvas.drawRect(cx - 7 * unit, cy - unit, cx + 7 * unit, cy + unit, paint);
            canvas.drawRect(cx - unit, cy - 7 * unit, cx + unit, cy + 7 * unit, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
