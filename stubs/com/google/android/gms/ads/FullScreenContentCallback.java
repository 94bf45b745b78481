/*
 * Stand-in for Google's Mobile Ads SDK: callbacks of a full-screen ad (app-open, interstitial).
 * Nothing is ever shown by the stand-in, so they are never called.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
