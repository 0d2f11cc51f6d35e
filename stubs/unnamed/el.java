// Stand-in for the Android support library's FragmentPagerAdapter: the pages of a ViewPager, one
// fragment each.
package unnamed;

import android.support.v4.app.Fragment;

/**
 * Supplies a ViewPager with its pages. The pager adds each page's fragment through the fragment
 * manager given here.
 */
public abstract class el {
    private final ei fragmentManager;

    public el(ei fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Returns the fragment manager the pages are added with.
     */
    public ei getFragmentManager() {
        return fragmentManager;
    }

    /** Returns the fragment of the page at position. */
    public abstract Fragment a(int position);

    /** Returns the number of pages. */
    public abstract int getCount();

    /** Returns the title of the page at position; null by default. */
    public CharSequence getPageTitle(int position) {
        return null;
    }
}
