// Stand-in for Google Play services: the description of a client API.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.internal.zzr;

/** Holder of the types an API builds its client with. */
public final class Api {
    private Api() {
    }

    /** Builds the client of an API. */
    public abstract static class zza {

        /** A fixed value the API reports to the framework. */
        public abstract int a();

        /** Builds the client for the given settings and options. */
        public abstract zze a(Context context, Looper looper, zzr clientSettings, Object options,
                GoogleApiClient.ConnectionCallbacks callbacks,
                GoogleApiClient.OnConnectionFailedListener listener);
    }

    /** A client built by {@link zza}. */
    public interface zze {
    }
}
