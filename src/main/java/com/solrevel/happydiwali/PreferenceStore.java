/*
 * Static helpers that store and read string values in one private SharedPreferences file named by
 * AppUtils.prefsName.
 */
package com.solrevel.happydiwali;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    public static void savePref(Context context, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(AppUtils.prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(key, value);
        // apply updates the in-memory values at once and writes to disk in the background,
        // returning no success result.
        edit.apply();
    }

    public static String getPref(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(AppUtils.prefsName, Context.MODE_PRIVATE).getString(key, defaultValue);
    }


}
