/*
 * Event holding a single url; ImageListAdapter posts one with an item's url.
 */
package unnamed;

public class UrlEvent {
    public String url;

    public UrlEvent(String url) {
        this.url = url;
    }
}
