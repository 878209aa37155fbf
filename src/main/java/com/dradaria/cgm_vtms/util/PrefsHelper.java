/*
 * Wraps one named SharedPreferences file in private mode. Reads go straight to the file, while
 * puts wait in the editor until save().
 */
package com.dradaria.cgm_vtms.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's named shared preferences: values are read at once, and put values are kept by save().
 */
public class PrefsHelper {

    private final SharedPreferences preferences;
    private final SharedPreferences.Editor editor;

    private PrefsHelper(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * Each call builds a new helper with its own editor, so put and save must be called on the
     * same instance.
     */
    public static PrefsHelper getInstance(Context context, String name) {
        return new PrefsHelper(context, name);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
    }

    public void save() {
        // commit writes synchronously on the calling thread.
        editor.commit();
    }
}
