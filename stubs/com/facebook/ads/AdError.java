// Stand-in for the Facebook Audience Network SDK: the error passed to onError.
package com.facebook.ads;

/** Why an ad failed; the stand-in ads never fail. */
public final class AdError {
}
