// Stand-in for the Facebook Audience Network SDK: banner sizes.
package com.facebook.ads;

/** Size of a banner AdView. */
public final class AdSize {
    /**
     * Carries no width or height, unlike the SDK's 300 by 250 size.
     */
    public static final AdSize RECTANGLE_HEIGHT_250 = new AdSize();
}
