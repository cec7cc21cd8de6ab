package com.facebook.ads;

/**
 * Stand-in for the Audience Network SDK's ad error (an ad service, not rebuilt here).
 */
public class AdError {
}
