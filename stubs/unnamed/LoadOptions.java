// Stand-in for the image-loading library: its request options (the drawables shown while an image
// loads and when it cannot be loaded).
package unnamed;

/**
 * Options of an image load: a placeholder and an error drawable, as resource ids (0 = none).
 */
public class LoadOptions {
    private int placeholderId;
    private int errorId;

    /** The drawable shown while the image loads. */
    public LoadOptions placeholder(int resId) {
        this.placeholderId = resId;
        return this;
    }

    /** The drawable shown when the image cannot be loaded. */
    public LoadOptions error(int resId) {
        this.errorId = resId;
        return this;
    }

    int getPlaceholder() {
        return placeholderId;
    }

    int getError() {
        return errorId;
    }
}
