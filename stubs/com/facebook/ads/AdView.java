// Stand-in for the Facebook Audience Network SDK: the banner view.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** A banner: an empty view. */
public class AdView extends View {

    public AdView(Context context, String placementId, AdSize adSize) {
        // The placement id and size are not kept.
        super(context);
    }

    /** Does nothing: there is no ad to load. */
    public void loadAd() {
    }
}
