// Stand-in for FileDownloader, the file-download library: its path and id helpers (the temp file a
// download writes to, and the task id derived from a url and a target path).
package com.liulishuo.filedownloader.util;

/** Path and id helpers of the downloader. */
public class FileDownloadUtils {

    /** The id of the download of url into path; the same pair always gives the same id. */
    public static int generateId(String url, String path) {
        // Ids here differ from FileDownloader's own.
        return (url + "\n" + path).hashCode();
    }

    /** The file a download into path writes to until it is complete. */
    public static String getTempPath(String path) {
        return path + ".temp";
    }
}
