// Stand-in for the file-download library: its path and id helpers (the temp file a download writes
// to, and the task id derived from a url and a target path).
package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Path and id helpers of the downloader.
 */
public class PathUtils {
    private static final String TEMP_SUFFIX = ".temp";

    private PathUtils() {
    }

    /**
     * The id of the download of url into path: the first four bytes of the MD5 of the pair, so the
     * same pair always gives the same id. A null part counts as an empty string.
     */
    public static int getDownloadId(String url, String path) {
        String key = (url == null ? "" : url) + "\n" + (path == null ? "" : path);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            return ((digest[0] & 0xff) << 24) | ((digest[1] & 0xff) << 16)
                    | ((digest[2] & 0xff) << 8) | (digest[3] & 0xff);
        } catch (NoSuchAlgorithmException e) {
            return key.hashCode();
        }
    }

    /**
     * The file a download into path writes to until it is complete.
     */
    public static String getTempPath(String path) {
        return path + TEMP_SUFFIX;
    }
}
