/*
 * Manages one shared interstitial ad with a minimum gap between shows taken from remote config.
 * getInstance refreshes the ad unit id on each call and, on first use, backdates the last-shown
 * time by one interval so the first showAd may display at once. showAd shows a loaded ad and calls
 * back on dismissal or failure, then schedules the next load to finish shortly before the interval
 * ends. In every other case it calls the callback at once so the caller can go on.
 */
package com.solrevel.happydiwali.ads;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.solrevel.happydiwali.DiwaliGifApplication;

public class InterstitialAdManager {
    private static String adUnitId;
    private static InterstitialAdManager instance;
    private com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd;
    private InterstitialCallback callback;
    /**
     * Static epoch-millisecond time used for the interval check; shared across the single
     * instance.
     */
    private static long lastShownTime;
    /**
     * Allows one retry after a failed load; reset only when an ad is shown.
     */
    private boolean isRetrying = false;

    private boolean isAdLoaded() {
        return interstitialAd != null;
    }

    public static InterstitialAdManager getInstance() {
        adUnitId = DiwaliGifApplication.config.getString("DWG_Interstitial");
        if (instance == null) {
            instance = new InterstitialAdManager();
            // Backdating by one interval makes the first check pass: now - lastShownTime equals
            // the interval, which satisfies >=.
            lastShownTime = System.currentTimeMillis() - getIntervalMillis();
        }
        return instance;
    }

    private static long getIntervalMillis() {
        return DiwaliGifApplication.config.getLong("MCG_InterstitialAd_interval");
    }

    private void scheduleLoad(Context context) {
        // For an interval of 60000 ms the timer runs 50000 ms, so the load starts 10 seconds
        // before the next show is allowed.
        long delay = getIntervalMillis() - 10000; // load 10 seconds before required
        new CountDownTimer(delay, 1000) {
            @Override
            public void onTick(long millisUntilFinished) { }

            @Override
            public void onFinish() {
                loadAd(context);
            }
        }.start();
    }

    public interface InterstitialCallback {
        void onFinished();
    }

    public void loadAd(Context context) {
        AdRequest adRequest = new AdRequest.Builder().build();
        com.google.android.gms.ads.interstitial.InterstitialAd.load(context, adUnitId, adRequest,
                new com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;

                        // Retries once; a second failure leaves interstitialAd null until another
                        // loadAd call.
                        if (!isRetrying) {
                            isRetrying = true;
                            loadAd(context);
                        }
                    }

                    @Override
                    public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd ad) {
                        interstitialAd = ad;
                    }
                }
        );
    }

    public void showAd(Activity activity, InterstitialCallback _callback) {

        long now = System.currentTimeMillis();
        // Checked against the time of the last actual display, which is set in onAdShowedFullScreenContent(), not when
        // showAd is called.
        if (now - lastShownTime >= getIntervalMillis()) {
            if (isAdLoaded()) {
                isRetrying = false;
                callback = _callback;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // callback holds the last caller passed to showAd, so a newer showAd call
                        // replaces whose onFinished runs here.
                        if (callback != null)
                            callback.onFinished();
                        scheduleLoad(activity);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        lastShownTime = now;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                        if (callback != null)
                            callback.onFinished();
                        scheduleLoad(activity);
                    }
                });

                interstitialAd.show(activity);
                // An ad shows once: the next show waits for a new one.
                interstitialAd = null;
                // Returning here leaves onFinished to the dismiss or failure callback instead of
                // calling it immediately.
                return;
            } else {
                // No ad is ready, so a load starts and the caller is released immediately below.
                loadAd(activity);
            }
        } else // can't show ad now
            callback = _callback;
        // Reached whenever no ad is shown, so the caller never waits on a load.
        _callback.onFinished();
    }
}
