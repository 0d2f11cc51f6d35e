// Stand-in for the StartApp SDK: the common type of its ads.
package com.startapp.android.publish.adsCommon;

/** An ad object, handed back to listener callbacks. */
public interface Ad {
}
