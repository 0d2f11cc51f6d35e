// Stand-in for the Android support library's FragmentPagerAdapter: the pages of a ViewPager, one
// fragment each.
package unnamed;

import android.support.v4.app.Fragment;

/** Supplies a ViewPager with its pages, which it adds through the fragment manager given here. */
public abstract class el {
    private final ei fragmentManager;

    public el(ei fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public ei getFragmentManager() {
        return fragmentManager;
    }

    /** Returns the fragment of the page at position. */
    public abstract Fragment a(int position);

    /** Returns the number of pages. */
    public abstract int getCount();

    /** Returns the title of the page at position. */
    public abstract CharSequence getPageTitle(int position);
}
