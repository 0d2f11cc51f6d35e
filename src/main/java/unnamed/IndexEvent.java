package unnamed;

/**
 * Asks the main screen to show the tab at index.
 */
public class IndexEvent {
    public int index;

    /**
     * Stored as given; nothing here checks it against the number of tabs.
     */
    public IndexEvent(int index) {
        this.index = index;
    }
}
