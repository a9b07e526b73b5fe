package com.misavia.waveeffect.particlevideostatusmaker.Tech_Extera;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Boolean flags in the "Notifications" preferences, the file the settings screen writes
 * ("Notification_OnOFF" and "Notification" + category id). A key never written reads as true, so
 * every push shows until the user turns it off.
 */
public class Tech_StorePreferences {

    private static final String PREFS_NAME = "Notifications";

    public static boolean getPreference(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(key, true);
    }

    public static void setPreference(Context context, String key, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        preferences.edit().putBoolean(key, value).apply();
    }
}
