// Stand-in for FileDownloader, the file-download library: the listener of a download task. Every
// callback is called on the main thread, in the order the download goes.
package com.liulishuo.filedownloader;

/** Callbacks of a download; at each call the task's getStatus() shows that step. */
public abstract class FileDownloadListener {

    /** The task is queued (status 1). */
    protected abstract void onPending(BaseDownloadTask task);

    /** A worker thread took the task and is about to connect (status 6). */
    protected void onStart(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    /** The server answered (status 2); here etag is null and isContinue false (no resume). */
    protected void onRestart(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
    }

    /** Bytes arrived (status 3). */
    protected abstract void onProgressUpdate(BaseDownloadTask task, int soFarBytes, int totalBytes);

    /** The file is at its path (status -3). */
    protected abstract void onComplete(BaseDownloadTask task);

    /** The task was paused by a cancel (status -2). */
    protected abstract void onPaused(BaseDownloadTask task, int soFarBytes, int totalBytes);

    /** The task failed for good (status -1). */
    protected abstract void onFailed(BaseDownloadTask task, Throwable error);

    /** An attempt failed and the task retries (status 5); retryingTimes counts this retry. */
    protected void onError(BaseDownloadTask task, Throwable error, int retryingTimes, int soFarBytes) {
    }

    /** A start was dropped as the same download is already queued or running (that task). */
    protected void onRemoved(BaseDownloadTask task) {
    }
}
