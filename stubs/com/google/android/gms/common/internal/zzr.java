// Stand-in for Google Play services: client settings.
package com.google.android.gms.common.internal;

import android.accounts.Account;

import java.util.Set;

/** Settings a client is built with: the signed-in account and the requested scopes. */
public final class zzr {
    private final Account account;
    private final Set<String> scopes;

    public zzr(Account account, Set<String> scopes) {
        this.account = account;
        this.scopes = scopes;
    }

    /** The account. */
    public Account c() {
        return account;
    }

    /** The requested scopes. */
    public Set<String> f() {
        return scopes;
    }
}
