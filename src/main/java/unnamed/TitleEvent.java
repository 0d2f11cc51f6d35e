package unnamed;

/**
 * Carries a shared post link (title) for the download screen to fetch.
 */
public class TitleEvent {
    public String title;

    /**
     * The link text, stored unchecked; it may be null.
     */
    public TitleEvent(String title) {
        this.title = title;
    }
}
