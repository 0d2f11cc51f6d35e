package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers the app version code seen at the last launch, 0 before the first.
 */
public class VersionHelper {
    private SharedPreferences prefs;

    public VersionHelper(Context context) {
        prefs = context.getSharedPreferences("version", Context.MODE_PRIVATE);
    }

    public int getSavedVersion() {
        // 0 means no version has been saved yet.
        return prefs.getInt("version_code", 0);
    }

    public void saveVersion(int versionCode) {
        // apply() writes in the background; a read right after already sees the new value.
        prefs.edit().putInt("version_code", versionCode).apply();
    }
}
