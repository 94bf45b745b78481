/*
 * Keeps one native ad ready and hands it to whoever asks through a callback. buildAdLoader must
 * run first, since loadAd does nothing while no loader exists. requestNativeAd delivers the cached
 * ad at once and starts loading the next, or, with nothing cached, reports unavailable and flags
 * that the next loaded ad should go straight to the callback. A failed load is retried once until
 * an ad is delivered again.
 */
package com.solrevel.happydiwali.ads;

import android.content.Context;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.solrevel.happydiwali.DiwaliGifApplication;

public class NativeAdManager {
    private static NativeAdManager instance;
    private static String adUnitId;
    private com.google.android.gms.ads.nativead.NativeAd nativeAd;
    private NativeAdCallback callback;
    private AdLoader adLoader;
    /**
     * Limits retries after a failure to one; cleared whenever an ad is delivered to a callback.
     */
    private boolean adFailedToLoad = false;
    /**
     * Set when a caller found no ad, so the next load is pushed to that caller as soon as it
     * arrives.
     */
    private boolean loadRequested = false;

    private boolean hasNativeAd() {
        return nativeAd != null;
    }

    public static NativeAdManager getInstance() {
        adUnitId = DiwaliGifApplication.config.getString("DWG_Native");
        if(instance == null)
            instance = new NativeAdManager();
        return instance;
    }

    private void loadAd() {
        // Skips the request while a load is already running, so overlapping requests do not start
        // parallel loads.
        if(adLoader != null && !adLoader.isLoading())
            adLoader.loadAd(new AdRequest.Builder().build());
    }

    public void buildAdLoader(Context context) {
        // Video in native ads starts with sound on.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();
        com.google.android.gms.ads.nativead.NativeAdOptions adOptions =
                new com.google.android.gms.ads.nativead.NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        adLoader = new AdLoader.Builder(context, adUnitId)
                .forNativeAd(new com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(com.google.android.gms.ads.nativead.NativeAd ad) {

                        // The ad is cached even when nobody is waiting, so a later requestNativeAd
                        // can use it.
                        nativeAd = ad;
                        if(callback != null && loadRequested) {
                            adFailedToLoad = false;
                            loadRequested = false;
                            callback.onAdLoaded(ad);
                            // Starts loading the next ad right after one is delivered.
                            loadAd();
                        }
                    }
                }).withAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        if(!adFailedToLoad) {
                            adFailedToLoad = true;
                            loadAd();
                        }
                    }
                }).withNativeAdOptions(adOptions).build();

        loadAd();
    }

    public void requestNativeAd(NativeAdCallback _callback, boolean priority) {
        // Only the latest callback is kept; an earlier waiting caller no longer receives a late
        // ad.
        callback = _callback;
        if(hasNativeAd()) {
            adFailedToLoad = false;
            loadRequested = false;
            // The cached ad stays in nativeAd after delivery until a new load replaces it.
            callback.onAdLoaded(nativeAd);
            loadAd();
        }
        else {
            loadRequested = true;
            loadAd();
            // The caller is told at once that no ad is ready; if the load succeeds, onAdLoaded on
            // this same callback is called later.
            callback.onAdUnavailable();
        }
    }

    public interface NativeAdCallback {
        void onAdLoaded(com.google.android.gms.ads.nativead.NativeAd ad);
        void onAdUnavailable();
    }
}
