package unnamed;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;

public class DownloadManager {
   private static DownloadManager instance;
    private static DownloadListener listener;

    /**
     * Each start sets up the canceller if needed and holds a wake lock. The complete, paused and
     * failed (status 2) callbacks release that lock once no tasks remain.
     */
    public void startDownload(String str, String str2, boolean z) {
        if (!DownloadCanceller.getInstance().isReady()) {
            DownloadCanceller.getInstance().init();
        }
        // The listener is static and created only once, so every download shares the same instance
        // and the same lastUpdate throttle.
        listener = getListener();
        DownloadCanceller.getInstance().setUrl(str).setFileName(str2).setListener(listener).setType(2).build().start();
        DownloadCanceller.getInstance().attach(listener, false);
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

    private void onDownloadComplete(DownloadTask downloadTask) {
        Context context = AppContext.getContext();
        if (context != null) {
            AppUtils.scanMediaFile(context, downloadTask.getFilePath());
            // The download count increases only on a successful completion, and only when the
            // application context is available.
            AppPrefs.getInstance(context).setDownloadCount(AppPrefs.getInstance(context).getDownloadCount() + 1);
            AppPrefs.getInstance(context).save(context);
            HistoryCache.getInstance().commitItem(context, downloadTask.getFilePath());
        }
    }

    private DownloadListener getListener() {
        if (listener == null) {
            listener = new DownloadListener() {
                long lastUpdate;

                @Override
                protected void onStart(DownloadTask downloadTask, int i, int i2) {
                }

                @Override
                protected void onProgressUpdate(DownloadTask downloadTask, int i, int i2) {
                    // throttle progress events to one per second
                    if (System.currentTimeMillis() - this.lastUpdate >= 1000) {
                        this.lastUpdate = System.currentTimeMillis();
                        // Arguments are passed as (i2, i), which is the reverse of the callback's
                        // order.
                        DownloadManager.this.onProgress((long) i2, (long) i);
                        EventBus.getDefault().post(new DownloadInfo(downloadTask));
                    }
                }

                @Override
                protected void onComplete(DownloadTask downloadTask) {
                    DownloadManager.this.onDownloadComplete(downloadTask);
                    EventBus.getDefault().post(new DownloadInfo(downloadTask));
                    WakeLockManager.getInstance().removeTask(downloadTask.getFilePath());
                    WakeLockManager.getInstance().releaseIfIdle();
                }

                @Override
                protected void onPaused(DownloadTask downloadTask, int i, int i2) {
                    EventBus.getDefault().post(new DownloadInfo(downloadTask));
                    WakeLockManager.getInstance().removeTask(downloadTask.getFilePath());
                    WakeLockManager.getInstance().releaseIfIdle();
                }

                @Override
                protected void onFailed(DownloadTask downloadTask, Throwable th) {
                    try {
                        // The wake lock is released and the failure logged only when the status is
                        // 2. For other statuses the failure is only printed.
                        if (downloadTask.getStatus() == 2) {
                            WakeLockManager.getInstance().removeTask(downloadTask.getFilePath());
                            WakeLockManager.getInstance().releaseIfIdle();
                            EventBus.getDefault().post(new DownloadInfo(downloadTask));
                            DownloadResultLogger.logDownloadFail(AppContext.getContext());
                        }
                        th.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                protected void onRemoved(DownloadTask downloadTask) {
                    EventBus.getDefault().post(new DownloadInfo(downloadTask));
                }

                @Override
                protected void onPending(DownloadTask downloadTask) {
                    EventBus.getDefault().post(new DownloadInfo(downloadTask));
                }

                @Override
                protected void onRestart(DownloadTask downloadTask, String str, boolean z, int i, int i2) {
                    super.onRestart(downloadTask, str, z, i, i2);
                }

                @Override
                protected void onError(DownloadTask downloadTask, Throwable th, int i, int i2) {
                    EventBus.getDefault().post(new DownloadInfo(downloadTask));
                }
            };
        }
        return listener;
    }
}
