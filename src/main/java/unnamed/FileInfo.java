/*
 * Serializable value object for one downloaded item, built by DownloadFileUtils.toFileInfo from a
 * history record and passed as the fileInfo extra to the preview screen. type decides how paths
 * and urls are read: 0 is an image, 1 a video with a cover image, and the other codes use url and
 * filePath directly. String fields start empty, and only getUrl, getFileName and getFilePath turn
 * a null set later into an empty string.
 */
package unnamed;

import java.io.Serializable;

public class FileInfo implements Serializable {
    private String caption = "";
    private long fileSize;
    /**
     * Holds the history record's date, which serves as the key for deleting that record.
     */
    private long id;
    private String imageUrl = "";
    private String owner = "";
    private int sourceType;
    private String hashTags = "";
    /**
     * The codes that the switches in DownloadFileUtils and AppUtils.shareFile check are 0 to 7 and
     * 100.
     */
    private int type;
    private String url = "";
    private String videoUrl = "";

    public long getId() {
        return this.id;
    }

    public String getUrl() {
        // Null-safe because deleteDownload compares it with clipboard text and puts it in the
        // DeleteEvent.
        return this.url == null ? "" : this.url;
    }

    public int getSourceType() {
        return this.sourceType;
    }

    private String fileName = "";

    private String filePath = "";

    public String getFileName() {
        return this.fileName == null ? "" : this.fileName;
    }

    public String getFilePath() {
        return this.filePath == null ? "" : this.filePath;
    }

    public int getType() {
        return this.type;
    }

    public String getHashTags() {
        return this.hashTags;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getCaption() {
        return this.caption;
    }

    public String getVideoUrl() {
        return this.videoUrl;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setHashTags(String hashTags) {
        this.hashTags = hashTags;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
