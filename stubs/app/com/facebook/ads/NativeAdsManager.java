package com.facebook.ads;

/**
 * Stand-in for the Audience Network SDK's ads manager (an ad service, not rebuilt here). It never
 * reaches an ad service: it is never loaded and hands out no ads.
 */
public class NativeAdsManager {

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }

    public boolean isLoaded() {
        return false;
    }

    public NativeAd nextNativeAd() {
        return null;
    }
}
