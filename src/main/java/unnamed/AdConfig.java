/*
 * Stores ad settings as key-value pairs in the app's private preferences file, one key per
 * setting; each setter commits at once and each getter falls back to a fixed default. Several
 * methods are aliases over the same keys. Ad status, ad mode and enabled all go through
 * admobEnable. setFacebookPlacementId and setExtraAdId write fbint and fbban. getAdType and
 * getProvider read adNetwork. Defaults are 0 for permission and adNetwork, 3 for admobEnable, and
 * placeholder strings for the two ids.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class AdConfig {
    private SharedPreferences prefs;

    public AdConfig(Context context) {
        // Every instance opens the same named file, so a value set through one AdConfig is read by
        // any other.
        prefs = context.getSharedPreferences("MySharedPreferences", Context.MODE_PRIVATE);
    }

    public void setPermission(int permission) {
        // commit() writes synchronously on the calling thread and its result is ignored; every
        // setter here does the same.
        prefs.edit().putInt("permission", permission).commit();
    }

    public int getPermission() {
        return prefs.getInt("permission", 0);
    }

    public void setAdmobEnable(int admobEnable) {
        prefs.edit().putInt("admobEnable", admobEnable).commit();
    }

    public int getAdmobEnable() {
        return prefs.getInt("admobEnable", 3);
    }

    public void setFbInterstitialId(String fbInterstitialId) {
        prefs.edit().putString("fbint", fbInterstitialId).commit();
    }

    public String getFbInterstitialId() {
        return prefs.getString("fbint", "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");
    }

    public void setFbBannerId(String fbBannerId) {
        prefs.edit().putString("fbban", fbBannerId).commit();
    }

    public String getFbBannerId() {
        return prefs.getString("fbban", "YOUR_FB_BANNER_PLACEMENT_ID");
    }

    /**
     * The ad status is the stored admobEnable; 1 shows ads. getAdMode and getEnabled read it too.
     */
    public void setAdStatus(int adStatus) {
        setAdmobEnable(adStatus);
    }

    public int getAdStatus() {
        return getAdmobEnable();
    }

    public int getAdMode() {
        return getAdmobEnable();
    }

    public int getEnabled() {
        return getAdmobEnable();
    }

    /**
     * The Facebook placement is the interstitial id; the extra ad id is the banner id.
     */
    public void setFacebookPlacementId(String placementId) {
        setFbInterstitialId(placementId);
    }

    public String getFacebookPlacementId() {
        return getFbInterstitialId();
    }

    public void setExtraAdId(String extraAdId) {
        setFbBannerId(extraAdId);
    }

    /**
     * The ad network: 0 AdMob, 1 Facebook, 2 StartApp. getAdType and getProvider read it too.
     */
    public void setAdNetwork(int adNetwork) {
        prefs.edit().putInt("adNetwork", adNetwork).commit();
    }

    public int getAdNetwork() {
        return prefs.getInt("adNetwork", 0);
    }

    public int getAdType() {
        return getAdNetwork();
    }

    public int getProvider() {
        return getAdNetwork();
    }
}
