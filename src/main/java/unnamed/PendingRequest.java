/*
 * Per-url record that DownloadQueue stores in its results map, with retry and timeout defaults set
 * at creation.
 */
package unnamed;

public class PendingRequest {
    public int retryCount = 3;
    public int timeout = 13;
    public String url;
}
