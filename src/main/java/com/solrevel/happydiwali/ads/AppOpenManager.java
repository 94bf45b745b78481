/*
 * Loads and shows an app-open ad when the app comes to the foreground. The constructor reads the
 * ad unit id from remote config, registers for activity callbacks to track the current activity
 * and for process lifecycle events, then starts a first load. On each process ON_START,
 * showAdIfAvailable shows the cached ad if it is under four hours old and no ad is on screen, or
 * else starts a new load. Dismissing an ad clears the cache and loads the next one.
 */
package com.solrevel.happydiwali.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.solrevel.happydiwali.DiwaliGifApplication;

import java.util.Date;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    private static final String LOG_TAG = "AppOpenManager";
    /**
     * Static, so it is shared by every instance; it becomes true only once the ad is actually on
     * screen.
     */
    private static boolean isShowingAd = false;
    private final DiwaliGifApplication application;
    private com.google.android.gms.ads.appopen.AppOpenAd appOpenAd = null;
    /**
     * Updated on start and resume, cleared on destroy; the ad is shown on this activity.
     */
    private Activity currentActivity;
    /**
     * Epoch milliseconds of the last successful load; 0 until an ad arrives.
     */
    private long loadTime = 0;
    private static String adUnitId = "";

    public AppOpenManager(DiwaliGifApplication application) {
        // The ad unit id is read once here and kept in a static field for every later load.
        this.adUnitId = DiwaliGifApplication.config.getString("DWG_openAds");
        this.application = application;
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        loadAd();
    }

    private AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Compares the age of the cached ad with a limit in hours; for 4 hours the limit is 3,600,000
     * × 4 = 14,400,000 ms.
     */
    private boolean wasLoadedWithin(long numHours) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    public void loadAd() {
        // A fresh cached ad makes the load a no-op, so repeated calls do not stack requests.
        if (isAdAvailable()) {
            Log.d(LOG_TAG, "isAdAvailable.");
            return;
        }
        com.google.android.gms.ads.appopen.AppOpenAd.AppOpenAdLoadCallback loadCallback =
                new com.google.android.gms.ads.appopen.AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(com.google.android.gms.ads.appopen.AppOpenAd ad) {
                        // Storing the load time with the ad lets isAdAvailable reject it once it
                        // is four hours old.
                        appOpenAd = ad;
                        loadTime = (new Date()).getTime();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                    
                    }
                };
        AdRequest request = createAdRequest();
        com.google.android.gms.ads.appopen.AppOpenAd.load(
                application, adUnitId, request,
                1,  // 1 = portrait orientation
                loadCallback);
    }

    public boolean isAdAvailable() {
        return appOpenAd != null && wasLoadedWithin(4);
    }

    public void showAdIfAvailable() {
        // Showing requires both that no ad is on screen and that a cached ad under four hours old
        // exists.
        if (!isShowingAd && isAdAvailable()) {

            FullScreenContentCallback fullScreenCallback =
                    new FullScreenContentCallback() {

                        @Override
                        public void onAdDismissedFullScreenContent() {

                            // Clearing the reference before loadAd makes isAdAvailable false, so
                            // the load is not skipped.
                            appOpenAd = null;
                            isShowingAd = false;
                            loadAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            isShowingAd = true;
                        }
                    };

            appOpenAd.setFullScreenContentCallback(fullScreenCallback);
            // When ads are disabled the callback is attached but show is not called, so the cached
            // ad stays available.
            if (DiwaliGifApplication.adsEnabled)
                appOpenAd.show(currentActivity);

        } else {
            Log.d(LOG_TAG, "Can not show ad.");
            loadAd();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        Log.d(LOG_TAG, "call onStart");
        showAdIfAvailable();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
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
        currentActivity = null;
    }
}
