/*
 * Gson-mapped model of a remote settings response. Each field is filled from the JSON key in its
 * SerializedName, and keys absent from the JSON leave 0 or null. Only getters exist, so values
 * come solely from parsing.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class RemoteConfig {
    @SerializedName("youtube_api_key")
    private int youtubeApiKey;
    @SerializedName("strSeparatorYT")
    private String youtubeSeparator;
    @SerializedName("publisherid")
    private String publisherId;
    @SerializedName("admobEnable")
    private int admobEnable;

    public int getYoutubeApiKey() {
        return youtubeApiKey;
    }

    public String getYoutubeSeparator() {
        return youtubeSeparator;
    }

    public String getPublisherId() {
        return publisherId;
    }

    public int getAdmobEnable() {
        return admobEnable;
    }
}
