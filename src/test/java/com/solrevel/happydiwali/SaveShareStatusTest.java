/*
 * Robolectric test of SaveShareStatus opened with an android.resource uri for drawable i1. It
 * checks that the image view got that picture. The WhatsApp, Facebook and Instagram buttons must
 * each start a share aimed at that app's package, and the share button a chooser around an
 * untargeted share, all with the same uri. Finally, when no app can take them, each app button
 * must start nothing and toast no_app_found.
 */
package com.solrevel.happydiwali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import com.photoeditor.happydiwaligif.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SaveShareStatusTest {

    /** Job: shows the passed image, shares it to each app or through the chooser, reports a missing app. */
    @Test
    public void showsImageAndShares() {
        AppTestSupport.startProviders();
        Context context = RuntimeEnvironment.getApplication();
        Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.drawable.i1);
        SaveShareStatus activity = Robolectric.buildActivity(SaveShareStatus.class,
                new Intent(context, SaveShareStatus.class).putExtra("uri", uri)).setup().get();
        assertEquals(64, ((ImageView) activity.findViewById(R.id.shar_image)).getDrawable().getIntrinsicWidth());

        DownloadsTest.assertShare(DownloadsTest.shareFrom(activity, R.id.ivWhats), "com.whatsapp", uri);
        DownloadsTest.assertShare(DownloadsTest.shareFrom(activity, R.id.ivFb), "com.facebook.katana", uri);
        DownloadsTest.assertShare(DownloadsTest.shareFrom(activity, R.id.ivInsta), "com.instagram.android", uri);
        Intent chooser = DownloadsTest.shareFrom(activity, R.id.ivShare);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        DownloadsTest.assertShare(chooser.getParcelableExtra(Intent.EXTRA_INTENT), null, uri);

        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent that
        // no activity resolves, so the app buttons meet the no-app case.
        shadowOf(activity.getApplication()).checkActivities(true);
        for (int button : new int[]{R.id.ivWhats, R.id.ivFb, R.id.ivInsta}) {
            // Cleared for each button, so the toast checked comes from that button.
            ShadowToast.reset();
            assertNull(DownloadsTest.shareFrom(activity, button));
            assertEquals(activity.getString(R.string.no_app_found), ShadowToast.getTextOfLatestToast());
        }
    }
}
