// Stand-in for the file-download library: its manager. It queues download tasks, runs a listener's
// queued tasks on worker threads, pauses them, and answers the state of a download.
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The downloader. Tasks are known by id (PathUtils.getDownloadId); listeners run on the main thread. */
public class DownloadCanceller {
    private static final DownloadCanceller INSTANCE = new DownloadCanceller();

    final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService workers = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "download");
        thread.setDaemon(true);
        return thread;
    });
    private final Map<Integer, DownloadTask> tasks = new ConcurrentHashMap<>();
    private final Map<DownloadListener, List<DownloadTask>> queued = new HashMap<>();

    /** The app's set-up call; the instance is ready as soon as it exists. */
    public static void b(Context context) {
    }

    public static DownloadCanceller getInstance() {
        return INSTANCE;
    }

    /** Always true: the threads and the handler are made with the instance. */
    public boolean isReady() {
        return true;
    }

    public void init() {
    }

    /** Starts building the download of url. */
    public DownloadTask setUrl(String url) {
        return new DownloadTask(url);
    }

    /** Runs the tasks queued with this listener, each on its own worker thread (serial is not used). */
    public synchronized void attach(DownloadListener listener, boolean serial) {
        for (DownloadTask task : queued.getOrDefault(listener, List.of())) {
            workers.execute(task::run);
        }
        queued.remove(listener);
    }

    /**
     * Queues a task for its listener (onPending); when the same download is already queued or running
     * (DownloadFileUtils starts some twice) the task is dropped and onRemoved gets the running one.
     */
    synchronized void enqueue(DownloadTask task) {
        int id = PathUtils.getDownloadId(task.url, task.path);
        DownloadTask running = tasks.get(id);
        if (running != null && running.live > 0) {
            main.post(() -> task.listener.onRemoved(running));
            return;
        }
        tasks.put(id, task);
        queued.computeIfAbsent(task.listener, l -> new ArrayList<>()).add(task);
        task.report(DownloadTask.PENDING, l -> l.onPending(task));
    }

    /** The status the download's task is at unless it completed; else -3 if the file exists, else 0. */
    public byte getState(String url, String path) {
        DownloadTask task = tasks.get(PathUtils.getDownloadId(url, path));
        return task != null && task.live != DownloadTask.COMPLETED ? task.live
                : new File(path).exists() ? DownloadTask.COMPLETED : 0;
    }

    /** Bytes written by the task with this id as of its last callback; 0 for an unknown id. */
    public long getDownloadedBytes(int id) {
        DownloadTask task = tasks.get(id);
        return task == null ? 0 : task.getSoFarBytes();
    }

    /** The full size of the task's file; 0 for an unknown id or while not known. */
    public long getTotalBytes(int id) {
        DownloadTask task = tasks.get(id);
        return task == null ? 0 : task.getTotalBytes();
    }

    /** Pauses the task with this id if it is queued or running (onPaused). */
    public void cancel(int id) {
        DownloadTask task = tasks.get(id);
        if (task != null) {
            task.pause();
        }
    }

    /** Pauses every queued or running task. */
    public void cancel() {
        tasks.values().forEach(DownloadTask::pause);
    }
}
