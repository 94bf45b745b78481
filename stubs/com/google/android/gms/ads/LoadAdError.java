/*
 * Stand-in for Google's Mobile Ads SDK: the error a failed load reports. The stand-in never fills,
 * so every load ends with code 3, "No fill.".
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
