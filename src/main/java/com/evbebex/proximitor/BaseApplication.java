package com.evbebex.proximitor;

import android.app.Application;

import com.appizona.yehiahd.fastsave.FastSave;

import global.moko.support.MokoSupport;

import io.realm.Realm;

/**
 * Initialises the libraries the app uses before any screen starts: the local database, the saved
 * session and the beacon SDK.
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Realm.init(this);
        FastSave.init(this);
        MokoSupport.getInstance().init(this);
    }
}
