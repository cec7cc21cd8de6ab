package com.elvania.ffmpeg;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The success flag of the running ffmpeg job, in the private "ffmpegsettings" preferences: the
 * screens store a start value, their receivers 1 (success) or 0 (failure), and their progress
 * threads poll it. Every read goes to the preferences, which commit() updates at once and which
 * may be read from any thread.
 */
public class Settings {
    private static final String FFMPEG_SETTINGS = "ffmpegsettings";
    private static final String SUCCESS_FLAG_VIDEO = "SuccessFlagVideo";
    private static Settings settings;
    private SharedPreferences appSharedPrefs;
    private SharedPreferences.Editor prefsEditor;

    /**
     * Lazy shared instance; later calls ignore their argument.
     */
    public static synchronized Settings getSettings(Context context) {
        if (settings == null) {
            settings = new Settings(context);
        }
        return settings;
    }

    private Settings(Context context) {
        this.appSharedPrefs = context.getSharedPreferences(FFMPEG_SETTINGS, Context.MODE_PRIVATE);
        this.prefsEditor = this.appSharedPrefs.edit();
    }

    public void SetSuccessFlagVideo(int flag) {
        this.prefsEditor.putInt(SUCCESS_FLAG_VIDEO, flag).commit();
    }

    public int getSuccessFlagVideo() {
        return this.appSharedPrefs.getInt(SUCCESS_FLAG_VIDEO, 0);
    }
}
