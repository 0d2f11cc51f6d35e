// Stand-in for the Facebook Audience Network SDK: the common type of its ads.
package com.facebook.ads;

/** An ad object, handed back to listener callbacks. */
public interface Ad {
}
