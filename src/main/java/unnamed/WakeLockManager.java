/*
 * Keeps one partial wake lock alive while download tasks are registered, behind a lazily created
 * shared instance. acquireWakeLock creates and holds the lock once. releaseIfIdle releases it only
 * when no task in activeTasks has a non-null value, then drops the reference so a later acquire
 * creates a fresh lock. DownloadFileUtils removes a task by its file path when a download is
 * deleted.
 */
package unnamed;

import android.content.Context;
import android.os.PowerManager;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;

public class WakeLockManager {
    private static WakeLockManager instance;
    /**
     * Keys are file paths, and hasActiveTasks counts only entries whose value is non-null.
     */
    private HashMap activeTasks = new HashMap();
    private PowerManager.WakeLock wakeLock;

    public static WakeLockManager getInstance() {
        if (instance == null) {
            instance = new WakeLockManager();
        }
        return instance;
    }

    public void removeTask(String path) {
        if (this.activeTasks != null && !TextUtils.isEmpty(path)) {
            this.activeTasks.remove(path);
        }
    }

    public void acquireWakeLock(Context context) {
        try {
            // A second call while a lock exists does nothing, so acquisitions are not counted.
            if (this.wakeLock == null) {
                PowerManager pm = (PowerManager) context.getSystemService("power");
                // acquire has no timeout, so only releaseIfIdle releases it.
                this.wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "instaget_background_run");
                this.wakeLock.acquire();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void releaseIfIdle() {
        try {
            if (!hasActiveTasks()) {
                if (this.wakeLock != null && this.wakeLock.isHeld()) {
                    this.wakeLock.release();
                }
                // The reference is cleared even if the lock was not held, so the next
                // acquireWakeLock builds a new lock.
                this.wakeLock = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean hasActiveTasks() {
        boolean retVal = false;
        if (this.activeTasks != null) {
            try {
                Iterator it = this.activeTasks.keySet().iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    // An entry stored with a null value does not keep the lock.
                    if (this.activeTasks.get(it.next()) != null) {
                        retVal = true;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return retVal;
    }
}
