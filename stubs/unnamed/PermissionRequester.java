// Stand-in for the Android support library's ActivityCompat.requestPermissions.
package unnamed;

import android.app.Activity;
import android.os.Build;

public final class PermissionRequester {
    private PermissionRequester() {
    }

    /**
     * Asks the user for permissions; the answer arrives in the activity's
     * onRequestPermissionsResult. Before Android 6.0 the permissions are granted at install, so
     * nothing is asked.
     */
    public static void a(Activity activity, String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, requestCode);
        }
    }
}
