// Stand-in for the Android support library's AppCompatActivity: a framework Activity whose action
// bar is a Toolbar and whose fragments are the framework's.
package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

import unnamed.ei;

/**
 * Base activity. The theme must have no window action bar, so that a Toolbar can take its place.
 */
public class AppCompatActivity extends Activity {
    private ei fragmentManager;

    /**
     * Sets the toolbar as this activity's action bar.
     */
    public void a(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /**
     * Returns the action bar, the toolbar given to a(Toolbar) or the window's own.
     */
    public ActionBar h() {
        return new ActionBar(getActionBar());
    }

    /**
     * Returns the fragment manager of this activity.
     */
    public ei f() {
        if (fragmentManager == null) {
            fragmentManager = new ei(getFragmentManager());
        }
        return fragmentManager;
    }
}
