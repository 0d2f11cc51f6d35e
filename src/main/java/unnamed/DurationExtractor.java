/*
 * Reads one metadata string from a media file through MediaMetadataRetriever, behind a lazily
 * created shared instance.
 */
package unnamed;

import android.content.Context;
import android.media.MediaMetadataRetriever;

public class DurationExtractor {
    private static DurationExtractor instance;

    public String extractDuration(Context context, String filePath) {
        String durationStr = null;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(filePath);
                // extractMetadata returns null when the file has no value for the requested key.
                durationStr = retriever.extractMetadata(7);
            } finally {
                // release runs even if setDataSource throws, and both Errors and Exceptions end in
                // a null result.
                retriever.release();
            }
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return durationStr;
    }

    public static DurationExtractor getInstance() {
        // The instance keeps no state, so it serves only as a shared handle.
        if (instance == null) {
            instance = new DurationExtractor();
        }
        return instance;
    }
}
