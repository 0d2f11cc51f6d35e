// Stand-in for the file-download library: its path and id helpers (the temp file a download writes
// to, and the task id derived from a url and a target path).
package unnamed;

/** Path and id helpers of the downloader. */
public class PathUtils {

    /** The id of the download of url into path; the same pair always gives the same id. */
    public static int getDownloadId(String url, String path) {
        return (url + "\n" + path).hashCode();
    }

    /** The file a download into path writes to until it is complete. */
    public static String getTempPath(String path) {
        return path + ".temp";
    }
}
