// Stand-in for Google Play services: the Google+ API.
package com.google.android.gms.plus;

import java.util.HashSet;
import java.util.Set;

/** Holder of the Google+ API options. */
public final class Plus {
    private Plus() {
    }

    /** Options of the Google+ API. */
    public static final class PlusOptions {
        /** Requested visible actions. */
        final Set<String> a = new HashSet<>();
    }
}
