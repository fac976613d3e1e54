// Stand-in for the UniversalPreferences library: a typed key-value store kept in the app's
// default SharedPreferences file; each value keeps the type it was put with.
package com.zookey.universalpreferences;

import android.content.Context;
import android.content.SharedPreferences;

public final class UniversalPreferences {
    private static UniversalPreferences instance;

    private final SharedPreferences preferences;

    private UniversalPreferences(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName() + "_preferences",
                Context.MODE_PRIVATE);
    }

    public static synchronized void initialize(Context context) {
        instance = new UniversalPreferences(context.getApplicationContext() != null
                ? context.getApplicationContext() : context);
    }

    public static synchronized UniversalPreferences getInstance() {
        if (instance == null) {
            throw new IllegalStateException(
                    "UniversalPreferences.initialize(Context) was not called");
        }
        return instance;
    }

    /** Stores an Integer, String, Boolean, Long or Float under key; null removes the key. */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            throw new IllegalArgumentException("Unsupported value type for " + key + ": "
                    + value.getClass().getName());
        }
        editor.commit();
    }

    /** Returns the stored value with the type it was put with, or defaultValue when absent. */
    public Object get(String key, Object defaultValue) {
        Object value = preferences.getAll().get(key);
        return value != null ? value : defaultValue;
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }
}
