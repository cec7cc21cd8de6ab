/*
 * Routes a picked or recorded video to the next editing screen according to
 * MainActivity.OPERATION_FLAG, and answers whether gallery ads should appear. Each route starts
 * one activity with the video path under "videouri" and "mp3" under "audiocodec". The two ad
 * checks read the purchase flag, network state and a stored gallery-ad flag, while the four
 * getters forward multi-ad settings from MyGetterSetter. All methods are static and keep no state
 * of their own; the counters live in stored preferences read and written through AdCode.
 */
package com.elvania.mutevideo.Utils;

import android.content.Context;
import android.content.Intent;

import com.elvania.MyAds.AdCode;
import com.elvania.MyAds.StaticFlagsForAds;
import com.elvania.mutevideo.Activity.MainActivity;
import com.elvania.mutevideo.Activity.PlayerMultiAudioActivity;
import com.elvania.mutevideo.Activity.PlayerSingleAudioActivity;
import com.elvania.mutevideo.Activity.VideoTrimedActivity;
import com.elvania.mutevideo.Models.MyGetterSetter;

import java.util.ArrayList;

public class appCode {

    /**
     * Every gallery pick bumps two counters before the next screen opens; selectedPosition is
     * not read.
     */
    public static void selectOnevideo(String videoPath, int selectedPosition, Context context) {
        // Counters are stored as strings, so each is read, converted with AdCode.stringToint,
        // incremented and written back; a stored "4" becomes "5".
        String p = AdCode.getPreferencesCustom (context, StaticFlagsForAds.Rating_InappCounter, "firstactivity");
        int n = AdCode.stringToint (p);
        n = n + 1;
        AdCode.setPreferencesCustom (context, StaticFlagsForAds.Rating_InappCounter, "" + n, "firstactivity");

        String inapp_counter = AdCode.getPreferencesCustom (context, StaticFlagsForAds.Inapp_counter, "firstactivity");
        int new_counter = AdCode.stringToint (inapp_counter);
        new_counter = new_counter + 1;
        AdCode.setPreferencesCustom (context, StaticFlagsForAds.Inapp_counter, "" + new_counter, "firstactivity");

        // Matching ignores case, so "MUTE" also opens the trimming screen; any value other than
        // the two named operations falls through to the single-audio player.
        if (MainActivity.OPERATION_FLAG.equalsIgnoreCase ("mute")) {
            Intent intent = new Intent (context, VideoTrimedActivity.class);
            intent.putExtra ("videouri", videoPath);
            intent.putExtra ("audiocodec", "mp3");
            context.startActivity (intent);
        } else if (MainActivity.OPERATION_FLAG.equalsIgnoreCase ("mixaudiotovideo")) {
            Intent intent = new Intent (context, PlayerMultiAudioActivity.class);
            intent.putExtra ("videouri", videoPath);
            intent.putExtra ("audiocodec", "mp3");
            context.startActivity (intent);
        } else {
            Intent intent = new Intent (context, PlayerSingleAudioActivity.class);
            intent.putExtra ("videouri", videoPath);
            intent.putExtra ("audiocodec", "mp3");
            context.startActivity (intent);

        }
    }

    /**
     * Unlike the gallery path, no counters are touched and there is no multi-audio route: a
     * "mixaudiotovideo" operation opens PlayerSingleAudioActivity here.
     */
    public static void selectOnevideobyCamera(String videoPath, Context context) {

        if (MainActivity.OPERATION_FLAG.equalsIgnoreCase ("mute")) {
            Intent intent = new Intent (context, VideoTrimedActivity.class);
            intent.putExtra ("videouri", videoPath);
            intent.putExtra ("audiocodec", "mp3");
            context.startActivity (intent);
        } else {
            Intent intent = new Intent (context, PlayerSingleAudioActivity.class);
            intent.putExtra ("videouri", videoPath);
            intent.putExtra ("audiocodec", "mp3");
            context.startActivity (intent);

        }
    }

    /**
     * Returns true only when an ad object exists, at least one video is listed, no purchase is
     * recorded, the device is online and the stored gallery-ad flag is true; every other
     * combination gives false. A null list throws at the size call once adObj is set.
     */
    public static boolean showfacebookAdsInputGallaryoutside(ArrayList allVideos,Context context) {
        boolean showads = false;
        if (MainActivity.adObj != null) {
             if (allVideos.size() >=1) {
                 boolean inApp = AdCode.toBoolean (AdCode.getPreferencesCustom (context, StaticFlagsForAds.purchaseFlag, "InApp"));
                 // A recorded purchase wins over the network and ad-flag checks, which are then
                 // not read.
                 if (inApp) {
                     showads = false;
                 } else if (!MainActivity.isOnline (context)) {
                     showads = false;
                 } else {
                     
                     boolean faceAdGarraryInput = AdCode.toBoolean (AdCode.getPreferencesCustom (context, StaticFlagsForAds.FaceboookInputGallery, "FaceboookInputGallery"));
                     if (faceAdGarraryInput==true){
                         showads = true;
                     }
                 }
             } else {
                 showads = false;
             }
         } else {
             showads = false;
         }
        return showads;
    }
    /**
     * Makes the same decision from the same preferences as showfacebookAdsInputGallaryoutside;
     * only the name differs.
     */
    public static boolean showfacebookAdsInputGallaryinside(ArrayList allVideos,Context context) {
        boolean showads = false;
        if (MainActivity.adObj != null) {
             if (allVideos.size() >=1) {
                 boolean inApp = AdCode.toBoolean (AdCode.getPreferencesCustom (context, StaticFlagsForAds.purchaseFlag, "InApp"));
                 if (inApp) {
                     showads = false;
                 } else if (!MainActivity.isOnline (context)) {
                     showads = false;
                 } else {

                     boolean faceAdGarraryInput = AdCode.toBoolean (AdCode.getPreferencesCustom (context, StaticFlagsForAds.FaceboookInputGallery, "FaceboookInputGallery"));
                     if (faceAdGarraryInput==true){
                         showads = true;
                     }
                 }
             } else {
                 showads = false;
             }
         } else {
             showads = false;
         }
        return showads;
    }

    /**
     * Each of these four getters reloads the settings through MyGetterSetter.getSettings on every
     * call; the Inside pair and the Outside pair read separate setting fields.
     */
    public static boolean getmultflagforgallaryInside(Context context) {
        boolean mulflag = MyGetterSetter.getSettings(context).get_Multy_ads_Inside();
        return mulflag;
    }
    public static int getmultflagCountforgallaryInside(Context context) {
        int mulflagcount = MyGetterSetter.getSettings(context).get_Multy_ads_counter_parse_Inside();
        return mulflagcount;
    }
    public static boolean getmultflagforgallaryOutside(Context context) {
        boolean mulflag = MyGetterSetter.getSettings(context).get_Multy_ads();
        return mulflag;
    }
    public static int getmultflagCountforgallaryOutside(Context context) {
        int mulflagcount = MyGetterSetter.getSettings(context).get_Multy_ads_counter_parse();
        return mulflagcount;
    }
}
