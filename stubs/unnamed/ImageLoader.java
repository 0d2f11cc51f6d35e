// Stand-in for the image-loading library: loads a file, a drawable resource, a content uri or an
// http(s) url into an ImageView, decoding with BitmapFactory, with a shared in-memory cache.
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Image loading: {@code ImageLoader.with(context).apply(options).load(src).into(view)}. Local
 * sources are decoded at once; urls are fetched on worker threads and set on the main thread,
 * unless a newer load has targeted the same view since.
 */
public class ImageLoader {
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 20000;
    private static final int MAX_REDIRECTS = 5;
    private static final int MAX_SIZE = 2048;

    private static volatile ImageLoader instance;

    private final LruCache<String, Bitmap> memory;
    private final ExecutorService network;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // The latest load of each view; touched on the main thread only.
    private final Map<ImageView, Object> latest = new WeakHashMap<>();

    private ImageLoader() {
        int cacheKb = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 1024 / 8);
        memory = new LruCache<String, Bitmap>(Math.max(1024, cacheKb)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return Math.max(1, value.getByteCount() / 1024);
            }
        };
        final AtomicInteger count = new AtomicInteger();
        ThreadPoolExecutor pool = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), runnable -> {
                    Thread thread = new Thread(runnable, "image-loader-" + count.incrementAndGet());
                    thread.setDaemon(true);
                    return thread;
                });
        pool.allowCoreThreadTimeOut(true);
        network = pool;
    }

    /** The loader, whose memory cache all requests share. */
    public static ImageLoader get(Context context) {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    /** Starts a request that uses this context's resources. */
    public static Request with(Context context) {
        return new Request(get(context), context);
    }

    /** Empties the memory cache. */
    public void clearMemory() {
        memory.evictAll();
    }

    /** One load: the options, the source and the view it goes into. */
    public static class Request {
        private final ImageLoader loader;
        private final Context context;
        private LoadOptions options = new LoadOptions();
        private Object source;

        Request(ImageLoader loader, Context context) {
            this.loader = loader;
            this.context = context;
        }

        public Request apply(LoadOptions options) {
            if (options != null) {
                this.options = options;
            }
            return this;
        }

        /**
         * The image: a file path, a file:, content: or android.resource: uri, an http(s) url, a
         * File, a Uri, or an Integer drawable resource id. Null or empty shows the error image.
         */
        public Request load(Object source) {
            this.source = source;
            return this;
        }

        /** Shows the image in the view; call on the main thread. */
        public void into(final ImageView view) {
            if (view == null) {
                return;
            }
            if (Looper.myLooper() != Looper.getMainLooper()) {
                loader.mainHandler.post(() -> into(view));
                return;
            }
            loader.load(context, options, source, view);
        }
    }

    private void load(Context context, LoadOptions options, Object source, ImageView view) {
        final Object token = new Object();
        latest.put(view, token);
        String key = keyOf(source);
        if (key == null) {
            showError(view, options);
            return;
        }
        Bitmap cached = memory.get(key);
        if (cached != null && !cached.isRecycled()) {
            view.setImageBitmap(cached);
            return;
        }
        String text = source instanceof String ? ((String) source).trim() : null;
        if (text != null && (text.startsWith("http://") || text.startsWith("https://"))) {
            showPlaceholder(view, options);
            final int maxSize = maxSize(context);
            network.execute(() -> {
                Bitmap bitmap = null;
                try {
                    bitmap = decodeBytes(fetch(text), maxSize);
                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                }
                final Bitmap result = bitmap;
                if (result != null) {
                    memory.put(key, result);
                }
                mainHandler.post(() -> {
                    if (latest.get(view) != token) {
                        // A newer load owns the view now.
                        return;
                    }
                    if (result != null) {
                        view.setImageBitmap(result);
                    } else {
                        showError(view, options);
                    }
                });
            });
            return;
        }
        if (source instanceof Integer) {
            int resId = (Integer) source;
            Bitmap bitmap = null;
            try {
                bitmap = decodeResource(context, resId, maxSize(context));
                if (bitmap == null) {
                    // Not a bitmap (a vector or other xml drawable): the framework draws it.
                    view.setImageResource(resId);
                    return;
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            show(view, options, key, bitmap);
            return;
        }
        Bitmap bitmap = null;
        try {
            bitmap = decodeLocal(context, source, maxSize(context));
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
        show(view, options, key, bitmap);
    }

    private void show(ImageView view, LoadOptions options, String key, Bitmap bitmap) {
        if (bitmap == null) {
            showError(view, options);
            return;
        }
        memory.put(key, bitmap);
        view.setImageBitmap(bitmap);
    }

    private static void showPlaceholder(ImageView view, LoadOptions options) {
        if (options.getPlaceholder() != 0) {
            view.setImageResource(options.getPlaceholder());
        } else {
            view.setImageDrawable(null);
        }
    }

    /** The error drawable, else the placeholder, else nothing. */
    private static void showError(ImageView view, LoadOptions options) {
        if (options.getError() != 0) {
            view.setImageResource(options.getError());
        } else {
            showPlaceholder(view, options);
        }
    }

    /**
     * The cache key of a source, or null when there is nothing to load. A file's key carries its
     * size and date, so a file written again at the same path is decoded again.
     */
    private static String keyOf(Object source) {
        if (source == null) {
            return null;
        }
        if (source instanceof Integer) {
            return "res:" + source;
        }
        if (source instanceof File) {
            return fileKey((File) source);
        }
        String text = source.toString().trim();
        if (text.isEmpty()) {
            return null;
        }
        if (text.startsWith("file://")) {
            return fileKey(new File(Uri.parse(text).getPath()));
        }
        if (text.contains("://")) {
            return text;
        }
        return fileKey(new File(text));
    }

    private static String fileKey(File file) {
        return "file:" + file.getAbsolutePath() + "@" + file.lastModified() + ":" + file.length();
    }

    /** Decodes a File, a path or a file:, content: or android.resource: uri. */
    private static Bitmap decodeLocal(Context context, Object source, int maxSize) throws IOException {
        File file;
        if (source instanceof File) {
            file = (File) source;
        } else {
            String text = source.toString().trim();
            if (text.startsWith("content://") || text.startsWith("android.resource://")) {
                Uri uri = Uri.parse(text);
                return decodeBytes(readAll(context.getContentResolver().openInputStream(uri)), maxSize);
            }
            file = text.startsWith("file://") ? new File(Uri.parse(text).getPath()) : new File(text);
        }
        if (!file.isFile()) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        if (bounds.outWidth > 0 && bounds.outHeight > 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, maxSize);
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            if (bitmap != null) {
                return bitmap;
            }
        }
        // Not an image: a video shows a frame.
        return videoFrame(file, maxSize);
    }

    private static Bitmap videoFrame(File file, int maxSize) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            Bitmap frame = retriever.getFrameAtTime();
            if (frame == null) {
                return null;
            }
            int largest = Math.max(frame.getWidth(), frame.getHeight());
            if (largest <= maxSize) {
                return frame;
            }
            float scale = maxSize / (float) largest;
            return Bitmap.createScaledBitmap(frame, Math.max(1, Math.round(frame.getWidth() * scale)),
                    Math.max(1, Math.round(frame.getHeight() * scale)), true);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
                // nothing to free
            }
        }
    }

    private static Bitmap decodeResource(Context context, int resId, int maxSize) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, maxSize);
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }

    private static Bitmap decodeBytes(byte[] data, int maxSize) {
        if (data == null || data.length == 0) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, maxSize);
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /** The largest power of two that keeps the image's longer side at least maxSize. */
    private static int sampleSize(int width, int height, int maxSize) {
        int largest = Math.max(width, height);
        int sample = 1;
        while (largest / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        return sample;
    }

    /** The longest side worth decoding: the screen's, at most MAX_SIZE. */
    private static int maxSize(Context context) {
        DisplayMetrics metrics = context == null ? null : context.getResources().getDisplayMetrics();
        if (metrics == null || metrics.widthPixels <= 0 || metrics.heightPixels <= 0) {
            return MAX_SIZE;
        }
        return Math.min(MAX_SIZE, Math.max(metrics.widthPixels, metrics.heightPixels));
    }

    /** GETs a url, following redirects (http to https included); null unless the answer is 2xx. */
    private static byte[] fetch(String address) throws IOException {
        URL url = new URL(address);
        for (int redirects = 0; redirects <= MAX_REDIRECTS; redirects++) {
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            try {
                conn.setConnectTimeout(CONNECT_TIMEOUT);
                conn.setReadTimeout(READ_TIMEOUT);
                conn.setInstanceFollowRedirects(false);
                int code = conn.getResponseCode();
                if (code >= 300 && code < 400 && conn.getHeaderField("Location") != null) {
                    url = new URL(url, conn.getHeaderField("Location"));
                    continue;
                }
                if (code < 200 || code >= 300) {
                    return null;
                }
                return readAll(conn.getInputStream());
            } finally {
                conn.disconnect();
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream stream) throws IOException {
        if (stream == null) {
            return null;
        }
        try (InputStream in = stream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
