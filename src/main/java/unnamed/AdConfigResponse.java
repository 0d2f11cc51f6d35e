/*
 * Gson fills each field from the JSON key in its SerializedName annotation, and the getters only
 * return those values.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * The ad settings that the config endpoint returns for a package.
 */
public class AdConfigResponse {
    @SerializedName("admobEnable")
    private int adStatus;
    @SerializedName("adNetwork")
    private int adNetwork;
    @SerializedName("fbInterstitialId")
    private String facebookPlacementId;
    /**
     * The Java names differ from the JSON keys; the annotation, not the field name, ties a field
     * to its key.
     */
    @SerializedName("fbBannerId")
    private String extraAdId;

    public int getAdStatus() {
        return adStatus;
    }

    public int getAdNetwork() {
        return adNetwork;
    }

    public String getFacebookPlacementId() {
        return facebookPlacementId;
    }

    public String getExtraAdId() {
        return extraAdId;
    }
}
