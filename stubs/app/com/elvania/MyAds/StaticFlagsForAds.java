package com.elvania.MyAds;

/**
 * Stand-in for the maker's ad module (an ad service, not rebuilt here): the preference keys the
 * app reads. Nothing here ever records a purchase, so the app stays unpaid.
 */
public class StaticFlagsForAds {
    public static String purchaseFlag = "purchaseFlag";
    public static String FaceboookInputGallery = "FaceboookInputGallery";
    public static String Rating_InappCounter = "Rating_InappCounter";
    public static String Inapp_counter = "Inapp_counter";
}
