// Stand-in for the image-loading library: its request options (the drawables shown while an image
// loads and when it cannot be loaded).
package unnamed;

/** Options of an image load: placeholder and error drawables, as resource ids (0 = none). */
public class LoadOptions {
    int placeholder;
    int error;

    /** The drawable shown while the image loads. */
    public LoadOptions placeholder(int resId) {
        placeholder = resId;
        return this;
    }

    /** The drawable shown when the image cannot be loaded. */
    public LoadOptions error(int resId) {
        error = resId;
        return this;
    }
}
