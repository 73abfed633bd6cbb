/*
 * Every read and write opens the same private preferences file by name, so a value saved anywhere
 * in the app is seen by every reader. Writes use apply, which updates memory at once and writes to
 * disk in the background.
 */
package com.evvelor.ncio2.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and profile values, in one shared-preferences file.
 */
public class PreferenceUtils {

    /**
     * Changing this name would leave every stored value behind in the old file.
     */
    private static final String NAME = "ncio2";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void savePreferences(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }

    public static void savePreferences(Context context, String key, int value) {
        get(context).edit().putInt(key, value).apply();
    }

    public static void savePreferences(Context context, String key, long value) {
        get(context).edit().putLong(key, value).apply();
    }

    /**
     * Returns null when the key was never saved.
     */
    public static String readStrPreferences(Context context, String key) {
        // Reading a key with the getter of a type other than the one it was saved with throws
        // ClassCastException.
        return get(context).getString(key, null);
    }

    public static int readIntPreferences(Context context, String key) {
        // A key that was never saved reads as 0.
        return get(context).getInt(key, 0);
    }

    public static boolean readBoolPreferences(Context context, String key) {
        // A key that was never saved reads as false.
        return get(context).getBoolean(key, false);
    }

    /**
     * remove works for a key of any type, not only a string one.
     */
    public static void removeStrPreferences(Context context, String key) {
        get(context).edit().remove(key).apply();
    }
}
