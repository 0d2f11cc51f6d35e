// Stand-in for the Google Mobile Ads SDK: banner sizes.
package com.google.android.gms.ads;

/** Size of a banner AdView. */
public final class AdSize {
    public static final AdSize e = new AdSize();
}
