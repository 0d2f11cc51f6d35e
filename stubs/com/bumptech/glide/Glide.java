// Stand-in for Glide, the image-loading library: loads a file, a drawable resource or an http(s)
// url into an ImageView, decoding with BitmapFactory, with a shared in-memory cache.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One image load, {@code Glide.with(context).apply(options).load(source).into(view)}. Files and
 * resources are decoded at once; urls are fetched on worker threads and set on the main thread
 * unless a newer load has targeted the same view since.
 */
public class Glide {
    // Keyed by source, sized in KB: an eighth of the heap.
    private static final LruCache<Object, Bitmap> CACHE =
            new LruCache<Object, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8192)) {
                @Override
                protected int sizeOf(Object key, Bitmap value) {
                    return value.getByteCount() / 1024 + 1;
                }
            };
    private static final ExecutorService WORKERS = Executors.newFixedThreadPool(3, r -> {
        Thread thread = new Thread(r, "image-loader");
        thread.setDaemon(true);
        return thread;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    // The latest load of each view; used on the main thread only.
    private static final Map<ImageView, Glide> LATEST = new WeakHashMap<>();

    private final Context context;
    private RequestOptions options = new RequestOptions();
    private Object source;

    private Glide(Context context) {
        this.context = context;
    }

    /** A loader whose clearMemory() empties the cache all loads share. */
    public static Glide get(Context context) {
        return new Glide(context);
    }

    /** Starts a load that uses this context's resources. */
    public static Glide with(Context context) {
        return new Glide(context);
    }

    public void clearMemory() {
        CACHE.evictAll();
    }

    public Glide apply(RequestOptions options) {
        this.options = options;
        return this;
    }

    /** The image: a file path or http(s) url, a File, or an Integer drawable id. */
    public Glide load(Object source) {
        this.source = source;
        return this;
    }

    /** Shows the image in the view, or the error drawable if there is none; on the main thread. */
    public void into(ImageView view) {
        // There is no main-thread check here; Glide throws IllegalArgumentException when into is
        // called from another thread.
        LATEST.put(view, this);
        Bitmap cached = source == null ? null : CACHE.get(source);
        if (cached != null) {
            view.setImageBitmap(cached);
        } else if (source == null || source.toString().isEmpty()) {
            view.setImageResource(options.getErrorId());
        } else if (source.toString().startsWith("http")) {
            view.setImageResource(options.getPlaceholderId());
            WORKERS.execute(() -> {
                Bitmap bitmap = decode();
                MAIN.post(() -> {
                    if (LATEST.get(view) == this) {
                        show(view, bitmap);
                    }
                });
            });
        } else {
            // Decodes on the calling thread, unlike Glide, which decodes every source off the main
            // thread.
            show(view, decode());
        }
    }

    /**
     * Decodes the source and caches it; null when it cannot be had. A missing file is checked for, as
     * Robolectric's decodeFile makes a bitmap for any path.
     */
    private Bitmap decode() {
        String text = source.toString();
        Bitmap bitmap = source instanceof Integer
                ? BitmapFactory.decodeResource(context.getResources(), (Integer) source)
                : text.startsWith("http") ? fetch(text)
                : new File(text).isFile() ? BitmapFactory.decodeFile(text) : null;
        if (bitmap != null) {
            CACHE.put(source, bitmap);
        }
        return bitmap;
    }

    private void show(ImageView view, Bitmap bitmap) {
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else {
            view.setImageResource(options.getErrorId());
        }
    }

    /** GETs and decodes a url; null unless the answer is 2xx and an image. */
    private static Bitmap fetch(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = conn.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                conn.disconnect();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
