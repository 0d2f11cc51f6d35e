package unnamed;

/**
 * Asks the main screen to show the tab at position.
 */
public class PositionEvent {
    public int position;

    /**
     * Stored as given; nothing here checks it against the number of tabs.
     */
    public PositionEvent(int position) {
        this.position = position;
    }
}
