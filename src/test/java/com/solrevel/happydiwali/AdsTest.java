package com.solrevel.happydiwali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.nativead.NativeAd;
import com.solrevel.happydiwali.ads.InterstitialAdManager;
import com.solrevel.happydiwali.ads.NativeAdManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Before
    public void setUp() {
        // Providers come first, so ProcessLifecycleOwner exists before any activity starts.
        AppTestSupport.startProviders();
    }

    /** Interstitial: with no ad loaded the caller's callback runs at once, so the screen goes on. */
    @Test
    public void interstitialWithoutAdRunsCallbackAtOnce() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AtomicInteger finished = new AtomicInteger();
        // The callback must run inside the call: the count is read with no looper idle.
        InterstitialAdManager.getInstance().showAd(activity, finished::incrementAndGet);
        assertEquals(1, finished.get());
    }

    /** App-open ad: the process ON_START reaches AppOpenManager.onStart when an activity starts. */
    @Test
    public void activityStartReachesAppOpenManager() throws ReflectiveOperationException {
        // Without the reset, the process may already count as started and would send no new
        // ON_START.
        freshProcess();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The only evidence is that log line; any entry under that tag with that message passes.
        assertTrue(ShadowLog.getLogsForTag("AppOpenManager").stream()
                .anyMatch(log -> log.msg.equals("call onStart")));
    }

    /**
     * Puts this JVM's one ProcessLifecycleOwner back in a new process' state, since earlier tests
     * left their activities started.
     */
    private static void freshProcess() throws ReflectiveOperationException {
        LifecycleOwner owner = ProcessLifecycleOwner.get();
        // Zero counters and both Sent flags true is the state after the process has stopped, so
        // the next start sends ON_START.
        for (String field : new String[]{"mStartedCounter", "mResumedCounter", "mPauseSent", "mStopSent"}) {
            Field counter = ProcessLifecycleOwner.class.getDeclaredField(field);
            counter.setAccessible(true);
            // Boxed as Object so each field gets its declared type: Boolean for the flags, Integer
            // for the counters.
            counter.set(owner, field.endsWith("Sent") ? (Object) true : (Object) 0);
        }
        ((LifecycleRegistry) owner.getLifecycle()).setCurrentState(Lifecycle.State.CREATED);
    }

    /** Native ad: a request while no ad is held reports onAdUnavailable and no ad. */
    @Test
    public void nativeRequestWithoutAdReportsUnavailable() {
        AtomicInteger unavailable = new AtomicInteger();
        AtomicInteger loaded = new AtomicInteger();
        NativeAdManager.getInstance().requestNativeAd(new NativeAdManager.NativeAdCallback() {
            @Override
            public void onAdLoaded(NativeAd ad) {
                loaded.incrementAndGet();
            }

            @Override
            public void onAdUnavailable() {
                unavailable.incrementAndGet();
            }
        }, false);
        // The callback runs within the call, so both counts are read with no looper idle.
        assertEquals(1, unavailable.get());
        assertEquals(0, loaded.get());
    }
}
