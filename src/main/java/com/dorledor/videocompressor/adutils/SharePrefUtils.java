/*
 * Wraps one static SharedPreferences instance, the app's default preferences, behind static typed
 * getters and setters. init must run before any other method, because each one reads mSharePref,
 * which is null until then. Each put opens its own editor and saves it with commit, which blocks
 * until the write finishes.
 */
package com.dorledor.videocompressor.adutils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.Keep;

@Keep
public class SharePrefUtils {

    private static SharedPreferences mSharePref;

    /**
     * The clear is queued with apply, which writes asynchronously. The commit that follows runs on
     * a new editor holding no changes.
     */
    public static void clearAll() {
        mSharePref.edit().clear().apply();
        mSharePref.edit().commit();
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = mSharePref.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void putInt(String key, int value) {
        SharedPreferences.Editor editor = mSharePref.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void putLong(String key, long value) {
        SharedPreferences.Editor editor = mSharePref.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static void putString(String key, String value) {
        SharedPreferences.Editor editor = mSharePref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return mSharePref.getBoolean(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return mSharePref.getInt(key, defaultValue);
    }

    public static long getLong(String key, long defaultValue) {
        return mSharePref.getLong(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        return mSharePref.getString(key, defaultValue);
    }

    /**
     * getDefaultSharedPreferences returns the package-wide default file, so any context gives the
     * same data. Calling init again only replaces the reference.
     */
    public static void init(Context context) {
        mSharePref = PreferenceManager.getDefaultSharedPreferences(context);
    }
}
