// Stand-in for Google Play services: the Google+ client.
package com.google.android.gms.plus.internal;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.zzr;

/** The Google+ client; the stand-in never connects, so it keeps nothing. */
public final class zzh implements Api.zze {

    public zzh(Context context, Looper looper, zzr clientSettings, zzn session,
            GoogleApiClient.ConnectionCallbacks callbacks,
            GoogleApiClient.OnConnectionFailedListener listener) {
    }
}
