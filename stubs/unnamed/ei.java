// Stand-in for the Android support library's FragmentManager: a wrapper over the framework's.
package unnamed;

import android.app.FragmentManager;

/** The fragment manager of an activity, as AppCompatActivity.f() hands it out. */
public class ei {
    private final FragmentManager fragmentManager;

    public ei(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /** Returns the framework manager that adds the fragments. */
    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }
}
