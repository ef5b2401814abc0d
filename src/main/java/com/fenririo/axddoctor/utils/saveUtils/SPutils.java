/*
 * Static helpers over one private preferences file, plus one key in the login screen's file. The
 * three clear methods each remove a fixed key group and leave every other key in place.
 */
package com.fenririo.axddoctor.utils.saveUtils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings. The login screen keeps the remembered account in its own file "axd".
 * clear: the logged-in doctor's session; loginclear: the remembered password of the login screen;
 * selfclear: the doctor's own display settings.
 */
public class SPutils {

    private static final String FILE_NAME = "axd_config";
    /**
     * The keys that logout removes through clear. A new session key must be added here for logout
     * to forget it.
     */
    private static final String[] SESSION_KEYS = {"user_id", "user_name", "user_sex", "guanli_permission", "auto_login", "token_hw"};
    /**
     * Display settings that selfclear resets.
     */
    private static final String[] SELF_KEYS = {"ecg_color_set", "is_kai_shen", "is_kai_ping"};

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveString(Context context, String key, String value) {
        // apply writes to disk in the background and returns at once. A read straight afterwards
        // already sees the value through the in-memory cache.
        sp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void clear(Context context) {
        remove(sp(context), SESSION_KEYS);
    }

    public static void loginclear(Context context) {
        // Targets the separate "axd" file and removes only the password, so the remembered account
        // stays.
        remove(context.getSharedPreferences("axd", Context.MODE_PRIVATE), new String[]{"pass_word"});
    }

    public static void selfclear(Context context) {
        remove(sp(context), SELF_KEYS);
    }

    /**
     * All removals go into one editor and one apply, so they land together. Keys that are absent
     * are ignored.
     */
    private static void remove(SharedPreferences preferences, String[] keys) {
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }
}
