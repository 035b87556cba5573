// Stand-in for FastSave (com.appizona.yehiahd.fastsave): objects kept as Gson JSON in a SharedPreferences file of its own.
package com.appizona.yehiahd.fastsave;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class FastSave {

    private static FastSave instance;
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    private FastSave(Context context) {
        prefs = context.getSharedPreferences("FastSave", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new FastSave(context.getApplicationContext());
    }

    /** The instance made by init. */
    public static FastSave getInstance() {
        return instance;
    }

    public void saveObject(String key, Object object) {
        prefs.edit().putString(key, gson.toJson(object)).apply();
    }

    /** The object saved under key, or null when there is none. */
    public <T> T getObject(String key, Class<T> classOfT) {
        String json = prefs.getString(key, null);
        return json == null ? null : gson.fromJson(json, classOfT);
    }

    /** Removes everything saved. */
    public void clearSession() {
        prefs.edit().clear().apply();
    }
}
