/*
 * Keeps one shared instance that stores and reads a single timestamp under latest_update_time in
 * the app's default SharedPreferences. getInstance(Context) must run first: until then the
 * no-argument getInstance returns null, and contexts passed in later calls are ignored.
 */
package com.easy.ads.cleaner.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

public final class UpdateTimeStore {

    public static final String KEY_LATEST_UPDATE_TIME = "latest_update_time";

    private Context context;

    private static UpdateTimeStore instance;

    private UpdateTimeStore(Context context) {
        this.context = context;
    }

    public static UpdateTimeStore getInstance(){
        return instance;
    }

    public static UpdateTimeStore getInstance(Context context) {
        if(instance == null){
            instance = new UpdateTimeStore(context);
        }

        return instance;
    }

    public void setLatestUpdateTime(long time) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(KEY_LATEST_UPDATE_TIME, time);
        // apply writes to disk asynchronously. commit is used only below API 9, where apply is
        // absent, and writes synchronously.
        boolean apply = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
        if(apply){
            editor.apply();
        }else{
            editor.commit();
        }
    }

    public long getLatestUpdateTime() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns 0 when no time was ever stored.
        return preferences.getLong(KEY_LATEST_UPDATE_TIME, 0);
    }

}
