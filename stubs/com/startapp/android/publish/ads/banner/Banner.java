// Stand-in for the StartApp SDK: the banner view.
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.view.View;

/** A banner: an empty view. */
public class Banner extends View {

    public Banner(Context context) {
        super(context);
    }
}
