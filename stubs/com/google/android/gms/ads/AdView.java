// Stand-in for the Google Mobile Ads SDK: the banner view.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A banner: an empty view. */
public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    /** Does nothing: the banner stays empty. */
    public void setAdSize(AdSize adSize) {
    }

    /** Does nothing: the banner stays empty. */
    public void setAdUnitId(String adUnitId) {
    }

    /** Does nothing: there is no ad to load. */
    public void loadAd(AdRequest request) {
    }
}
