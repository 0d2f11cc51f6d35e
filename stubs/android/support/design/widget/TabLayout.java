// Stand-in for the Android design library's TabLayout: a row of tabs that follows a ViewPager.
package android.support.design.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.el;

/**
 * One tab per page title of a ViewPager's adapter. Tapping a tab makes its page current, and the
 * selected tab (bold, underlined) follows the pager's current page. Colours come from
 * app:tabTextColor, app:tabSelectedTextColor and app:tabIndicatorColor when the layout gives them,
 * else from the theme.
 */
public class TabLayout extends LinearLayout {
    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;
    public static final int GRAVITY_FILL = 0;
    public static final int GRAVITY_CENTER = 1;

    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";

    private int tabMode = MODE_FIXED;
    private int tabGravity = GRAVITY_FILL;
    private int textColor;
    private int selectedTextColor;
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageListener;
    private int selected = -1;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        indicatorHeight = Math.round(2 * getResources().getDisplayMetrics().density);

        int themeText = themeColor(android.R.attr.textColorPrimary, 0xFFFFFFFF);
        selectedTextColor = attrColor(attrs, "tabSelectedTextColor", themeText);
        textColor = attrColor(attrs, "tabTextColor", selectedTextColor & 0xB3FFFFFF);
        indicatorPaint.setColor(attrColor(attrs, "tabIndicatorColor",
                themeColor(android.R.attr.colorAccent, selectedTextColor)));
    }

    /**
     * Shows one tab per page of the pager's adapter and keeps the selection and the pager's
     * current page together.
     */
    public void setupWithViewPager(ViewPager pager) {
        if (viewPager != null && pageListener != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        removeAllViews();
        selected = -1;
        if (pager == null) {
            return;
        }

        el adapter = pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            addView(createTab(adapter.getPageTitle(i), i));
        }
        applyLayout();

        pageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        };
        pager.addOnPageChangeListener(pageListener);
        select(pager.getCurrentItem());
    }

    public void setTabMode(int mode) {
        tabMode = mode;
        applyLayout();
    }

    public void setTabGravity(int gravity) {
        tabGravity = gravity;
        applyLayout();
    }

    /** Returns the position of the selected tab, or -1 with no tabs. */
    public int getSelectedTabPosition() {
        return selected;
    }

    private TextView createTab(CharSequence title, final int position) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine(true);
        tab.setAllCaps(true);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tab.setTextColor(textColor);
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        tab.setPadding(padding, padding, padding, padding);
        tab.setClickable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(position);
                }
                select(position);
            }
        });
        return tab;
    }

    /** Fixed tabs with fill gravity share the width evenly; otherwise they wrap their titles. */
    private void applyLayout() {
        boolean fill = tabMode == MODE_FIXED && tabGravity == GRAVITY_FILL;
        setGravity(fill ? Gravity.NO_GRAVITY : Gravity.CENTER_HORIZONTAL);
        for (int i = 0; i < getChildCount(); i++) {
            LayoutParams params = fill
                    ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            getChildAt(i).setLayoutParams(params);
        }
    }

    private void select(int position) {
        if (position < 0 || position >= getChildCount()) {
            return;
        }
        selected = position;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean current = i == position;
            tab.setSelected(current);
            tab.setTextColor(current ? selectedTextColor : textColor);
            tab.setTypeface(null, current ? Typeface.BOLD : Typeface.NORMAL);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (selected >= 0 && selected < getChildCount()) {
            View tab = getChildAt(selected);
            canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(),
                    indicatorPaint);
        }
    }

    private int themeColor(int attr, int fallback) {
        TypedArray a = getContext().obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColor(0, fallback);
        } catch (RuntimeException e) {
            return fallback;
        } finally {
            a.recycle();
        }
    }

    /** Reads a colour given as app:name, a literal or a colour resource. */
    private int attrColor(AttributeSet attrs, String name, int fallback) {
        if (attrs == null) {
            return fallback;
        }
        int resId = attrs.getAttributeResourceValue(APP_NS, name, 0);
        try {
            if (resId != 0) {
                return getContext().getColor(resId);
            }
            String value = attrs.getAttributeValue(APP_NS, name);
            return value == null ? fallback : android.graphics.Color.parseColor(value);
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
