package unnamed;

import com.liulishuo.filedownloader.BaseDownloadTask;

/**
 * A download's state, posted on the event bus at each step of a BaseDownloadTask.
 */
public class DownloadInfo {
    /** The task's status: 1 pending, 6 started, 2 connected, 3 progress, -3 completed, -2 paused, -1 error. */
    public byte type;
    /** Bytes downloaded so far. */
    public long count;
    /** The full size in bytes; 0 while not known. */
    public long size;
    /** The task's file path. */
    public String title;

    public DownloadInfo(BaseDownloadTask task) {
        // This is a snapshot: the fields hold the task's values at construction and do not follow
        // later changes.
        this.type = task.getStatus();
        this.count = task.getSoFarBytes();
        this.size = task.getTotalBytes();
        this.title = task.getFilePath();
    }
}
