/*
 * Writes two fixed error lines under the ResultDownload tag; the context argument is not read.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

public class DownloadResultLogger {
    public static void logDownloadFail(Context context) {
        Log.e("ResultDownload", "download fail_new");
        Log.e("ResultDownload", "download eventdownload fail");
    }
}
