package unnamed;

import java.io.File;
import java.util.HashMap;

/**
 * Tells whether a path's file is there to repost or preview, remembered per path once seen.
 */
public class PlayableCache {
    private static PlayableCache instance;
    private final HashMap<String, Boolean> present = new HashMap<>();

    public static synchronized PlayableCache getInstance() {
        if (instance == null) {
            instance = new PlayableCache();
        }
        return instance;
    }

    public boolean isCached(String path) {
        return isPlayable(path);
    }

    public synchronized boolean isPlayable(String path) {
        Boolean there = present.get(path);
        // Only true is kept: an absent file is checked again each call, so one that appears later
        // is found, but one deleted after being seen still reads as present.
        if (there == null || !there) {
            // A null path is stored as false under the null key.
            there = path != null && new File(path).exists();
            present.put(path, there);
        }
        return there;
    }
}
