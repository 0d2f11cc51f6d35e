// Stand-in for Google Play services: the Google+ client.
package com.google.android.gms.plus.internal;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.zzr;

/**
 * The Google+ client. The stand-in only keeps what it was built with; it never connects.
 */
public final class zzh implements Api.zze {
    private final Context context;
    private final Looper looper;
    private final zzr clientSettings;
    private final zzn session;
    private final GoogleApiClient.ConnectionCallbacks callbacks;
    private final GoogleApiClient.OnConnectionFailedListener listener;

    public zzh(Context context, Looper looper, zzr clientSettings, zzn session,
            GoogleApiClient.ConnectionCallbacks callbacks,
            GoogleApiClient.OnConnectionFailedListener listener) {
        this.context = context;
        this.looper = looper;
        this.clientSettings = clientSettings;
        this.session = session;
        this.callbacks = callbacks;
        this.listener = listener;
    }
}
