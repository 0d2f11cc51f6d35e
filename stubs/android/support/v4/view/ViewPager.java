// Stand-in for the Android support library's ViewPager: one page per fragment of its adapter, the
// current page shown and the others hidden.
package android.support.v4.view;

import android.app.FragmentTransaction;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * setAdapter gives every page a child container and adds the page's fragment to it through the
 * framework FragmentManager. All pages stay alive; only the current one is visible and shows its
 * options menu items.
 */
public class ViewPager extends FrameLayout {

    /** Told when another page becomes the current one. */
    public interface OnPageChangeListener {
        void onPageSelected(int position);
    }

    private FragmentPagerAdapter adapter;
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private int currentItem;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds the adapter's pages and shows the first. */
    public void setAdapter(FragmentPagerAdapter adapter) {
        this.adapter = adapter;
        FragmentTransaction transaction = adapter.getFragmentManager().getFragmentManager().beginTransaction();
        for (int i = 0; i < adapter.getCount(); i++) {
            FrameLayout page = new FrameLayout(getContext());
            page.setId(View.generateViewId());
            addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            Fragment fragment = adapter.getItem(i);
            fragments.add(fragment);
            transaction.add(page.getId(), fragment);
        }
        transaction.commitNow();
        showCurrent();
    }

    public FragmentPagerAdapter getAdapter() {
        return adapter;
    }

    /** Makes the page at item the current one. */
    public void setCurrentItem(int item) {
        currentItem = item;
        showCurrent();
        // Listeners are told even when item was already current; the library's ViewPager returns
        // early then.
        for (OnPageChangeListener listener : listeners) {
            listener.onPageSelected(item);
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Does nothing: this pager keeps every page. */
    public void setOffscreenPageLimit(int limit) {
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    private void showCurrent() {
        for (int i = 0; i < fragments.size(); i++) {
            getChildAt(i).setVisibility(i == currentItem ? VISIBLE : GONE);
            fragments.get(i).setMenuVisibility(i == currentItem);
        }
    }
}
