/*
 * Keeps boolean flags in a private SharedPreferences file named after the app package, reached
 * through static methods by any caller. readBoolean treats a missing key as false, and writes go
 * through apply().
 */
package ru.vallelia.pilomaterial;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {
    public static boolean readBoolean(Context context, String key) {
        return readBooleanOrDefault(context, key, false);
    }

    public static boolean readBooleanOrDefault(Context context, String key, boolean defValue) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return prefs.getBoolean(key, defValue);
    }

    public static void writeBoolean(Context context, String key, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        prefs.edit().putBoolean(key, value).apply();
    }

    /**
     * Key strings for the stored unit, where true means inch, and for the first-launch flag.
     */
    public static class PreferenceKeys {
        public static String metricIsInchKey = "currentMetricIsInch";
        public static String firstLaunchKey = "firstLaunch";
    }
}
