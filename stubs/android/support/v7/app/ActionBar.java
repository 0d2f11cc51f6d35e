// Stand-in for the Android support library's ActionBar: a wrapper over the framework's.
package android.support.v7.app;

import android.graphics.drawable.Drawable;

/**
 * The action bar of an AppCompatActivity. With no action bar (no toolbar set, no window action
 * bar) the calls do nothing.
 */
public class ActionBar {
    private final android.app.ActionBar actionBar;

    ActionBar(android.app.ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    /**
     * Sets the title.
     */
    public void a(String title) {
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    /**
     * Shows or hides the home-as-up button.
     */
    public void a(boolean showHomeAsUp) {
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
        }
    }

    /**
     * Sets the icon of the home-as-up button.
     */
    public void a(Drawable indicator) {
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(indicator);
        }
    }
}
