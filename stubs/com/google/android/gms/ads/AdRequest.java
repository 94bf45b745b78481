/*
 * Stand-in for Google's Mobile Ads SDK: the ad request, which carries nothing here because the
 * stand-in never asks a server for ads.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
