/*
 * Queues file downloads through FileDownloader and reports their state changes on the default
 * EventBus as DownloadInfo events. Every task shares one listener that is created once and kept in
 * a static field. Each start takes a wake lock, and the complete, paused and some failed callbacks
 * remove the task by file path and release the lock when idle. A finished file is scanned into the
 * media store, the persisted download count goes up by one, and HistoryCache commits the pending
 * history entry stored under that file path.
 */
package unnamed;

import android.content.Context;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import org.greenrobot.eventbus.EventBus;

public class DownloadManager {
   /**
    * Created lazily by getInstance without synchronization.
    */
   private static DownloadManager instance;
    /**
     * Static, so every DownloadManager and every task uses the same listener object and the same
     * progress throttle state.
     */
    private static FileDownloadListener listener;

    /**
     * Each start sets up the downloader if needed and holds a wake lock. The complete, paused and
     * failed (status 2) callbacks release that lock once no tasks remain.
     */
    public void startDownload(String url, String path, boolean z) {
        // The downloader service is bound before the task is created, so the enqueue and start
        // below find a connected service or one that is binding.
        if (!FileDownloader.getImpl().isServiceConnected()) {
            FileDownloader.getImpl().bindService();
        }
        // getListener builds the listener only on the first call, so later tasks reuse it and
        // share its lastUpdate timestamp.
        listener = getListener();
        // The task is keyed to this listener, and start below launches all queued tasks bound to
        // it. The flag false asks for parallel rather than serial execution.
        FileDownloader.getImpl().create(url).setPath(path).setListener(listener).setAutoRetryTimes(2).asInQueueTask().enqueue();
        FileDownloader.getImpl().start(listener, false);
        // The lock is taken after the enqueue. The callbacks undo it by calling removeTask with
        // the task's file path and then releaseIfIdle.
        WakeLockManager.getInstance().acquireWakeLock(AppContext.getContext());
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    private void onProgress(long j, long j2) {
    }

    /**
     * Skipped entirely when no context is available, so neither the count nor the history entry
     * changes in that case.
     */
    private void onDownloadComplete(BaseDownloadTask downloadTask) {
        Context context = AppContext.getContext();
        if (context != null) {
            AppUtils.scanMediaFile(context, downloadTask.getFilePath());
            // The download count is read, incremented and then written back, and save persists it.
            // Example: a stored count of 4 becomes 5.
            AppPrefs.getInstance(context).setDownloadCount(AppPrefs.getInstance(context).getDownloadCount() + 1);
            AppPrefs.getInstance(context).save(context);
            // The lookup uses the finished task's file path, so it only finds entries that
            // addPending stored under that same path.
            HistoryCache.getInstance().commitItem(context, downloadTask.getFilePath());
        }
    }

    private FileDownloadListener getListener() {
        if (listener == null) {
            listener = new FileDownloadListener() {
                // Starts at 0, so the first progress callback always passes the one-second check.
                long lastUpdate;

                @Override
                protected void onStart(BaseDownloadTask downloadTask, int soFarBytes, int totalBytes) {
                }

                @Override
                protected void onProgressUpdate(BaseDownloadTask downloadTask, int soFarBytes, int totalBytes) {
                    // throttle progress events to one per second
                    if (System.currentTimeMillis() - this.lastUpdate >= 1000) {
                        this.lastUpdate = System.currentTimeMillis();
                        // Arguments are passed as (totalBytes, soFarBytes), the reverse of the
                        // callback's order.
                        DownloadManager.this.onProgress(totalBytes, soFarBytes);
                        EventBus.getDefault().post(new DownloadInfo(downloadTask));
                    }
                }

                @Override
                protected void onComplete(BaseDownloadTask downloadTask) {
                    DownloadManager.this.onDownloadComplete(downloadTask);
                    // Posted after the media scan and history commit, so subscribers see the entry
                    // already saved.
                    EventBus.getDefault().post(new DownloadInfo(downloadTask));
                    WakeLockManager.getInstance().removeTask(downloadTask.getFilePath());
                    WakeLockManager.getInstance().releaseIfIdle();
                }

                @Override
                protected void onPaused(BaseDownloadTask downloadTask, int soFarBytes, int totalBytes) {
                    EventBus.getDefault().post(new DownloadInfo(downloadTask));
                    WakeLockManager.getInstance().removeTask(downloadTask.getFilePath());
                    WakeLockManager.getInstance().releaseIfIdle();
                }

                @Override
                protected void onFailed(BaseDownloadTask downloadTask, Throwable error) {
                    try {
                        // The wake lock cleanup, the event and the failure log run only when the
                        // task reports status 2. For any other status the error is only printed,
                        // and the task stays registered with WakeLockManager.
                        if (downloadTask.getStatus() == 2) {
                            WakeLockManager.getInstance().removeTask(downloadTask.getFilePath());
                            WakeLockManager.getInstance().releaseIfIdle();
                            EventBus.getDefault().post(new DownloadInfo(downloadTask));
                            DownloadResultLogger.logDownloadFail(AppContext.getContext());
                        }
                        error.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                protected void onRemoved(BaseDownloadTask downloadTask) {
                    EventBus.getDefault().post(new DownloadInfo(downloadTask));
                }

                @Override
                protected void onPending(BaseDownloadTask downloadTask) {
                    EventBus.getDefault().post(new DownloadInfo(downloadTask));
                }

                @Override
                protected void onRestart(BaseDownloadTask downloadTask, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                    super.onRestart(downloadTask, etag, isContinue, soFarBytes, totalBytes);
                }

                @Override
                protected void onError(BaseDownloadTask downloadTask, Throwable error, int retryingTimes, int soFarBytes) {
                    // Posts the state but does not touch the wake lock. Only complete, paused and
                    // status-2 failures release it.
                    EventBus.getDefault().post(new DownloadInfo(downloadTask));
                }
            };
        }
        return listener;
    }
}
