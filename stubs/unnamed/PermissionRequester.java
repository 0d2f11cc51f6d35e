// Stand-in for the Android support library's ActivityCompat.requestPermissions.
package unnamed;

import android.app.Activity;

public final class PermissionRequester {
    private PermissionRequester() {
    }

    /** Asks for permissions; the answer arrives in the activity's onRequestPermissionsResult. */
    public static void a(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
