// Stand-in for the Android support library's AppCompatActivity: a framework Activity whose action
// bar is a Toolbar and whose fragments are the framework's.
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;

/** Base activity; its theme has no window action bar, so a Toolbar takes its place. */
public class AppCompatActivity extends Activity {

    /** Sets the toolbar as this activity's action bar. */
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /** Returns the action bar, the toolbar given to setSupportActionBar. */
    public ActionBar getSupportActionBar() {
        // Never null, unlike AppCompatActivity, which returns null without an action bar.
        return new ActionBar(getActionBar());
    }

    /** Returns the fragment manager of this activity. */
    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }
}
