/*
 * Thin static wrappers over SharedPreferences reads and writes. Each save opens an editor, puts
 * one value and calls apply(), which updates the in-memory values at once and writes to disk in
 * the background. The one-argument-shorter saveString targets the default preferences of
 * MainApp.mContext, so that context has to be set before it is called.
 */
package com.mivilia.library.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.mivilia.ihome.app.home.MainApp;

/**
 * 功能：SharedPreferences 读写
 */
public class ConfigUtil {

    public static String getString(SharedPreferences sp, String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public static void saveString(SharedPreferences sp, String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    /**
     * 功能：写入默认的 SharedPreferences
     */
    public static void saveString(String key, String value) {
        saveString(PreferenceManager.getDefaultSharedPreferences(MainApp.mContext), key, value);
    }

    public static int getInt(SharedPreferences sp, String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public static void saveInt(SharedPreferences sp, String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    /**
     * A missing key reads as false; callers cannot pass another default.
     */
    public static boolean getBoolean(SharedPreferences sp, String key) {
        return sp.getBoolean(key, false);
    }

    public static void saveBoolean(SharedPreferences sp, String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
