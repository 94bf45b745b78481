package com.solrevel.happydiwali.ads;

import android.content.Context;

import com.google.android.gms.ads.e_2;
import com.google.android.gms.ads.f;
import com.google.android.gms.ads.m;
import com.google.android.gms.ads.u;
import com.solrevel.happydiwali.DiwaliGifApplication;

/**
 * Shared native ad source that keeps one ad in hand and loads the next after handing it out.
 */
public class NativeAdManager {
    private static NativeAdManager instance;
    private static String adUnitId;
    private com.google.android.gms.ads.nativead.b_2 nativeAd;
    private NativeAdCallback callback;
    private e_2 adLoader;
    /**
     * Limits a failed load to one retry until a later success or request resets it.
     */
    private boolean adFailedToLoad = false;
    /**
     * Set when a caller asked while no ad was ready, so a late load can still be delivered to it.
     */
    private boolean loadRequested = false;

    private boolean hasNativeAd() {
        return nativeAd != null;
    }

    public static NativeAdManager getInstance() {
        adUnitId = DiwaliGifApplication.config.h("DWG_Native");
        if(instance == null)
            instance = new NativeAdManager();
        return instance;
    }

    private void loadAd() {
        // Does nothing before buildAdLoader, and does not start a second request while one is
        // loading.
        if(adLoader != null && !adLoader.a())
            adLoader.b(new f.a().c());
    }

    public void buildAdLoader(Context context) {
        u videoOptions = new u.a().b(false).a();
        com.google.android.gms.ads.nativead.c_2 adOptions =
                new com.google.android.gms.ads.nativead.c_2.a().g(videoOptions).a();

        adLoader = new e_2.a(context, adUnitId)
                .c(new com.google.android.gms.ads.nativead.b_2.c_2() {
                    @Override
                    public void a(com.google.android.gms.ads.nativead.b_2 ad) {

                        nativeAd = ad;
                        // A load nobody is waiting for is kept in nativeAd for the next request.
                        if(callback != null && loadRequested) {
                            adFailedToLoad = false;
                            loadRequested = false;
                            callback.onAdLoaded(ad);
                            // Requests a replacement at once, so the next request may find one
                            // ready.
                            loadAd();
                        }
                    }
                }).e(new com.google.android.gms.ads.c_2() {
                    @Override
                    public void o(m loadAdError) {
                        if(!adFailedToLoad) {
                            adFailedToLoad = true;
                            loadAd();
                        }
                    }
                }).g(adOptions).a();

        loadAd();
    }

    /**
     * The priority flag has no effect in this method.
     */
    public void requestNativeAd(NativeAdCallback _callback, boolean priority) {
        callback = _callback;
        if(hasNativeAd()) {
            adFailedToLoad = false;
            loadRequested = false;
            // The same held ad is handed out again until a new load replaces it.
            callback.onAdLoaded(nativeAd);
            loadAd();
        }
        else {
            loadRequested = true;
            loadAd();
            // Reports unavailable now; if the pending load succeeds, onAdLoaded may still follow
            // later on the same callback.
            callback.onAdUnavailable();
        }
    }

    public interface NativeAdCallback {
        void onAdLoaded(com.google.android.gms.ads.nativead.b_2 ad);
        void onAdUnavailable();
    }
}
