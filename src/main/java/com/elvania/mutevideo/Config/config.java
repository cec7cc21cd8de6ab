/*
 * Holds app-wide static settings and helpers: the list of fragment titles with a matching fragment
 * factory, output folder paths, and checks that decide whether native ads appear in galleries.
 * Both gallery ad checks first refill the caller's ad list from MainActivity's shared native ad
 * manager. They then return true only when there is content, no purchase flag is set, the device
 * is online and the gallery ad preference is on. The remaining helpers read ad settings from
 * MyGetterSetter or delegate to AdCode.
 */
package com.elvania.mutevideo.Config;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.elvania.MyAds.AdCode;
import com.elvania.MyAds.StaticFlagsForAds;
import com.elvania.mutevideo.Activity.MainActivity;
import com.elvania.mutevideo.Activity.OutputActivity;
import com.elvania.mutevideo.Fragments.FragmentAddAudioToVideo;
import com.elvania.mutevideo.Fragments.FragmentMixing;
import com.elvania.mutevideo.Fragments.FragmentMuteVideo;
import com.elvania.mutevideo.Models.MyGetterSetter;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;

public class config {

    /**
     * The order of the titles must match the positions in getfragment: 0 for mute, 1 for add
     * audio, 2 for mixing.
     */
    public static ArrayList fragmentsArrayList = new ArrayList();

    public static String fragmentMenuOnDeleteButton = "false";


    //output folder names
    public static String fragmentAddAudioToVideoOutput = "Video Sound Editor/AddAudioToVideo";
    public static String fragmentMultiOutput = "Video Sound Editor/MixAudioToVideo";
    public static String fragmentMuteVideoOutput = "Video Sound Editor/MuteVideos";


    /**
     * Clears the list first so that repeated calls do not duplicate titles.
     */
    public static void addFragmentsinArraylist() {
        fragmentsArrayList.clear();//make array list empty

        fragmentsArrayList.add("Mute Video");
        fragmentsArrayList.add("Add Audio to Video");
        fragmentsArrayList.add("Mixing");

    }


    //fragment for the given position
    public static Fragment getfragment(int position) {
        // Any position outside 0 to 2 returns null, so callers must stay within the size of the
        // titles list.
        switch (position) {
            case 0:
                return new FragmentMuteVideo();
            case 1:
                return new FragmentAddAudioToVideo();
            case 2:
                return new FragmentMixing();
        }
        return null;

    }


    /**
     * Fills adob in place with up to get_Fb_request_Counter ads, keeping only non-null ads that
     * have a call-to-action. Any exception while collecting is swallowed and the checks still run.
     * Returns false when nothing is selected, the purchase flag is set, the device is offline, or
     * the FaceboookInputGallery preference is off.
     */
    public static boolean showfacebookAdsOutputGallary(ArrayList selectedItems, MyGetterSetter settings, List<NativeAd> adob, Context context) {
        try {//collect up to the requested number of loaded native ads
            if (MainActivity.nativeAdsManager != null && MainActivity.nativeAdsManager.isLoaded()) {
                if (adob != null) {
                    adob.clear();
                }
                // Example: with a counter of 3 and one ad lacking a call-to-action, adob ends up
                // holding 2 ads.
                for (int count = 0; count < settings.get_Fb_request_Counter(); count++) {
                    NativeAd nativeAd1 = MainActivity.nativeAdsManager.nextNativeAd();
                    if (nativeAd1 != null) {
                        if (nativeAd1.getAdCallToAction() != null) {
                            adob.add(nativeAd1);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }


        if (adob != null) {
            if (selectedItems.size() >= 1) {
                // The purchase flag is checked before connectivity and preference, so a purchase
                // turns off ads whatever else is set.
                boolean purFlag = AdCode.toBoolean(AdCode.getPreferencesCustom(context, StaticFlagsForAds.purchaseFlag, "InApp"));
                if (purFlag) {
                    return false;
                }
                if (!MainActivity.isOnline(context)) {
                    return false;
                }
                if (!AdCode.toBoolean(AdCode.getPreferencesCustom(context, StaticFlagsForAds.FaceboookInputGallery, "FaceboookInputGallery"))) {

                    return false;
                }
                return true;
            }
        }
        return false;
    }


    /**
     * Runs the same ad collection and checks as showfacebookAdsOutputGallary, but is gated on a
     * child count instead of selected items; a count of 0 returns false.
     */
    public static boolean showfacebookAdsInputGallery(int childCount, MyGetterSetter settings, List<NativeAd> adob, Context context) {
        try {//collect up to the requested number of loaded native ads
            if (MainActivity.nativeAdsManager != null && MainActivity.nativeAdsManager.isLoaded()) {
                if (adob != null) {
                    adob.clear();
                }
                for (int count = 0; count < settings.get_Fb_request_Counter(); count++) {
                    NativeAd nativeAd1 = MainActivity.nativeAdsManager.nextNativeAd();
                    if (nativeAd1 != null) {
                        if (nativeAd1.getAdCallToAction() != null) {
                            adob.add(nativeAd1);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }


        if (adob != null) {
            if (childCount >= 1) {
                boolean purFlag = AdCode.toBoolean(AdCode.getPreferencesCustom(context, StaticFlagsForAds.purchaseFlag, "InApp"));
                if (purFlag) {
                    return false;
                }
                if (!MainActivity.isOnline(context)) {
                    return false;
                }
                if (!AdCode.toBoolean(AdCode.getPreferencesCustom(context, StaticFlagsForAds.FaceboookInputGallery, "FaceboookInputGallery"))) {

                    return false;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * The multi-ad flag and the step count for the output gallery are read from saved settings on
     * every call, so changes take effect without a restart.
     */
    public static boolean getmultflagforOutputgallary(Context context) {
        return MyGetterSetter.getSettings(context).get_Multy_ads_Inside();
    }

    public static int getmultflagCountforOutputgallary(Context context) {
        return MyGetterSetter.getSettings(context).get_Multy_ads_counter_parse_Inside();
    }

    /**
     * Delegates to AdCode with code 110 and the Output_Activity tag.
     */
    public static void showBannerAndInterstitial(OutputActivity activity) {
        AdCode.ShowingAd(activity, 110, true, "Output_Activity");
    }


    public static void showMenu(Context activity) {
    }

}
