package unnamed;

/**
 * Posted after a download is deleted: its id (the history date) and its page URL as name.
 */
public class DeleteEvent {
    /**
     * Both fields are set only by the constructor, but they are public and can still change.
     */
    public long id;
    public String name;

    public DeleteEvent(long id, String url) {
        this.id = id;
        this.name = url;
    }
}
