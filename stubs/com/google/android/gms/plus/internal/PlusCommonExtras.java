// Stand-in for Google Play services: extras sent with Google+ requests.
package com.google.android.gms.plus.internal;

/** Extras sent with Google+ requests; the stand-in carries none. */
public final class PlusCommonExtras {
}
