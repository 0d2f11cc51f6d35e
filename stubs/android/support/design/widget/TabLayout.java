// Stand-in for the Android design library's TabLayout: a row of tabs that follows a ViewPager.
package android.support.design.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab per page title of a ViewPager's adapter, the tabs sharing the width evenly. Tapping a
 * tab makes its page current; the selected tab (bold, underlined in the accent colour) follows the
 * pager's current page.
 */
public class TabLayout extends LinearLayout {
    public static final int MODE_FIXED = 1;
    public static final int GRAVITY_FILL = 0;

    private final Paint indicatorPaint = new Paint();
    private final float density = getResources().getDisplayMetrics().density;
    private int selected;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        indicatorPaint.setColor(a.getColor(0, 0));
        a.recycle();
    }

    /** Shows one tab per page of the pager's adapter and selects the pager's current page. */
    public void setupWithViewPager(ViewPager pager) {
        FragmentPagerAdapter adapter = pager.getAdapter();
        int padding = Math.round(12 * density);
        // Tabs are appended, so a second call adds a second set; the library's TabLayout removes
        // all tabs first.
        for (int i = 0; i < adapter.getCount(); i++) {
            int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setAllCaps(true);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(v -> pager.setCurrentItem(position));
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        pager.addOnPageChangeListener(this::select);
        select(pager.getCurrentItem());
    }

    /** Does nothing: the tabs are always fixed. */
    public void setTabMode(int mode) {
    }

    /** Does nothing: the tabs always fill the width. */
    public void setTabGravity(int gravity) {
    }

    private void select(int position) {
        selected = position;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == position);
            tab.setTypeface(null, i == position ? Typeface.BOLD : Typeface.NORMAL);
            tab.setAlpha(i == position ? 1f : 0.7f);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        View tab = getChildAt(selected);
        canvas.drawRect(tab.getLeft(), getHeight() - 2 * density, tab.getRight(), getHeight(), indicatorPaint);
    }
}
