/*
 * Reads and writes boolean flags in a single private SharedPreferences file named by PREFS_NAME.
 */
package common;

import android.content.Context;

/**
 * The app's boolean flags, one shared preferences store.
 */
public class PrefsHelper {
    public static final String PREFS_NAME = "app_prefs";

    public static boolean getBoolean(Context context, String key) {
        // Missing keys read as false.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        // apply writes in the background and returns at once.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
