/*
 * Reads and writes boolean flags in the app's default SharedPreferences. The key constants name
 * the first-boot and tutorial flags.
 */
package jp.co.fenvelin.android.gussurin.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPreferenceWrapper {

    public static final String KEY_FIRST_BOOT = "key_first_boot";
    public static final String KEY_SHOW_MUSIC_TUTORIAL = "key_show_music_tutorial";
    public static final String KEY_SHOW_FAVORITE_TUTORIAL = "key_show_favorite_tutorial";

    public static void saveBoolean(Context context, String key, boolean value) {
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
        // commit writes synchronously, so a getBoolean call right after this sees the new value.
        p.edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns defaultValue when the key has never been saved.
        return p.getBoolean(key, defaultValue);
    }

}
