/*
 * Tells whether a package is installed by asking PackageManager for its info; any Exception or
 * Error from that lookup counts as not installed and logs the package name. isGmailInstalled
 * applies this to the com.google.android.gm package.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

public class GmailChecker {

    public static int lastResult = -1;

    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
        } catch (Error e) {
        }

        if (pInfo == null) {
            Log.e("AppUtils", "No:" + packageName);
            return false;
        } else {
            return true;
        }
    }

    public static boolean isGmailInstalled(Context context) {
        return isPackageInstalled(context, "com.google.android.gm");
    }

}
