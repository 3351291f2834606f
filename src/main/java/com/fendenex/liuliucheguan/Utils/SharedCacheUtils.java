/*
 * Stores string key-value pairs. Each call looks the file up through the Context passed in, so any
 * Context of the app reaches the same data.
 */
package com.fendenex.liuliucheguan.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings, all in one preferences file.
 */
public class SharedCacheUtils {
    private static final String FILE_NAME = "cg_cache";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply writes to disk asynchronously, but a getString right afterwards already sees the
        // new value in memory.
        getPreferences(context).edit().putString(key, value).apply();
    }
}
