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
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Holds the FloatingActionButtons declared inside it in a column above its own menu button (a
 * plus). Tapping the menu button opens or closes the menu: while closed the buttons are not drawn
 * (their own visibility is left to their users), and touches that miss the menu button go to the
 * views behind.
 */
public class FloatingActionMenu extends LinearLayout {
    private final FloatingActionButton menuButton;
    private final int spacing;
    private boolean opened;

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        float density = getResources().getDisplayMetrics().density;
        spacing = Math.round(12 * density);
        menuButton = new FloatingActionButton(context, null);
        menuButton.setImageDrawable(new PlusIcon(density));
        menuButton.setOnClickListener(v -> {
            opened = !opened;
            invalidate();
        });
    }

    /** Puts the menu button below the buttons from the layout. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            ((LayoutParams) getChildAt(i).getLayoutParams()).bottomMargin = spacing;
        }
        addView(menuButton);
    }

    /** Returns the view showing the menu icon. */
    public ImageView getMenuIconView() {
        return menuButton;
    }

    /** Closes the menu, hiding its buttons. */
    public void c(boolean animate) {
        opened = false;
        invalidate();
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        return (opened || child == menuButton) && super.drawChild(canvas, child, drawingTime);
    }

    /** While closed, a touch that misses the menu button is left to the views behind. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!opened && ev.getActionMasked() == MotionEvent.ACTION_DOWN && ev.getY() < menuButton.getTop()) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** A white plus sign, 14dp wide, on a 24dp square. */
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
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
