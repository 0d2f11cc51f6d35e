package unnamed;

/**
 * Tells the download screen that a download failed.
 */
public class DownloadFailEvent {
}
