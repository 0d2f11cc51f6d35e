/*
 * Supplies a client factory for an API entry: a() reports the fixed value 2, and the factory
 * method builds a zzn from the client settings, the option values and the app's package name, then
 * wraps it with the connection callbacks in a zzh.
 */
package com.google.android.gms.plus;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.zzr;
import com.google.android.gms.common.util.zzt;
import com.google.android.gms.plus.internal.PlusCommonExtras;
import com.google.android.gms.plus.internal.zzh;
import com.google.android.gms.plus.internal.zzn;

final class zzc extends Api.zza {
    @Override
    public final int a() {
        return 2;
    }

    @Override
    public final Api.zze a(Context context, Looper looper, zzr clientSettings, Object o, GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener listener) {
        // A null options object falls back to a default Plus.PlusOptions; any other value that is
        // not a Plus.PlusOptions makes the cast throw ClassCastException.
        Plus.PlusOptions options = o == null ? new Plus.PlusOptions() : (Plus.PlusOptions) o;
        // The package name fills two slots of zzn, and the collection in options.a is copied into
        // a new String array placed before an empty one.
        return new zzh(context,
                looper,
                clientSettings,
                new zzn(clientSettings.c().name,
                        zzt.a(clientSettings.f()),
                        options.a.toArray(new String[0]),
                        new String[0],
                        context.getPackageName(),
                        context.getPackageName(),
                        null,
                        new PlusCommonExtras()),
                callbacks,
                listener);
    }
}
