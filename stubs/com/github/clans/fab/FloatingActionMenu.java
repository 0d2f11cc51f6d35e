// Stand-in for the clans FloatingActionButton library's menu: a round menu button that opens a
// column of FloatingActionButtons above it.
package com.github.clans.fab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Holds the FloatingActionButtons declared inside it in a column above its own menu button (a
 * white square). Tapping the menu button opens or closes the menu: while closed the buttons are not drawn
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
        ShapeDrawable icon = new ShapeDrawable(new RectShape()); // placeholder art: a white square
        icon.getPaint().setColor(Color.WHITE);
        icon.setIntrinsicWidth(Math.round(18 * density));
        icon.setIntrinsicHeight(Math.round(18 * density));
        menuButton.setImageDrawable(icon);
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
        // Returns the button itself; the library returns a separate ImageView drawn over its menu
        // button.
        return menuButton;
    }

    /** Closes the menu, hiding its buttons. */
    public void close(boolean animate) {
        // animate is ignored; the library animates the buttons out when it is true.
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
}
