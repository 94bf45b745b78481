package com.solrevel.happydiwali.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.e_2;
import androidx.lifecycle.h;
import androidx.lifecycle.q;
import androidx.lifecycle.r;

import com.google.android.gms.ads.f;
import com.google.android.gms.ads.l;
import com.google.android.gms.ads.m;
import com.solrevel.happydiwali.DiwaliGifApplication;

import java.util.Date;

/**
 * Shows an app-open ad whenever the app comes to the foreground, and tracks the current activity
 * so the ad has somewhere to be shown.
 */
public class AppOpenManager implements h, Application.ActivityLifecycleCallbacks {

    private static final String LOG_TAG = "AppOpenManager";
    /**
     * Static, so it is shared by every instance; it is set only by the show callbacks below.
     */
    private static boolean isShowingAd = false;
    private final DiwaliGifApplication application;
    private com.google.android.gms.ads.w.a appOpenAd = null;
    private Activity currentActivity;
    private long loadTime = 0;
    private static String adUnitId = "";

    public AppOpenManager(DiwaliGifApplication application) {
        // A static field written through this, so each new instance replaces the unit id for all
        // of them.
        this.adUnitId = DiwaliGifApplication.config.h("DWG_openAds");
        this.application = application;
        this.application.registerActivityLifecycleCallbacks(this);
        // Registers for process-level lifecycle events, so onStart fires when the whole app
        // returns to the foreground, not on each activity change.
        r.j().b().a(this);
        loadAd();
    }

    private f createAdRequest() {
        return new f.a().c();
    }

    /**
     * Compares against loadTime, so with loadTime still 0 an unloaded ad always counts as stale.
     */
    private boolean wasLoadedWithin(long numHours) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        // For example, numHours 4 gives a limit of 14,400,000 ms.
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    public void loadAd() {
        // Skips a request while a fresh ad is held, which keeps repeated calls from stacking
        // loads.
        if (isAdAvailable()) {
            Log.d(LOG_TAG, "isAdAvailable.");
            return;
        }
        com.google.android.gms.ads.w.a.a_2 loadCallback =
                new com.google.android.gms.ads.w.a.a_2() {
                    @Override
                    public void b(com.google.android.gms.ads.w.a ad) {
                        appOpenAd = ad;
                        loadTime = (new Date()).getTime();
                    }

                    @Override
                    public void a(m loadAdError) {
                    
                    }
                };
        f request = createAdRequest();
        com.google.android.gms.ads.w.a.a(
                application, adUnitId, request,
                1,  // 1 = portrait orientation
                loadCallback);
    }

    public boolean isAdAvailable() {
        // A held ad older than four hours counts as unavailable and is loaded again.
        return appOpenAd != null && wasLoadedWithin(4);
    }

    public void showAdIfAvailable() {
        if (!isShowingAd && isAdAvailable()) {

            l fullScreenCallback =
                    new l() {

                        @Override
                        public void b() {

                            // The ad is cleared before reloading; without this isAdAvailable would
                            // stay true and loadAd would return at once.
                            appOpenAd = null;
                            isShowingAd = false;
                            loadAd();
                        }

                        @Override
                        public void c(com.google.android.gms.ads.a adError) {
                        }

                        @Override
                        public void e() {
                            isShowingAd = true;
                        }
                    };

            appOpenAd.b(fullScreenCallback);
            // With ads disabled the callback is still attached, but nothing is shown and
            // isShowingAd stays false.
            if (DiwaliGifApplication.adsEnabled)
                appOpenAd.c(currentActivity);

        } else {
            Log.d(LOG_TAG, "Can not show ad.");
            // A failed show attempt also triggers a load, so the next start may have an ad ready.
            loadAd();
        }
    }

    @q(e_2.b_2.ON_START)
    public void onStart() {
        Log.d(LOG_TAG, "call onStart");
        showAdIfAvailable();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Set on start and on resume so the ad is shown over whatever activity is in front.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears the reference on any destroy, even when a different activity is still in front.
        currentActivity = null;
    }
}
