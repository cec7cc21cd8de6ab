/*
 * Wraps one private SharedPreferences file behind a single instance that getSettings creates on
 * its first call. The constructor opens the file and keeps one Editor, which setViewType reuses
 * for writes. The getters read stored values and fall back to fixed defaults when a key was never
 * written. The string fields are the key names used for those lookups.
 */
package com.elvania.mutevideo.Models;

import android.content.Context;
import android.content.SharedPreferences;

public class MyGetterSetter {
    /**
     * Opened once per instance in the constructor; every getter reads from it.
     */
    private SharedPreferences appSharedPrefs;
    /**
     * Created once and kept for the instance's lifetime, so each write goes through the same
     * Editor.
     */
    private SharedPreferences.Editor prefsEditor;
    /**
     * Kept in a static field, so the instance lives as long as the class stays loaded.
     */
    private static MyGetterSetter settings;

    /**
     * The first caller's Context builds the instance; later calls return that same instance and
     * ignore their Context argument.
     */
    public static MyGetterSetter getSettings(Context context) {
        if (settings == null) {
            settings = new MyGetterSetter(context);
        }
        return settings;
    }

    /**
     * The constructor is public, so callers can also skip getSettings; each instance opens the
     * same preferences file name.
     */
    public MyGetterSetter(Context context) {
        // Instance field initializers, including VIDEO_TEXT_SETTINGS declared below, run before
        // this body, so the file name is already set here.
        this.appSharedPrefs = context.getSharedPreferences(VIDEO_TEXT_SETTINGS, Context.MODE_PRIVATE);
        this.prefsEditor = this.appSharedPrefs.edit();
    }

    /**
     * Name of the preferences file. MODE_PRIVATE in the constructor limits the file to this app.
     */
    private String VIDEO_TEXT_SETTINGS = "videosettings";

    /**
     * The strings from here down are key names inside that file; each getter's second argument is
     * what it returns when its key is absent.
     */
    private String Successflag = "Successflag";
    private String Faidin = "Faidin";

    private String viewType = "viewType";


    private String galleryMultyAds = "galleryMultyAds";
    private String galleryMultyAdsCounter = "galleryMultyAdsCounter";

    private String galleryMultyAdsInside = "galleryMultyAdsInside";
    private String galleryMultyAdsCounterInside = "galleryMultyAdsCounterInside";

    private String outputMultyAds = "outputMultyAds";
    private String outputMultyAdsCounter = "outputMultyAdsCounter";

    private String fbRequestCounter = "fbRequestCounter";


    private String FB_Reload_native_ads = "FB_Reload_native_ads";
    private String FB_Reload_native_ads_Counter_Firebase = "FB_Reload_native_ads_Counter_Firebase";
    private String FB_Reload_native_ads_Counter_App = "FB_Reload_native_ads_Counter_App";

    private String FB_Reload_native_ads_Init_Counter_Firebase = "Gallery_activity_native_ads_Init_Counter_Firebase";
    private String FB_Reload_native_ads_Init_Counter_App = "FB_Reload_native_ads_Init_Counter_App";


    private String Gallery_activity_native_ads = "Gallery_activity_native_ads";
    private String Gallery_activity_native_ads_Counter_Firebase = "Gallery_activity_native_ads_Counter_Firebase";
    private String Gallery_activity_native_ads_Counter_App = "Gallery_activity_native_ads_Counter_App";

    private String Gallery_activity_native_ads_Init_Counter_Firebase = "Gallery_activity_native_ads_Init_Counter_Firebase";
    private String Gallery_activity_native_ads_Init_Counter_App = "Gallery_activity_native_ads_Init_Counter_App";


    private String Gallery_Inside_activity_native_ads = "Gallery_Inside_activity_native_ads";
    private String Gallery_Inside_activity_native_ads_Counter_Firebase = "Gallery_Inside_activity_native_ads_Counter_Firebase";
    private String Gallery_Inside_activity_native_ads_Counter_App = "Gallery_Inside_activity_native_ads_Counter_App";

    private String Gallery_Inside_activity_native_ads_Init_Counter_Firebase = "Gallery_Inside_activity_native_ads_Init_Counter_Firebase";
    private String Gallery_Inside_activity_native_ads_Init_Counter_App = "Gallery_Inside_activity_native_ads_Init_Counter_App";


    private String Output_activity_native_ads = "Output_activity_native_ads";
    private String Output_activity_native_ads_Counter_Firebase = "Output_activity_native_ads_Counter_Firebase";
    private String Output_activity_native_ads_Counter_App = "Output_activity_native_ads_Counter_App";

    private String Output_activity_native_ads_Init_Counter_Firebase = "Output_activity_native_ads_Init_Counter_Firebase";
    private String Output_activity_native_ads_Init_Counter_App = "Output_activity_native_ads_Init_Counter_App";


    private String Progress_activity_native_ads = "Progress_activity_native_ads";
    private String Progress_activity_native_ads_Counter_Firebase = "Progress_activity_native_ads_Counter_Firebase";
    private String Progress_activity_native_ads_Counter_App = "Progress_activity_native_ads_Counter_App";

    private String Progress_activity_native_ads_Init_Counter_Firebase = "Progress_activity_native_ads_Init_Counter_Firebase";
    private String Progress_activity_native_ads_Init_Counter_App = "Progress_activity_native_ads_Init_Counter_App";

    private String Exit_activity_native_ads = "Exit_activity_native_ads";
    private String Exit_activity_native_ads_Counter_Firebase = "Exit_activity_native_ads_Counter_Firebase";
    private String Exit_activity_native_ads_Counter_App = "Exit_activity_native_ads_Counter_App";

    private String Exit_activity_native_ads_Init_Counter_Firebase = "Exit_activity_native_ads_Init_Counter_Firebase";
    private String Exit_activity_native_ads_Init_Counter_App = "Exit_activity_native_ads_Init_Counter_App";


    /**
     * commit saves to storage before it returns, so the calling thread waits for the write.
     */
    public void setViewType(int VideoTypeFlag) {
        this.prefsEditor.putInt(viewType, VideoTypeFlag).commit();
    }
    public int getViewType() {
        // Returns 1 until setViewType has stored a value.
        return this.appSharedPrefs.getInt(viewType, 1);
    }


    public boolean get_Multy_ads() {
        return this.appSharedPrefs.getBoolean(galleryMultyAds, false);
    }
    /**
     * Defaults to -1 when absent, while the inside counter below defaults to 20.
     */
    public int get_Multy_ads_counter_parse() {
        return this.appSharedPrefs.getInt(galleryMultyAdsCounter, -1);
    }

    public boolean get_Multy_ads_Inside() {
        return this.appSharedPrefs.getBoolean(galleryMultyAdsInside, false);
    }
    public int get_Multy_ads_counter_parse_Inside() {
        return this.appSharedPrefs.getInt(galleryMultyAdsCounterInside, 20);
    }
    public int get_Fb_request_Counter() {
        // Defaults to 1 when absent.
        return this.appSharedPrefs.getInt(fbRequestCounter, 1);
    }

}
