// Stand-in for FileDownloader, the file-download library: one download of a url into a file path,
// built with FileDownloader.create(..).setPath(..).setListener(..).setAutoRetryTimes(n), queued by
// asInQueueTask().enqueue() and run by FileDownloader.start(..): an HTTP GET (OkHttp) into
// FileDownloadUtils.getTempPath(path), moved to path when complete.
package com.liulishuo.filedownloader;

import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.function.Consumer;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One download. Statuses: 1 pending, 6 started, 2 connected, 3 progress, 5 retrying, -3 completed,
 * -2 paused, -1 error; the positive ones mean queued or running.
 */
public class BaseDownloadTask {
    static final byte PENDING = 1, CONNECTED = 2, PROGRESS = 3, RETRY = 5, STARTED = 6;
    static final byte COMPLETED = -3, PAUSED = -2, ERROR = -1;
    private static final OkHttpClient CLIENT = new OkHttpClient();

    final String url;
    String path;
    FileDownloadListener listener;
    private int retries;
    // The step the listener was last called for, set on the main thread just before the call.
    private volatile byte status;
    private volatile long soFarBytes, totalBytes;
    // The step the worker is at (for getStatus and pause), and its byte counts.
    volatile byte live;
    private long soFar, total;
    private volatile boolean paused;
    private volatile Call call;

    BaseDownloadTask(String url) {
        this.url = url;
    }

    /** The path the file is saved at. */
    public BaseDownloadTask setPath(String path) {
        this.path = path;
        return this;
    }

    public BaseDownloadTask setListener(FileDownloadListener listener) {
        this.listener = listener;
        return this;
    }

    /** The number of automatic retries after a failed attempt, each reported by onError. */
    public BaseDownloadTask setAutoRetryTimes(int retries) {
        this.retries = retries;
        return this;
    }

    /** The task as one of its listener's queue, which enqueue() joins. */
    public BaseDownloadTask asInQueueTask() {
        return this;
    }

    /** Queues the task (onPending); FileDownloader.start(listener, ..) runs it. */
    public void enqueue() {
        FileDownloader.getImpl().enqueue(this);
    }

    public String getFilePath() {
        return path;
    }

    /** The status of the step the listener was last called for. */
    public byte getStatus() {
        return status;
    }

    public long getSoFarBytes() {
        return soFarBytes;
    }

    /** The file's full size as of the last callback; 0 while not known. */
    public long getTotalBytes() {
        return totalBytes;
    }

    /** Stops a queued or running task: its request is cancelled and its worker reports onPaused. */
    void pause() {
        if (live > 0) {
            paused = true;
            Call running = call;
            if (running != null) {
                running.cancel();
            }
        }
    }

    /** Runs the download on this worker thread, retrying failed attempts (500 ms apart) as set. */
    void run() {
        File target = new File(path);
        File temp = new File(FileDownloadUtils.getTempPath(path));
        if (target.exists()) {
            soFar = total = target.length();
            report(COMPLETED, l -> l.onComplete(this));
            return;
        }
        report(STARTED, l -> l.onStart(this, 0, 0));
        target.getAbsoluteFile().getParentFile().mkdirs();
        for (int tries = 1; ; tries++) {
            try {
                if (tries > 1) {
                    Thread.sleep(500);
                }
                fetch(temp);
                if (!temp.renameTo(target)) {
                    throw new IOException("Cannot move " + temp + " to " + target);
                }
                total = soFar;
                // No blockComplete (status 4) comes before onComplete here, unlike FileDownloader.
                report(COMPLETED, l -> l.onComplete(this));
                return;
            } catch (Exception e) { // an HTTP or I/O error, a cancel, or a bad url
                int times = tries;
                if (paused) {
                    report(PAUSED, l -> l.onPaused(this, (int) soFarBytes, (int) totalBytes));
                    return;
                } else if (tries > retries) {
                    report(ERROR, l -> l.onFailed(this, e));
                    return;
                }
                report(RETRY, l -> l.onError(this, e, times, (int) soFarBytes));
            }
        }
    }

    /** One attempt: GET the url into temp, reporting progress at most every 100 ms. */
    private void fetch(File temp) throws IOException {
        call = CLIENT.newCall(new Request.Builder().url(url).build());
        if (paused) {
            call.cancel();
        }
        try (Response response = call.execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            // Each attempt rewrites the temp file from byte 0, unlike FileDownloader, which can
            // resume a partial download with a range request.
            soFar = 0;
            total = Math.max(0, response.body().contentLength());
            report(CONNECTED, l -> l.onRestart(this, null, false, 0, (int) totalBytes));
            long reported = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(temp)) {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    soFar += n;
                    if (System.currentTimeMillis() - reported >= 100) {
                        reported = System.currentTimeMillis();
                        report(PROGRESS, l -> l.onProgressUpdate(this, (int) soFarBytes, (int) totalBytes));
                    }
                }
            }
        }
    }

    /** Calls the listener on the main thread, the task showing this status and the current bytes. */
    void report(byte newStatus, Consumer<FileDownloadListener> callback) {
        live = newStatus;
        long at = soFar, size = total;
        FileDownloader.getImpl().main.post(() -> {
            status = newStatus;
            soFarBytes = at;
            totalBytes = size;
            callback.accept(listener);
        });
    }
}
