// Stand-in for the file-download library: its manager. It builds and queues download tasks, runs a
// listener's queued tasks on worker threads, pauses them, and answers the state of a download.
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The downloader. Tasks are known by id (PathUtils.getDownloadId(url, path)); listeners are called
 * on the main thread.
 */
public class DownloadCanceller {
    private static final int MAX_PARALLEL = 4;

    private static volatile DownloadCanceller instance;

    private Context context;
    private Handler mainHandler;
    private ExecutorService executor;
    // Every task started, by id; a later start of the same download replaces a finished one.
    private final Map<Integer, DownloadTask> tasks = new HashMap<>();
    // Tasks started but not yet run, by listener, in start order.
    private final Map<DownloadListener, List<DownloadTask>> queued = new LinkedHashMap<>();

    /** Sets the downloader up with the application's context. */
    public static void b(Context context) {
        DownloadCanceller canceller = getInstance();
        synchronized (canceller) {
            if (context != null) {
                Context app = context.getApplicationContext();
                canceller.context = app != null ? app : context;
            }
        }
        canceller.init();
    }

    public static DownloadCanceller getInstance() {
        if (instance == null) {
            synchronized (DownloadCanceller.class) {
                if (instance == null) {
                    instance = new DownloadCanceller();
                }
            }
        }
        return instance;
    }

    /** Whether init() has run. */
    public synchronized boolean isReady() {
        return executor != null;
    }

    /** Creates the worker threads and the main-thread handler; a second call does nothing. */
    public synchronized void init() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        if (executor == null) {
            final AtomicInteger count = new AtomicInteger();
            ThreadPoolExecutor pool = new ThreadPoolExecutor(MAX_PARALLEL, MAX_PARALLEL, 30, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(), runnable -> {
                        Thread thread = new Thread(runnable, "download-" + count.incrementAndGet());
                        thread.setDaemon(true);
                        return thread;
                    });
            pool.allowCoreThreadTimeOut(true);
            executor = pool;
        }
    }

    /** The context given to b(..), or null. */
    public synchronized Context getContext() {
        return context;
    }

    /** Starts building the download of url. */
    public DownloadTask.Builder setUrl(String url) {
        return new DownloadTask.Builder(this, url);
    }

    /**
     * Runs the tasks started with this listener and not yet run: each on its own worker thread
     * (serial false), or one after another in start order (serial true). Returns whether any ran.
     */
    public boolean attach(DownloadListener listener, boolean serial) {
        final List<DownloadTask> toRun = new ArrayList<>();
        ExecutorService pool;
        synchronized (this) {
            init();
            List<DownloadTask> list = queued.remove(listener);
            if (list != null) {
                for (DownloadTask task : list) {
                    if (task.getLiveStatus() == DownloadTask.PENDING) {
                        toRun.add(task);
                    }
                }
            }
            pool = executor;
        }
        if (toRun.isEmpty()) {
            return false;
        }
        if (serial) {
            pool.execute(() -> {
                for (DownloadTask task : toRun) {
                    task.run();
                }
            });
        } else {
            for (DownloadTask task : toRun) {
                pool.execute(task::run);
            }
        }
        return true;
    }

    /**
     * The state of the download of url into path: the status of its task while queued or running;
     * otherwise -3 when the file is at path, else the task's -2 or -1, else 0.
     */
    public byte getState(String url, String path) {
        DownloadTask task;
        synchronized (this) {
            task = tasks.get(PathUtils.getDownloadId(url, path));
        }
        if (task != null && task.isRunning()) {
            return task.getLiveStatus();
        }
        if (path != null && new File(path).isFile()) {
            return DownloadTask.COMPLETED;
        }
        if (task != null) {
            byte status = task.getLiveStatus();
            if (status == DownloadTask.PAUSED || status == DownloadTask.ERROR) {
                return status;
            }
        }
        return DownloadTask.INVALID;
    }

    /** Bytes written so far by the task with this id; 0 for an unknown id. */
    public long getDownloadedBytes(int id) {
        DownloadTask task;
        synchronized (this) {
            task = tasks.get(id);
        }
        return task == null ? 0 : task.getLiveSoFar();
    }

    /** The full size of the task's file; 0 for an unknown id or while not known. */
    public long getTotalBytes(int id) {
        DownloadTask task;
        synchronized (this) {
            task = tasks.get(id);
        }
        return task == null ? 0 : task.getLiveTotal();
    }

    /** Pauses the task with this id, if queued or running (onPaused); its temp file is kept. */
    public void cancel(int id) {
        DownloadTask task;
        synchronized (this) {
            task = tasks.get(id);
        }
        if (task != null) {
            task.pause();
        }
    }

    /** Pauses every queued or running task. */
    public void cancel() {
        List<DownloadTask> all;
        synchronized (this) {
            all = new ArrayList<>(tasks.values());
        }
        for (DownloadTask task : all) {
            task.pause();
        }
    }

    /**
     * Queues a task for its listener and reports onPending; when the same download is already
     * queued or running the new task is dropped and onRemoved gets the running one.
     */
    synchronized void enqueue(DownloadTask task) {
        init();
        if (task.getLiveStatus() != DownloadTask.INVALID) {
            return;
        }
        final DownloadTask existing = tasks.get(task.getId());
        if (existing != null && existing != task && existing.isRunning()) {
            final DownloadListener listener = task.getListener();
            if (listener != null) {
                post(() -> listener.onRemoved(existing));
            }
            return;
        }
        tasks.put(task.getId(), task);
        List<DownloadTask> list = queued.get(task.getListener());
        if (list == null) {
            list = new ArrayList<>();
            queued.put(task.getListener(), list);
        }
        list.add(task);
        task.markPending();
    }

    /** Runs the callback on the main thread, after the ones posted before it. */
    void post(Runnable callback) {
        Handler handler;
        synchronized (this) {
            init();
            handler = mainHandler;
        }
        handler.post(callback);
    }
}
