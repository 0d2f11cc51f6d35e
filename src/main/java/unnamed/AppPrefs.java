package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The video play count and the finished download count, kept in the "app_prefs" file. The setters
 * change the counts in memory; save writes them.
 */
public class AppPrefs {
    /**
     * There is one instance per process, and later getInstance calls ignore their context.
     */
    private static AppPrefs instance;
    private int playCount;
    private int downloadCount;

    private AppPrefs(Context context) {
        // The counts are read once, when the instance is made. Missing keys start at 0.
        SharedPreferences prefs = prefs(context);
        playCount = prefs.getInt("play_count", 0);
        downloadCount = prefs.getInt("download_count", 0);
    }

    /**
     * Synchronized so two threads cannot each create an instance.
     */
    public static synchronized AppPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new AppPrefs(context);
        }
        return instance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    /**
     * Called after a video was played: the new play count is written.
     */
    public void onPlayCountUpdated(Context context) {
        // This writes both counts, so a download count changed in memory is saved as well.
        save(context);
    }

    /**
     * apply writes in the background, and both counts are always written together.
     */
    public void save(Context context) {
        prefs(context).edit()
                .putInt("play_count", playCount)
                .putInt("download_count", downloadCount)
                .apply();
    }
}
