package unnamed;

import android.content.Context;

/**
 * Holds the application context that App hands on, for code that runs without one.
 */
public class AppContext {
    /**
     * This is null until setContext is called, so readers must run after that.
     */
    private static Context context;

    public static void setContext(Context appContext) {
        context = appContext;
    }

    public static Context getContext() {
        return context;
    }
}
