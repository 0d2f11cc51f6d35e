// Stand-in for the Android support library's MenuItemCompat.
package unnamed;

import android.view.MenuItem;

public final class MenuItemCompat {
    private MenuItemCompat() {
    }

    /** Sets how the item shows in the action bar (MenuItem.SHOW_AS_ACTION_* flags). */
    public static void a(MenuItem item, int showAsAction) {
        item.setShowAsAction(showAsAction);
    }
}
