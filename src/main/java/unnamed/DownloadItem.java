/*
 * Holds the urls and text parsed for one post and derives its local file paths. A non-empty
 * videoUrl makes the media type 1, otherwise 0, and either path is an empty string when its url is
 * empty.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

public class DownloadItem {
    public String caption;
    public String imageUrl;
    public String subtitle;
    public String postUrl;
    public String hashTags;
    public String videoUrl;

    public String getImageFilePath(Context context) {
        return TextUtils.isEmpty(this.imageUrl) ? "" : AppUtils.getImagePath(context, this.imageUrl);
    }

    public int getMediaType() {
        return !TextUtils.isEmpty(this.videoUrl) ? 1 : 0;
    }

    public String getVideoFilePath(Context context) {
        return TextUtils.isEmpty(this.videoUrl) ? "" : AppUtils.getVideoPath(context, this.videoUrl);
    }
}
