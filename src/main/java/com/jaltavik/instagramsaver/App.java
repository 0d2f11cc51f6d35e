/*
 * Prepares process-wide services at startup: the file downloader, a Realm store named
 * default.realm at schema version 0 that is deleted rather than migrated when its schema no longer
 * matches, and an AdConfig. attachBaseContext hands the application to AppContext before onCreate
 * runs, and onLowMemory clears Glide's in-memory cache.
 */
package com.jaltavik.instagramsaver;

import android.app.Application;
import android.content.Context;

import com.bumptech.glide.Glide;
import com.liulishuo.filedownloader.FileDownloader;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import unnamed.AdConfig;
import unnamed.AppContext;

public class App extends Application {

    AdConfig dataManager;

    @Override
    public void onCreate() {
        // Any failure here is only printed, so dataManager can stay null while startup carries on.
        try {
            FileDownloader.setup(this);
            Realm.init(this);
            RealmConfiguration config =
                    new RealmConfiguration.Builder()
                            .name("default.realm")
                            .schemaVersion(0L)
                            .deleteRealmIfMigrationNeeded()
                            .build();
            // Must run after Realm.init(this) initialises the store with this context.
            Realm.setDefaultConfiguration(config);
            dataManager = new AdConfig(this);
        }  catch (Exception e) {
            e.printStackTrace();
        }
        // The superclass call comes after setup, so the store is configured before it.
        super.onCreate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        AppContext.setContext(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Glide.get(this).clearMemory();
    }
}
