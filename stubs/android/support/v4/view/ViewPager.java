// Stand-in for the Android support library's ViewPager: one page per fragment of its adapter, the
// current page shown and the others hidden.
package android.support.v4.view;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.el;

/**
 * setAdapter gives every page a child container with a generated id and adds the page's fragment
 * to it through the framework FragmentManager, so the framework runs the fragment's lifecycle
 * along with the activity's. All pages stay alive; only the current one is visible and shows its
 * options menu items.
 */
public class ViewPager extends FrameLayout {

    /**
     * Told when another page becomes the current one.
     */
    public interface OnPageChangeListener {
        void onPageSelected(int position);
    }

    private static final String STATE_SUPER = "super";
    private static final String STATE_CURRENT = "current";

    private el adapter;
    private final List<FrameLayout> pages = new ArrayList<>();
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private int currentItem;
    private int offscreenPageLimit = 1;

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the adapter's pages. Fragments an earlier adapter (or the framework, restoring a
     * recreated activity) added for this pager are removed first, so each page has one fragment.
     */
    public void setAdapter(el adapter) {
        FragmentManager fm = adapter.getFragmentManager().getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        String prefix = "pager:" + getId() + ":";
        for (int i = 0; ; i++) {
            android.app.Fragment old = fm.findFragmentByTag(prefix + i);
            if (old == null) {
                break;
            }
            transaction.remove(old);
        }

        removeAllViews();
        pages.clear();
        fragments.clear();
        this.adapter = adapter;

        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            FrameLayout page = new FrameLayout(getContext());
            page.setId(View.generateViewId());
            page.setVisibility(GONE);
            addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            pages.add(page);

            Fragment fragment = adapter.a(i);
            fragment.setMenuVisibility(false);
            fragments.add(fragment);
            transaction.add(page.getId(), fragment, prefix + i);
        }
        transaction.commitAllowingStateLoss();
        try {
            // Runs the transaction now when possible, so the fragments exist once this returns;
            // otherwise the manager runs it with its next pending actions.
            fm.executePendingTransactions();
        } catch (IllegalStateException e) {
            // already executing transactions: this one follows them
        }

        currentItem = Math.max(0, Math.min(currentItem, count - 1));
        showCurrent();
        for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
            listener.onPageSelected(currentItem);
        }
    }

    public el getAdapter() {
        return adapter;
    }

    /**
     * Makes the page at item the current one; out-of-range items are clamped to the pages there
     * are.
     */
    public void setCurrentItem(int item) {
        if (pages.isEmpty()) {
            currentItem = Math.max(0, item);
            return;
        }
        item = Math.max(0, Math.min(item, pages.size() - 1));
        if (item == currentItem && pages.get(item).getVisibility() == VISIBLE) {
            return;
        }
        currentItem = item;
        showCurrent();
        for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
            listener.onPageSelected(item);
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Sets how many pages beside the current one are kept; this pager keeps every page, so the
     * value is only recorded.
     */
    public void setOffscreenPageLimit(int limit) {
        offscreenPageLimit = Math.max(1, limit);
    }

    public int getOffscreenPageLimit() {
        return offscreenPageLimit;
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        listeners.remove(listener);
    }

    private void showCurrent() {
        for (int i = 0; i < pages.size(); i++) {
            boolean current = i == currentItem;
            pages.get(i).setVisibility(current ? VISIBLE : GONE);
            fragments.get(i).setMenuVisibility(current);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        state.putParcelable(STATE_SUPER, super.onSaveInstanceState());
        state.putInt(STATE_CURRENT, currentItem);
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable(STATE_SUPER));
            setCurrentItem(bundle.getInt(STATE_CURRENT));
        } else {
            super.onRestoreInstanceState(state);
        }
    }
}
