// Stand-in for FileDownloader, the file-download library: its manager. It queues download tasks,
// runs a listener's queued tasks on worker threads, pauses them, and answers the state of a
// download.
package com.liulishuo.filedownloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The downloader. Tasks are known by id (FileDownloadUtils.generateId); listeners run on the main
 * thread.
 */
public class FileDownloader {
    private static final FileDownloader INSTANCE = new FileDownloader();

    final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService workers = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "download");
        thread.setDaemon(true);
        return thread;
    });
    private final Map<Integer, BaseDownloadTask> tasks = new ConcurrentHashMap<>();
    private final Map<FileDownloadListener, List<BaseDownloadTask>> queued = new HashMap<>();

    /** The app's set-up call; the instance is ready as soon as it exists. */
    public static void setup(Context context) {
    }

    public static FileDownloader getImpl() {
        return INSTANCE;
    }

    /** Always true: the threads and the handler are made with the instance. */
    public boolean isServiceConnected() {
        return true;
    }

    /**
     * Does nothing, unlike FileDownloader, which binds its download service here.
     */
    public void bindService() {
    }

    /** Starts building the download of url. */
    public BaseDownloadTask create(String url) {
        return new BaseDownloadTask(url);
    }

    /**
     * Runs the tasks queued with this listener, each on its own worker thread (isSerial is not
     * used).
     */
    public synchronized void start(FileDownloadListener listener, boolean isSerial) {
        // Tasks run in parallel even when isSerial is true; FileDownloader then runs them one at a
        // time.
        for (BaseDownloadTask task : queued.getOrDefault(listener, List.of())) {
            workers.execute(task::run);
        }
        queued.remove(listener);
    }

    /**
     * Queues a task for its listener (onPending); when the same download is already queued or running
     * (DownloadFileUtils starts some twice) the task is dropped and onRemoved gets the running one.
     */
    synchronized void enqueue(BaseDownloadTask task) {
        int id = FileDownloadUtils.generateId(task.url, task.path);
        BaseDownloadTask running = tasks.get(id);
        if (running != null && running.live > 0) {
            main.post(() -> task.listener.onRemoved(running));
            return;
        }
        tasks.put(id, task);
        queued.computeIfAbsent(task.listener, l -> new ArrayList<>()).add(task);
        task.report(BaseDownloadTask.PENDING, l -> l.onPending(task));
    }

    /** The status the download's task is at unless it completed; else -3 if the file exists, else 0. */
    public byte getStatus(String url, String path) {
        BaseDownloadTask task = tasks.get(FileDownloadUtils.generateId(url, path));
        return task != null && task.live != BaseDownloadTask.COMPLETED ? task.live
                : new File(path).exists() ? BaseDownloadTask.COMPLETED : 0;
    }

    /** Bytes written by the task with this id as of its last callback; 0 for an unknown id. */
    public long getSoFar(int id) {
        BaseDownloadTask task = tasks.get(id);
        return task == null ? 0 : task.getSoFarBytes();
    }

    /** The full size of the task's file; 0 for an unknown id or while not known. */
    public long getTotal(int id) {
        BaseDownloadTask task = tasks.get(id);
        return task == null ? 0 : task.getTotalBytes();
    }

    /** Pauses the task with this id if it is queued or running (onPaused). */
    public void pause(int id) {
        BaseDownloadTask task = tasks.get(id);
        if (task != null) {
            task.pause();
        }
    }

    /** Pauses every queued or running task. */
    public void pauseAll() {
        tasks.values().forEach(BaseDownloadTask::pause);
    }
}
