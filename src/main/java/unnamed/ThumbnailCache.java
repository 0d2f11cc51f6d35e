/*
 * Caches bitmaps of the art embedded in media files, keyed by file path, in an LRU cache that may
 * hold up to one eighth of the maximum heap. On a miss the art is read with
 * MediaMetadataRetriever, decoded and cached. A separate static helper loads the icon of an APK
 * file that is not installed.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.util.LruCache;

public class ThumbnailCache {
   /**
    * The capacity is counted in kilobytes. Example: a maximum heap of 268435456 bytes gives 262144
    * KB, and one eighth of that is 32768 KB.
    */
   private LruCache bitmapCache = new LruCache((int) (Runtime.getRuntime().maxMemory() / 1024.0d / 8.0d)) {
        protected int sizeOfBitmap(String str, Bitmap bitmap) {
            // Each entry costs its byte count divided by 1024. A 512x512 ARGB_8888 bitmap is
            // 1048576 bytes, so it costs 1024 KB, and about 32 fit in the 32768 KB example.
            return (int) (bitmap.getByteCount() / 1024.0d);
        }

        @Override
        protected int sizeOf(Object obj, Object obj2) {
            return sizeOfBitmap((String) obj, (Bitmap) obj2);
        }
    };
    private static ThumbnailCache instance;

    public Bitmap getThumbnail(Context context, String path) {
        Bitmap bitmap = null;
        Object obj = this.bitmapCache.get(path);
        // A recycled bitmap counts as a miss, so it is read again and replaced in the cache.
        if (obj == null || ((Bitmap) obj).isRecycled()) {
            bitmap = extractEmbeddedArt(path);
            // Null results are not cached, so a file without embedded art is opened again on every
            // call.
            if (bitmap != null) {
                this.bitmapCache.put(path, bitmap);
            }
        } else {
            bitmap = (Bitmap) obj;
        }
        return bitmap;
    }

    public static ThumbnailCache getInstance() {
        if (instance == null) {
            instance = new ThumbnailCache();
        }
        return instance;
    }

    public static Drawable loadAppIcon(Context context, PackageManager packageManager, String apkPath) {
        Drawable drawable = null;
        PackageInfo packageArchiveInfo = packageManager.getPackageArchiveInfo(apkPath, 0);
        if (packageArchiveInfo != null) {
            ApplicationInfo applicationInfo = packageArchiveInfo.applicationInfo;
            // Both source paths are pointed at the archive so that loadIcon reads the icon from
            // the APK file itself.
            applicationInfo.sourceDir = apkPath;
            applicationInfo.publicSourceDir = apkPath;
            drawable = applicationInfo.loadIcon(packageManager);
        }
        return drawable;
    }

    private ThumbnailCache() {
    }

    private Bitmap extractEmbeddedArt(String path) {
        Bitmap bitmap = null;
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            byte[] embeddedPicture;
            try {
                mediaMetadataRetriever.setDataSource(path);
                embeddedPicture = mediaMetadataRetriever.getEmbeddedPicture();
            } finally {
                // The retriever is released in finally, before any decoding, so it is freed even
                // when setDataSource throws.
                mediaMetadataRetriever.release();
            }
            // A missing or empty picture leaves the result null, and no decode is attempted.
            if (embeddedPicture != null && embeddedPicture.length != 0) {
                bitmap = BitmapFactory.decodeByteArray(embeddedPicture, 0, embeddedPicture.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
