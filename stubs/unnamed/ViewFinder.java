// Stand-in for ButterKnife's Utils: the view lookups that generated _ViewBinding classes make.
package unnamed;

import android.view.View;

/** The description who (the field or method that wants the view) is not used by this stand-in. */
public final class ViewFinder {
    private ViewFinder() {
    }

    /** Returns the view with id under source. */
    public static View find(View source, int id, String who) {
        return source.findViewById(id);
    }

    /** Returns the view with id under source as a cls. */
    public static <T> T find(View source, int id, String who, Class<T> cls) {
        return cls.cast(source.findViewById(id));
    }

    /** Returns view as a cls. */
    public static <T> T cast(View view, int id, String who, Class<T> cls) {
        return cls.cast(view);
    }
}
