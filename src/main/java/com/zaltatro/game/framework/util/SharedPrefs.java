/*
 * Eagerly created singleton that opens one named preferences file at a time; init must supply a
 * context before openPrefs, and getString and getInt read whichever file openPrefs opened last.
 */
package com.zaltatro.game.framework.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {

    private static SharedPrefs instance = new SharedPrefs();
    private Context context;
    private SharedPreferences prefs;

    private SharedPrefs() {
    }

    public static SharedPrefs getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    public SharedPreferences openPrefs(String prefsName, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        if (listener != null) {
            prefs.registerOnSharedPreferenceChangeListener(listener);
        }
        return prefs;
    }

    public String getString(String key) {
        // Absent keys give null here and 0 from getInt; both need openPrefs to have run first.
        return prefs.getString(key, null);
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }
}
