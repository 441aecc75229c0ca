/*
 * The base class for settings stores kept in one private SharedPreferences file named prefName;
 * subclasses read and write booleans through the protected helpers.
 */
package com.zaltatro.iplay.wz.base;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class PreferenceStore {
    
    private Context context;
    private String prefName;
    private int mode;

    public PreferenceStore(Context context, String prefName) {
        this.context = context;
        this.prefName = prefName;
        mode = Context.MODE_PRIVATE;
    }

    /**
     * Looked up again on every call rather than cached; a null context throws NullPointerException
     * here.
     */
    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(prefName, mode);
    }

    protected boolean getBoolean(String name, boolean defaultValue) {
        return getPreferences().getBoolean(name, defaultValue);
    }

    protected boolean putBoolean(String name, boolean value) {
        // commit() writes synchronously and returns whether the write succeeded.
        return getPreferences().edit().putBoolean(name, value).commit();
    }
}
