// Stand-in for the Android support library's MenuItemCompat.
package android.support.v4.view;

import android.view.MenuItem;

public final class MenuItemCompat {
    private MenuItemCompat() {
    }

    /** Sets how the item shows in the action bar (MenuItem.SHOW_AS_ACTION_* flags). */
    public static void setShowAsAction(MenuItem item, int showAsAction) {
        item.setShowAsAction(showAsAction);
    }
}
