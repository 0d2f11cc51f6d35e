// Stand-in for the file-download library: the listener of a download task. Every callback is
// called on the main thread, in the order the download goes.
package unnamed;

/**
 * Callbacks of a download. At each call the task's {@link DownloadTask#getStatus()},
 * {@link DownloadTask#getSoFarBytes()} and {@link DownloadTask#getTotalBytes()} show that step.
 * Byte counts are clamped to int; a total of -1 means the server sent no length.
 */
public abstract class DownloadListener {

    /** The task is queued (status 1). */
    protected abstract void onPending(DownloadTask task);

    /** A worker thread took the task and is about to connect (status 6). */
    protected void onStart(DownloadTask task, int soFarBytes, int totalBytes) {
    }

    /**
     * The server answered (status 2). etag is the response's ETag or null; isContinue tells that
     * the download resumes a partial temp file from soFarBytes.
     */
    protected void onRestart(DownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
    }

    /** Bytes arrived (status 3). */
    protected abstract void onProgressUpdate(DownloadTask task, int soFarBytes, int totalBytes);

    /** The file is at its path (status -3). */
    protected abstract void onComplete(DownloadTask task);

    /** The task was paused by a cancel (status -2); its temp file is kept for a resume. */
    protected abstract void onPaused(DownloadTask task, int soFarBytes, int totalBytes);

    /** The task failed for good (status -1). */
    protected abstract void onFailed(DownloadTask task, Throwable error);

    /**
     * An attempt failed and the task retries (status 5); retryingTimes counts the retries so far,
     * this one included.
     */
    protected void onError(DownloadTask task, Throwable error, int retryingTimes, int soFarBytes) {
    }

    /**
     * A started request was dropped because the same download (same id) is already running; the
     * running task is passed.
     */
    protected void onRemoved(DownloadTask task) {
    }
}
