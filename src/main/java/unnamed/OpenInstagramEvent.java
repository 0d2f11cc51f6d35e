package unnamed;

/**
 * Asks the download screen to open Instagram.
 */
public class OpenInstagramEvent {
}
