// Stand-in for Glide, the image-loading library: its request options (the drawables shown while
// an image loads and when it cannot be loaded).
package com.bumptech.glide.request;

/** Options of an image load: placeholder and error drawables, as resource ids (0 = none). */
public class RequestOptions {
    private int placeholder;
    private int error;

    /** The drawable shown while the image loads. */
    public RequestOptions placeholder(int resId) {
        placeholder = resId;
        return this;
    }

    /** The drawable shown when the image cannot be loaded. */
    public RequestOptions error(int resId) {
        error = resId;
        return this;
    }

    /** The placeholder drawable's resource id, 0 for none. */
    public int getPlaceholderId() {
        return placeholder;
    }

    /** The error drawable's resource id, 0 for none. */
    public int getErrorId() {
        return error;
    }
}
