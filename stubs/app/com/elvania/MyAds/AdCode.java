package com.elvania.MyAds;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the maker's ad module (an ad service, not rebuilt here). Showing and reporting ads
 * do nothing; the preference helpers keep their values in plain SharedPreferences.
 */
public class AdCode {

    public static String activity_name = "";

    public static void ShowingAd(Activity activity, int adId, boolean showBanner, String activityName) {
    }

    public static void setQueryFire(Activity activity, String activityName) {
    }

    /**
     * Returns the stored string, or "" when the key was never set.
     */
    public static String getPreferencesCustom(Context context, String key, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void setPreferencesCustom(Context context, String key, String value, String file) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        editor.putString(key, value).commit();
    }

    /**
     * "12" gives 12; an empty or non-numeric string gives 0.
     */
    public static int stringToint(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Only "true", in any case, gives true.
     */
    public static boolean toBoolean(String value) {
        return Boolean.parseBoolean(value);
    }
}
