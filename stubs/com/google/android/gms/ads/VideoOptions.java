/*
 * Stand-in for Google's Mobile Ads SDK: video options of a native ad request. No video is ever
 * played, so the options hold nothing.
 */
package com.google.android.gms.ads;

public class VideoOptions {

    private VideoOptions() {
    }

    public static class Builder {

        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
