/*
 * Static helpers used by the download code and screens: clipboard read and write, dp/px
 * conversion, package checks, share and launch intents, and the mapping from a media url to its
 * local file. buildFilePath derives every download's file name from the download directory, the
 * hashed url and a suffix. getImagePath, getVideoPath and DownloadFileUtils.getFilePath all go
 * through it, so a file can be found again from its url alone. Most intent helpers catch their own
 * exceptions and only print them, so a failed share or launch shows nothing to the user.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.jaltavik.instagramsaver.activity.VideoPreActivity;
import com.video.insta.downloader.R;

import java.io.File;

public class AppUtils {
    /**
     * Replaces the primary clip; DownloadFileUtils.deleteDownload passes empty text here to clear
     * a url it has just deleted.
     */
    public static void copyToClipboard(Context context, String label, String text) {
        ((ClipboardManager) context.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText(label, text));
    }

    public static boolean isPackageInstalled(Context context, String packagename) {
        boolean installed = false;
        // Null or empty names return false without asking the PackageManager; otherwise a
        // successful lookup is the only test, and NameNotFoundException means not installed.
        if (packagename != null && !"".equals(packagename)) {
            try {
                context.getPackageManager().getApplicationInfo(packagename, 0);
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return installed;
    }

    /**
     * Adding 0.5 before the int cast rounds to nearest for positive values: density 2.75 and 10 dp
     * give 27.5 + 0.5 = 28.0, so 28 px.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) ((context.getResources().getDisplayMetrics().density * dp) + 0.5f);
    }

    public static String getForegroundPackage(Context context) {
        // Reads the package of the top activity in the most recent task returned by
        // getRunningTasks(1).
        return ((ActivityManager) context.getSystemService("activity")).getRunningTasks(1).get(0).topActivity.getPackageName();
    }

    public static void shareFile(Context context, String path, int type) {
        try {
            Intent shareIntent = new Intent("android.intent.action.SEND");
            shareIntent.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(path)));
            // The codes follow FileInfo.getType: 0 and 3 share as images, 1 and 2 as video, 4 as
            // audio, 5 as an APK, and 6, 7 and 100 as any type; any other code leaves the MIME
            // type unset.
            switch (type) {
                case 0:
                case 3:
                    shareIntent.setType("image/*");
                    break;
                case 1:
                case 2:
                    shareIntent.setType("video/*");
                    break;
                case 4:
                    shareIntent.setType("audio/*");
                    break;
                case 5:
                    shareIntent.setType("application/vnd.android.package-archive");
                    break;
                case 6:
                case 7:
                case 100:
                    shareIntent.setType("*/*");
                    break;
            }
            // A chooser is shown rather than a direct start, and any failure, including no
            // matching app, is only printed.
            context.startActivity(Intent.createChooser(shareIntent, "Share"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openVideoPreview(Context context, FileInfo info) {
        startPreviewActivity(context, info);
    }

    private static void startPreviewActivity(Context context, FileInfo info) {
        // FileInfo is Serializable, which is what lets it travel as the fileInfo extra to the
        // preview screen.
        Intent intent = new Intent(context, VideoPreActivity.class);
        intent.putExtra("fileInfo", info);
        context.startActivity(intent);
    }

    public static int getInstagramVersionCode(Context context) {
        int versionCode = 0;
        try {
            // Walks every installed package looking for the Instagram package name; 0 means it was
            // not found or the scan threw.
            for (PackageInfo pack : context.getPackageManager().getInstalledPackages(0)) {
                if (TextUtils.equals("com.instagram.android", pack.packageName)) {
                    versionCode = pack.versionCode;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            versionCode = 0;
        }
        return versionCode;
    }

    public static String getImagePath(Context context, String url) {
        // A null url still gets a path, with the .png suffix.
        if (url == null) {
            return buildFilePath(context, url, ".png");
        }
        // This is a substring test anywhere in the url, so .../a.jpeg?x=1 ends up as .jpg, and
        // anything without jpg or jpeg, such as .webp, becomes .png.
        return (url.contains(".jpg") || url.contains(".jpeg")) ? buildFilePath(context, url, ".jpg") : buildFilePath(context, url, ".png");
    }

    public static void deleteMediaFile(Context context, String path) {
        // On API 19 and below, the MediaStore image row whose _data column equals the path is
        // deleted and errors are ignored; newer versions broadcast a scan of the path instead.
        // DownloadFileUtils.deleteFile calls this after the file itself is gone.
        if (Build.VERSION.SDK_INT <= 19) {
            try {
                context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{path});
                return;
            } catch (Exception e) {
                return;
            }
        }
        scanMediaFile(context, path);
    }

    public static void scanMediaFile(Context context, String path) {
        try {
            context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(path))));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getClipboardText(Context context) {
        String str;
        try {
            CharSequence tempText = ((ClipboardManager) context.getSystemService("clipboard")).getText();
            // Null clip text becomes an empty string, and so does any exception, so callers never
            // get null.
            str = tempText == null ? "" : tempText.toString();
        } catch (Exception e) {
            e.printStackTrace();
            str = "";
        }
        return str;
    }

    public static void shareToInstagram(Context context, String videoPath, boolean isVideo) {
        // Without the Instagram app, a short toast is shown and nothing is shared.
        if (!isPackageInstalled(context, "com.instagram.android")) {
            Toast.makeText(context, context.getString(R.string.not_install_instagram_tip), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            Intent shareIntent = new Intent("android.intent.action.SEND");
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // setPackage limits the chooser to activities of the Instagram package; NEW_TASK lets
            // this start from a non-activity context.
            shareIntent.setPackage("com.instagram.android");
            shareIntent.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(videoPath)));
            if (isVideo) {
                shareIntent.setType("video/*");
            } else {
                shareIntent.setType("image/*");
            }
            context.startActivity(Intent.createChooser(shareIntent, "Share"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String buildFilePath(Context context, String url, String dr_sufix) {
        // The path is the download directory, a slash, the url's hash from HashUtil.md5 and the
        // suffix, for example dir/<hash>.mp4. The restore and delete code recompute it from the
        // stored url rather than storing it.
        return DownloadDirs.getDownloadDir(context) + "/" + new HashUtil().md5(url) + dr_sufix;
    }

    public static String getVideoPath(Context context, String url) {
        return buildFilePath(context, url, ".mp4");
    }

    /**
     * Same result rules as getClipboardText: an empty string for no text or any error.
     * DownloadFileUtils.deleteDownload compares this with the deleted item's url.
     */
    public static String readClipboardText(Context context) {
        String str;
        try {
            CharSequence tempText = ((ClipboardManager) context.getSystemService("clipboard")).getText();
            str = tempText == null ? "" : tempText.toString();
        } catch (Exception e) {
            e.printStackTrace();
            str = "";
        }
        return str;
    }

    public static int getAppVersionCode(Context context) {
        int versionCode = 0;
        try {
            // Reads this app's own versionCode; 0 comes back only if the lookup throws
            // NameNotFoundException.
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static void launchApp(Context context, String packageName) {
        try {
            // getLaunchIntentForPackage returns null when the package has no launcher activity;
            // the resulting NullPointerException lands in the catch, so nothing opens.
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            // NEW_TASK allows starting from a non-activity context.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            context.startActivity(launchIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(21)
    public static boolean hasUsageStatsPermission(Context context) {
        // Stays false when the package lookup or the app-ops check throws, so errors read as no
        // permission.
        boolean retVal = false;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            // Every mode but MODE_ALLOWED counts as no permission.
            if (((AppOpsManager) context.getSystemService("appops")).checkOpNoThrow("android:get_usage_stats", info.uid, info.packageName) == AppOpsManager.MODE_ALLOWED) {
                retVal = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retVal;
    }

    public static int pxToDp(Context context, float px) {
        // Rounds to nearest like dpToPx: 100 px at density 3 is 33.33 + 0.5 = 33.83, cast to 33
        // dp.
        return (int) ((px / context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    public static void sendFeedbackEmail(Context context) {
        try {
            Intent shareIntent = new Intent("android.intent.action.SEND");
            shareIntent.setType("text/plain");
            shareIntent.putExtra("android.intent.extra.EMAIL", new String[]{"feedback@app.example"});
            shareIntent.putExtra("android.intent.extra.SUBJECT", context.getString(R.string.mail_title_request_new_feature));
            // The intent is pinned to the mail client package only when GmailChecker reports it
            // installed.
            if (GmailChecker.isGmailInstalled(context)) {
                shareIntent.setPackage("com.google.android.gm");
            }
            context.startActivity(shareIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Intent shareIntent2 = new Intent("android.intent.action.SEND");
            shareIntent2.setType("text/plain");
            shareIntent2.putExtra("android.intent.extra.EMAIL", new String[]{"feedback@app.example"});
            shareIntent2.putExtra("android.intent.extra.SUBJECT", context.getString(R.string.mail_title_request_new_feature));
            context.startActivity(shareIntent2);
        }
    }

    public static String escapeSql(String text) {
        // Doubles each single quote for use inside a SQL string literal, so it's becomes it''s. A
        // null text throws NullPointerException.
        return text.replace("'", "''");
    }

    public static int getUrlType(String url) {
        int type = -1;
        if (url != null) {
            if (url.startsWith("https://www.instagram.com/p/") || url.startsWith("https://instagram.com/p/")) {
                type = 0;
            } else if (url.startsWith("https://vine.co/v/")) {
                type = 1;
            }
        }
        return type;
    }

    public static boolean isSupportedPackage(String packageName) {
        return packageName != null && (TextUtils.equals(packageName, "com.instagram.android") || TextUtils.equals(packageName, "co.vine.android"));
    }

    public static boolean isSupportedUrl(String url) {
        // Accepts exactly the three prefixes that getUrlType maps to 0 or 1; DownloadQueue.enqueue
        // drops any url that fails this.
        return url != null && (url.startsWith("https://www.instagram.com/p/") || url.startsWith("https://instagram.com/p/") || url.startsWith("https://vine.co/v/"));
    }

    public static void shareToInstagramApp(Context context, String videoPath, boolean isVideo) {
        // Behaves like shareToInstagram: a toast when the app is missing, otherwise a chooser
        // limited to the Instagram package with a video or image type.
        if (!isPackageInstalled(context, "com.instagram.android")) {
            Toast.makeText(context, context.getString(R.string.not_install_instagram_tip), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            Intent shareIntent = new Intent("android.intent.action.SEND");
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.setPackage("com.instagram.android");
            shareIntent.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(videoPath)));
            if (isVideo) {
                shareIntent.setType("video/*");
            } else {
                shareIntent.setType("image/*");
            }
            context.startActivity(Intent.createChooser(shareIntent, "Share"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
