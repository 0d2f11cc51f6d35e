// Stand-in for Google Play services: the API client and its connection callbacks.
package com.google.android.gms.common.api;

/** Holder of the connection callback types. */
public abstract class GoogleApiClient {

    /** Told when a client connects or is suspended. */
    public interface ConnectionCallbacks {
    }

    /** Told when a client fails to connect. */
    public interface OnConnectionFailedListener {
    }
}
