// Stand-in for the Android support library's FragmentPagerAdapter: the pages of a ViewPager, one
// fragment each.
package android.support.v4.app;

/** Supplies a ViewPager with its pages, which it adds through the fragment manager given here. */
public abstract class FragmentPagerAdapter {
    private final FragmentManager fragmentManager;

    public FragmentPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    /** Returns the fragment of the page at position. */
    public abstract Fragment getItem(int position);

    /** Returns the number of pages. */
    public abstract int getCount();

    /** Returns the title of the page at position. */
    public abstract CharSequence getPageTitle(int position);
}
