package unnamed;

/**
 * Carries the media type of a finished download: 0 image, otherwise video.
 */
public class DownloadTypeEvent {
    /**
     * This stays 0, meaning image, unless a sender sets it.
     */
    public int type;
}
