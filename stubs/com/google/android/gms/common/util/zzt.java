// Stand-in for Google Play services: collection helpers.
package com.google.android.gms.common.util;

import java.util.Collection;

/**
 * Collection helpers.
 */
public final class zzt {
    private zzt() {
    }

    /**
     * The scopes as an array, in iteration order.
     */
    public static String[] a(Collection<String> scopes) {
        return scopes.toArray(new String[0]);
    }
}
