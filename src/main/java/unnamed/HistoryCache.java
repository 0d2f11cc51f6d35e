/*
 * Keeps HistoryVo records that wait for a download, keyed by their target file path. Entries
 * arrive through addPending. commitItem writes an entry to history once its file exists and drops
 * it in every case. flushAll hands the remaining entries to DownloadFileUtils.restoreMissingFile
 * once per instance. The map is static, so every instance sees the same entries.
 */
package unnamed;

import android.content.Context;

import com.jaltavik.instagramsaver.vo.HistoryVo;

import java.io.File;
import java.util.HashMap;

public class HistoryCache {

    private static HistoryCache instance;

    private boolean isReady = true;
    private boolean isFlushed;

    private static HashMap pendingItems = new HashMap();

    public static HistoryCache getInstance() {
        if (instance == null) {
            instance = new HistoryCache();
        }
        return instance;
    }

    public void removeItem(String filePath) {
        if (pendingItems != null) {
            pendingItems.remove(filePath);
        }
    }

    public void addPending(Context context, HistoryVo vo) {
        if (pendingItems == null) {
            pendingItems = new HashMap();
        }
        if (vo != null) {
            String filePath = DownloadFileUtils.getFilePath(context, vo);
            // An entry is added only when its path is not already pending and no file exists there
            // yet. A second call for the same item, or one for an item already on disk, leaves the
            // map unchanged.
            if (!(pendingItems.containsKey(filePath) || new File(filePath).exists())) {
                pendingItems.put(DownloadFileUtils.getFilePath(context, vo), vo);
            }
        }
    }

    public void commitItem(Context context, String filePath) {
        if (pendingItems != null) {
            Object obj = pendingItems.get(filePath);
            // The entry is saved with status 2 only if the file is really on disk. The remove
            // below runs whether or not the save happened.
            if (obj != null && DownloadFileUtils.fileExists(context, (HistoryVo) obj)) {
                HistoryManager.getInstance(context).saveWithStatus((HistoryVo) obj, 2);
                HistoryManager.getInstance(context).updateHistory(context,(HistoryVo) obj);
            }
            pendingItems.remove(filePath);
        }
    }

    public void flushAll(Context context) {
        // This runs at most once per instance.
        if (this.isReady && !this.isFlushed) {
            this.isFlushed = true;
            if (pendingItems != null && pendingItems.size() > 0) {
                try {
                    // An exception from any entry ends the loop, so later entries are not restored
                    // in that pass.
                    for (Object obj : pendingItems.keySet()) {
                        Object obj2 = pendingItems.get(obj);
                        if (obj2 != null) {
                            DownloadFileUtils.restoreMissingFile(context, (HistoryVo) obj2);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public int size() {
        if (pendingItems == null) {
            // An empty map is recreated here, so size returns 0 rather than failing.
            pendingItems = new HashMap();
        }
        return pendingItems.size();
    }
}
