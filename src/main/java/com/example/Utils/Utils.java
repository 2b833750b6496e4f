package com.example.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings: string values in its SharedPreferences.
 */
public class Utils {

    private static final String PREFS = "DeleteMediaRecovery";

    public static void saveToUserDefaults(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Returns "" for a key never saved.
     */
    public static String getFromUserDefaults(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
    }
}
