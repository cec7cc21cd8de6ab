package com.facebook.ads;

/**
 * Stand-in for the Audience Network SDK's native ad (an ad service, not rebuilt here). No ad is
 * ever loaded, so an ad reports itself not loaded and has no call to action.
 */
public class NativeAd {

    public String getAdCallToAction() {
        return null;
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean isAdInvalidated() {
        return true;
    }

    public void unregisterView() {
    }
}
