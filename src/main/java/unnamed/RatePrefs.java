/*
 * Thin wrapper over the private instaget preferences file, holding the rate-prompt counter
 * (default 0) and a permission badge flag (default true).
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class RatePrefs {
    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;

    public RatePrefs(Context context) {
        this.prefs = context.getSharedPreferences("instaget", Context.MODE_PRIVATE);
        // One editor is reused, and setRateCount commits synchronously, so the new count is
        // written before it returns.
        this.editor = this.prefs.edit();
    }

    public int getRateCount() {
        return this.prefs.getInt("rate_count", 0);
    }

    public boolean isPermissionBadgeEnabled() {
        return this.prefs.getBoolean("permissionbadge", true);
    }

    public void setRateCount(int count) {
        this.editor.putInt("rate_count", count);
        this.editor.commit();
    }
}
