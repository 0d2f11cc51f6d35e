// Stand-in for ButterKnife's Utils: the view lookups that generated _ViewBinding classes make.
package unnamed;

import android.content.res.Resources;
import android.view.View;

/**
 * Each lookup fails with an IllegalStateException naming the view's id and the description its
 * caller gives (the field or method that wanted it).
 */
public final class ViewFinder {
    private ViewFinder() {
    }

    /**
     * Returns the view with id under source.
     */
    public static View find(View source, int id, String who) {
        View view = source.findViewById(id);
        if (view != null) {
            return view;
        }
        throw new IllegalStateException("No view '" + idName(source, id) + "' (id " + id + ") for "
                + who + " in the layout.");
    }

    /**
     * Returns the view with id under source as a cls.
     */
    public static <T> T find(View source, int id, String who, Class<T> cls) {
        return cast(find(source, id, who), id, who, cls);
    }

    /**
     * Returns view, found under id, as a cls.
     */
    public static <T> T cast(View view, int id, String who, Class<T> cls) {
        try {
            return cls.cast(view);
        } catch (ClassCastException e) {
            throw new IllegalStateException("View '" + idName(view, id) + "' (id " + id + ") for " + who
                    + " is a " + view.getClass().getName() + ", not a " + cls.getName() + ".", e);
        }
    }

    private static String idName(View view, int id) {
        try {
            return view.getResources().getResourceEntryName(id);
        } catch (Resources.NotFoundException e) {
            return String.valueOf(id);
        }
    }
}
