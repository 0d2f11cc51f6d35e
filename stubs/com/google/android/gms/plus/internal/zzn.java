// Stand-in for Google Play services: the Google+ session.
package com.google.android.gms.plus.internal;

/** What a Google+ client is built for; the stand-in client never uses it, so it keeps nothing. */
public final class zzn {

    public zzn(String accountName, String[] scopes, String[] visibleActions,
            String[] requiredFeatures, String packageName, String callingPackageName,
            String applicationName, PlusCommonExtras extras) {
    }
}
