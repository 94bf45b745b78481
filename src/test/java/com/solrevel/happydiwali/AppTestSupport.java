package com.solrevel.happydiwali;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.MediaStore;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.android.providers.media.MediaProvider;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/**
 * What a device has before the app's screens start: the providers Robolectric registers from the
 * manifest but does not create, and the device's media store.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    public static void startProviders() {
        // Creating this provider initialises ProcessLifecycleOwner, which the app-open check
        // relies on.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class,
                "com.photoeditor.happydiwaligif.lifecycle-process");
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    /**
     * Glide and the stand-ins answer on the main looper: runs it until done holds, for five seconds
     * at most, and returns done's last answer.
     */
    public static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        // 250 steps of 20 ms make the five-second limit; each sleep comes before the idle so work
        // from other threads can post first.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Asked once more, so a condition that turns true on the last step still counts.
        return done.getAsBoolean();
    }
}
