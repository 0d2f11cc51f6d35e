// Stand-in for the Android support library's FragmentManager: a wrapper over the framework's.
package android.support.v4.app;

/**
 * The fragment manager of an activity, as AppCompatActivity.getSupportFragmentManager() hands it
 * out.
 */
public class FragmentManager {
    private final android.app.FragmentManager fragmentManager;

    public FragmentManager(android.app.FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /** Returns the framework manager that adds the fragments. */
    public android.app.FragmentManager getFragmentManager() {
        return fragmentManager;
    }
}
