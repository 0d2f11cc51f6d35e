/*
 * Lazily created shared instance holding two screen-name strings, both empty at first;
 * BaseFragment.onCreate writes screenName.
 */
package unnamed;

public class ScreenTracker {
    public static ScreenTracker instance = null;

    public String currentScreen = "";
    public String screenName = "";

    public static ScreenTracker getInstance() {
        if (instance == null) {
            instance = new ScreenTracker();
        }
        return instance;
    }
}
