// Stand-in for the file-download library: one download of a url into a file path. It is built with
// DownloadCanceller.setUrl(..)...build(), queued by start() and run by DownloadCanceller.attach(..)
// on a worker thread: an HTTP GET into PathUtils.getTempPath(path), moved to path when complete.
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.function.Consumer;

/**
 * One download. Statuses: 1 pending, 6 started, 2 connected, 3 progress, 5 retrying, -3 completed,
 * -2 paused, -1 error, 0 not started.
 */
public class DownloadTask {
    static final byte INVALID = 0;
    static final byte PENDING = 1;
    static final byte CONNECTED = 2;
    static final byte PROGRESS = 3;
    static final byte RETRY = 5;
    static final byte STARTED = 6;
    static final byte COMPLETED = -3;
    static final byte PAUSED = -2;
    static final byte ERROR = -1;

    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;
    private static final long PROGRESS_INTERVAL = 100;
    private static final long RETRY_DELAY = 500;

    private final DownloadCanceller owner;
    private final int id;
    private final String url;
    private final String path;
    private final DownloadListener listener;
    private final int autoRetryTimes;

    // What the listener was last told; written on the main thread just before each callback.
    private volatile byte status = INVALID;
    private volatile long soFarBytes;
    private volatile long totalBytes;

    // Where the worker is now; read by DownloadCanceller.getState and the byte counters.
    private volatile byte liveStatus = INVALID;
    private volatile long liveSoFar;
    private volatile long liveTotal;

    private volatile boolean pauseRequested;
    private boolean workerStarted;
    private boolean finishing;
    private volatile HttpURLConnection connection;

    DownloadTask(DownloadCanceller owner, String url, String path, DownloadListener listener, int autoRetryTimes) {
        this.owner = owner;
        this.url = url;
        this.path = path;
        this.listener = listener;
        this.autoRetryTimes = Math.max(0, autoRetryTimes);
        this.id = PathUtils.getDownloadId(url, path);
    }

    /**
     * Queues the task for its listener (onPending); DownloadCanceller.attach(listener, ..) runs it.
     * Returns the task id.
     */
    public int start() {
        owner.enqueue(this);
        return id;
    }

    /** The id, PathUtils.getDownloadId(url, path). */
    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    /** The target path the file ends up at. */
    public String getFilePath() {
        return path;
    }

    /** The status of the step the listener was last called for. */
    public byte getStatus() {
        return status;
    }

    /** Bytes in the file as of the last callback. */
    public long getSoFarBytes() {
        return soFarBytes;
    }

    /** The file's full size as of the last callback; 0 while not known. */
    public long getTotalBytes() {
        return totalBytes;
    }

    DownloadListener getListener() {
        return listener;
    }

    byte getLiveStatus() {
        return liveStatus;
    }

    long getLiveSoFar() {
        return liveSoFar;
    }

    long getLiveTotal() {
        return liveTotal;
    }

    /** Whether the task is queued or running (not finished, paused or failed). */
    boolean isRunning() {
        byte s = liveStatus;
        return s == PENDING || s == STARTED || s == CONNECTED || s == PROGRESS || s == RETRY;
    }

    /** Marks the task queued and reports onPending. Called by DownloadCanceller under its lock. */
    void markPending() {
        File temp = new File(PathUtils.getTempPath(path));
        report(PENDING, temp.isFile() ? temp.length() : 0, 0, l -> l.onPending(this));
    }

    /**
     * Pauses the task: a queued task reports onPaused at once; a running one stops at its next read
     * and reports it then. Returns false when there was nothing to pause.
     */
    boolean pause() {
        HttpURLConnection conn;
        synchronized (this) {
            if (!isRunning() || finishing || pauseRequested) {
                return false;
            }
            pauseRequested = true;
            notifyAll();
            if (!workerStarted) {
                // Never taken by a worker: run() will see the request and do nothing.
                reportPaused();
                return true;
            }
            conn = connection;
        }
        if (conn != null) {
            // Unblocks a read that waits on the network; the worker then sees the pause request.
            conn.disconnect();
        }
        return true;
    }

    /** Runs the download on the calling (worker) thread. */
    void run() {
        synchronized (this) {
            if (pauseRequested || liveStatus != PENDING || workerStarted) {
                return;
            }
            workerStarted = true;
        }
        File target = new File(path);
        File temp = new File(PathUtils.getTempPath(path));
        if (target.isFile()) {
            // Already downloaded: nothing to fetch.
            long length = target.length();
            report(COMPLETED, length, length, l -> l.onComplete(this));
            return;
        }
        report(STARTED, liveSoFar, liveTotal, l -> l.onStart(this, clamp(soFarBytes), clamp(totalBytes)));
        int retried = 0;
        while (true) {
            try {
                fetch(temp);
                synchronized (this) {
                    if (pauseRequested) {
                        reportPaused();
                        return;
                    }
                    finishing = true;
                }
                moveInto(temp, target);
                long length = target.length();
                report(COMPLETED, length, length, l -> l.onComplete(this));
                return;
            } catch (Throwable t) {
                connection = null;
                if (pauseRequested) {
                    reportPaused();
                    return;
                }
                if (!finishing && retried < autoRetryTimes && isRetryable(t)) {
                    retried++;
                    final int times = retried;
                    report(RETRY, liveSoFar, liveTotal, l -> l.onError(this, t, times, clamp(soFarBytes)));
                    synchronized (this) {
                        try {
                            if (!pauseRequested) {
                                wait(RETRY_DELAY * retried);
                            }
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                        }
                        if (pauseRequested) {
                            reportPaused();
                            return;
                        }
                    }
                    continue;
                }
                report(ERROR, liveSoFar, liveTotal, l -> l.onFailed(this, t));
                return;
            }
        }
    }

    /** One attempt: GET (with a Range when a partial temp file exists) and write the body. */
    private void fetch(File temp) throws IOException {
        File parent = temp.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs() && !parent.isDirectory()) {
            throw new IOException("Cannot create folder " + parent);
        }
        if (url == null || url.isEmpty()) {
            throw new MalformedURLException("No url for " + path);
        }
        for (int attempt = 0; ; attempt++) {
            long existing = temp.isFile() ? temp.length() : 0;
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            synchronized (this) {
                connection = conn;
                if (pauseRequested) {
                    throw new IOException("Paused");
                }
            }
            try {
                conn.setConnectTimeout(CONNECT_TIMEOUT);
                conn.setReadTimeout(READ_TIMEOUT);
                conn.setInstanceFollowRedirects(true);
                conn.setRequestProperty("Accept-Encoding", "identity");
                if (existing > 0) {
                    conn.setRequestProperty("Range", "bytes=" + existing + "-");
                }
                int code = conn.getResponseCode();
                if (code == 416 && existing > 0 && attempt == 0) {
                    // The server does not accept the range: start the file over.
                    temp.delete();
                    continue;
                }
                if (code < 200 || code >= 300) {
                    throw new HttpStatusException(code, url);
                }
                boolean resume = existing > 0 && code == HttpURLConnection.HTTP_PARTIAL;
                long soFar = resume ? existing : 0;
                long length = conn.getContentLengthLong();
                long total = length >= 0 ? soFar + length : 0;
                String etag = conn.getHeaderField("ETag");
                final long connectedSoFar = soFar;
                report(CONNECTED, soFar, total,
                        l -> l.onRestart(this, etag, resume, clamp(connectedSoFar), clamp(totalBytes)));
                copyBody(conn, temp, resume, soFar, total);
                return;
            } finally {
                conn.disconnect();
            }
        }
    }

    private void copyBody(HttpURLConnection conn, File temp, boolean append, long soFar, long total)
            throws IOException {
        long lastReport = 0;
        long reportedSoFar = -1;
        byte[] buffer = new byte[8192];
        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(temp, append)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (pauseRequested) {
                    throw new IOException("Paused");
                }
                out.write(buffer, 0, n);
                soFar += n;
                liveSoFar = soFar;
                long now = System.currentTimeMillis();
                if (reportedSoFar < 0 || now - lastReport >= PROGRESS_INTERVAL) {
                    lastReport = now;
                    reportedSoFar = soFar;
                    reportProgress(soFar, total);
                }
            }
        }
        if (pauseRequested) {
            throw new IOException("Paused");
        }
        if (total > 0 && soFar < total) {
            throw new IOException("Connection closed after " + soFar + " of " + total + " bytes");
        }
        if (total <= 0) {
            total = soFar;
        }
        if (reportedSoFar != soFar || liveTotal != total) {
            reportProgress(soFar, total);
        }
    }

    private void reportProgress(long soFar, long total) {
        report(PROGRESS, soFar, total, l -> l.onProgressUpdate(this, clamp(soFarBytes), clamp(totalBytes)));
    }

    private void reportPaused() {
        report(PAUSED, liveSoFar, liveTotal, l -> l.onPaused(this, clamp(soFarBytes), clamp(totalBytes)));
    }

    /** Moves the finished temp file to the target, replacing an older file there. */
    private static void moveInto(File temp, File target) throws IOException {
        if (!temp.isFile()) {
            // An empty body writes nothing; the result is an empty file.
            new FileOutputStream(temp).close();
        }
        if (target.exists() && !target.delete()) {
            throw new IOException("Cannot replace " + target);
        }
        if (temp.renameTo(target)) {
            return;
        }
        try (InputStream in = new FileInputStream(temp); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        temp.delete();
    }

    /** Network trouble and server-side errors are retried; bad urls and other 4xx answers are not. */
    private static boolean isRetryable(Throwable t) {
        if (t instanceof HttpStatusException) {
            int code = ((HttpStatusException) t).code;
            return code >= 500 || code == 408 || code == 429;
        }
        return t instanceof IOException && !(t instanceof MalformedURLException);
    }

    /**
     * Sets the live status now and hands the step to the main thread, where the task's reported
     * status and counters take these values just before the listener is called.
     */
    private void report(byte newStatus, long soFar, long total, Consumer<DownloadListener> call) {
        liveStatus = newStatus;
        liveSoFar = soFar;
        liveTotal = total;
        owner.post(() -> {
            status = newStatus;
            soFarBytes = soFar;
            totalBytes = total;
            if (listener != null) {
                call.accept(listener);
            }
        });
    }

    private static int clamp(long value) {
        return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, value));
    }

    /** An HTTP answer that is not a success. */
    public static class HttpStatusException extends IOException {
        private static final long serialVersionUID = 1L;

        public final int code;

        HttpStatusException(int code, String url) {
            super("HTTP " + code + " for " + url);
            this.code = code;
        }
    }

    /**
     * Builds a task: the url, the target path, the listener and the number of automatic retries.
     */
    public static class Builder {
        private final DownloadCanceller owner;
        private final String url;
        private String path;
        private DownloadListener listener;
        private int autoRetryTimes;

        Builder(DownloadCanceller owner, String url) {
            this.owner = owner;
            this.url = url;
        }

        /** The path the file is saved at. */
        public Builder setFileName(String path) {
            this.path = path;
            return this;
        }

        public Builder setListener(DownloadListener listener) {
            this.listener = listener;
            return this;
        }

        /** The number of automatic retries after a failed attempt, each reported by onError. */
        public Builder setType(int autoRetryTimes) {
            this.autoRetryTimes = autoRetryTimes;
            return this;
        }

        public DownloadTask build() {
            return new DownloadTask(owner, url, path, listener, autoRetryTimes);
        }
    }
}
