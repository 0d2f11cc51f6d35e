// Stand-in for Google Play services: collection helpers.
package com.google.android.gms.common.util;

import java.util.Collection;

public final class zzt {
    private zzt() {
    }

    /** The strings as an array, in iteration order. */
    public static String[] a(Collection<String> strings) {
        return strings.toArray(new String[0]);
    }
}
