// Stand-in for the Facebook Audience Network SDK: the error passed to onError.
package com.facebook.ads;

/**
 * Why an ad failed. The stand-in ads never fail, so no instance is ever made.
 */
public final class AdError {
    private AdError() {
    }
}
