package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The folder on external storage that downloads are saved in.
 */
public class DownloadDirs {

    public static void init(Context context) {
        // mkdirs also creates missing parent folders and does nothing when the folder already
        // exists.
        new File(getDownloadDir(context)).mkdirs();
    }

    public static String getDownloadDir(Context context) {
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        return new File(downloads, "InstaDownloader").getAbsolutePath();
    }
}
