/*
 * Stand-in for Google's Mobile Ads SDK: listener of an AdLoader's load.
 */
package com.google.android.gms.ads;

/**
 * The SDK class also has onAdLoaded and onAdClicked.
 */
public abstract class AdListener {

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
