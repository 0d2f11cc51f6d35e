// Stand-in for the Android support library's ActivityCompat.requestPermissions.
package android.support.v4.app;

import android.app.Activity;

public final class ActivityCompat {
    private ActivityCompat() {
    }

    /** Asks for permissions; the answer arrives in the activity's onRequestPermissionsResult. */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Calls the API 23 method directly; the library also handles older Android.
        activity.requestPermissions(permissions, requestCode);
    }
}
