/*
 * Reports whether particular packages are installed by scanning the full installed-package list
 * for an exact package name. Any exception or error during the scan is printed and the answer is
 * false. The class is a lazily created singleton.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.List;

@SuppressLint({"NewApi"})
public class PackageChecker {


    private static PackageChecker instance;

    private PackageChecker() {
    }

    // The static synchronized method already holds the class monitor, and the inner block takes
    // that same monitor again. Java monitors are reentrant, so this does not deadlock.
    public static synchronized PackageChecker getInstance() {
        PackageChecker packageChecker;
        synchronized (PackageChecker.class) {
            if (instance == null) {
                instance = new PackageChecker();
            }
            packageChecker = instance;
        }
        return packageChecker;
    }

    public boolean hasGmailInstalled(Context context) {
        try {
            // Packages that are installed but uninstalled for the user are matched too.
            List<PackageInfo> installedPackages = context.getPackageManager().getInstalledPackages(PackageManager.MATCH_UNINSTALLED_PACKAGES);
            if (!(installedPackages == null || installedPackages.size() <= 0)) {
                for (PackageInfo packageInfo : installedPackages) {
                    // The match is exact and case-sensitive, and isEmpty skips entries with a null
                    // or empty package name.
                    if (!TextUtils.isEmpty(packageInfo.packageName) && packageInfo.packageName.equals("com.google.android.gm")) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e2) {
            e2.printStackTrace();
        }
        return false;
    }

    public boolean hasEmailInstalled(Context context) {
        try {
            // The same scan as hasGmailInstalled, with the same error handling, but for a
            // different package name.
            List<PackageInfo> installedPackages = context.getPackageManager().getInstalledPackages(PackageManager.MATCH_UNINSTALLED_PACKAGES);
            if (!(installedPackages == null || installedPackages.size() <= 0)) {
                for (PackageInfo packageInfo : installedPackages) {
                    if (!TextUtils.isEmpty(packageInfo.packageName) && packageInfo.packageName.equals("com.android.email")) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e2) {
            e2.printStackTrace();
        }
        return false;
    }
}
