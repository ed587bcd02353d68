/*
 * Thin static wrappers over one private SharedPreferences file, "app_prefs", for string, boolean
 * and int values under keys such as BUSY, ANDROID_ID and USER_ID.
 */
package com.belbenor.forallnewfortuner.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SecurePreferences {

    public static final String BUSY = "busy";
    public static final String ANDROID_ID = "android_id";
    public static final String USER_ID = "user_id";

    /**
     * Every call opens the same named file, so values written through any Context are seen by all
     * readers in the app.
     */
    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public static void setPreference(String key, String value, Context context) {
        // apply() updates memory at once and writes to disk in the background. putString with null
        // removes the key, which is how SharedPrefsHelper forgets the user.
        preferences(context).edit().putString(key, value).apply();
    }

    public static String getPreference(String key, String defValue, Context context) {
        return preferences(context).getString(key, defValue);
    }

    public static void setPreferenceBoolean(String key, boolean value, Context context) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getPreferenceBoolean(String key, boolean defValue, Context context) {
        return preferences(context).getBoolean(key, defValue);
    }

    public static void setPreferenceInt(String key, int value, Context context) {
        preferences(context).edit().putInt(key, value).apply();
    }

    public static int getPreferenceInt(String key, int defValue, Context context) {
        return preferences(context).getInt(key, defValue);
    }
}
