// Stand-in for ButterKnife's Utils: the view lookups that generated _ViewBinding classes make.
package butterknife.internal;

import android.view.View;

/** The description who (the field or method that wants the view) is not used by this stand-in. */
public final class Utils {
    private Utils() {
    }

    /** Returns the view with id under source. */
    public static View findRequiredView(View source, int id, String who) {
        // Gives null for a missing id, where ButterKnife throws IllegalStateException.
        return source.findViewById(id);
    }

    /** Returns the view with id under source as a cls. */
    public static <T> T findRequiredViewAsType(View source, int id, String who, Class<T> cls) {
        return cls.cast(source.findViewById(id));
    }

    /** Returns view as a cls. */
    public static <T> T castView(View view, int id, String who, Class<T> cls) {
        return cls.cast(view);
    }
}
