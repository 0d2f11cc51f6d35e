// Stand-in for the Android support library's DrawerLayout: a content view with a side drawer that
// opens over it.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose child with a layout_gravity is the drawer: hidden until opened, then shown
 * over the content. A tap outside the open drawer closes it. This stand-in has one drawer, so
 * the gravity arguments are not looked at.
 */
public class DrawerLayout extends FrameLayout {

    /** Told when the drawer opens or closes. */
    public interface DrawerListener {
        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);
    }

    private View drawer;
    private DrawerListener listener;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawerListener(DrawerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (((LayoutParams) child.getLayoutParams()).gravity != LayoutParams.UNSPECIFIED_GRAVITY) {
            drawer = child;
            drawer.setVisibility(GONE);
        }
    }

    /** Opens the drawer. */
    public void openDrawer(int gravity) {
        drawer.setVisibility(VISIBLE);
        // This stub throws NullPointerException when no listener is set, while the support library
        // calls no listener in that case.
        listener.onDrawerOpened(drawer);
    }

    public boolean isDrawerOpen(int gravity) {
        return isOpen();
    }

    /** Closes the drawer if it is open. */
    public void closeDrawers() {
        if (isOpen()) {
            drawer.setVisibility(GONE);
            listener.onDrawerClosed(drawer);
        }
    }

    private boolean isOpen() {
        return drawer.getVisibility() == VISIBLE;
    }

    /** With the drawer open, a touch that starts outside it is taken here. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isOpen() && ev.getActionMasked() == MotionEvent.ACTION_DOWN
                && !(ev.getX() >= drawer.getLeft() && ev.getX() < drawer.getRight());
    }

    /** Closes the open drawer when the touch taken by onInterceptTouchEvent ends. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isOpen()) {
            return super.onTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            closeDrawers();
        }
        return true;
    }
}
