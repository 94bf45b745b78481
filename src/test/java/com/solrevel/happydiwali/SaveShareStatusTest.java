package com.solrevel.happydiwali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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

    private Uri uri;
    private SaveShareStatus activity;

    private Intent shareFrom(int button) {
        activity.findViewById(button).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private void assertShare(Intent intent, String app) {
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("image/gif", intent.getType());
        assertEquals(app, intent.getPackage());
        assertEquals(uri, intent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /** Job: shows the passed image, shares it to each app or through the chooser, reports a missing app. */
    @Test
    public void showsImageAndShares() {
        AppTestSupport.startProviders();
        Context context = RuntimeEnvironment.getApplication();
        uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.drawable.i1);
        activity = Robolectric.buildActivity(SaveShareStatus.class,
                new Intent(context, SaveShareStatus.class).putExtra("uri", uri)).setup().get();
        assertEquals(64, ((ImageView) activity.findViewById(R.id.shar_image)).getDrawable().getIntrinsicWidth());

        assertShare(shareFrom(R.id.ivWhats), "com.whatsapp");
        assertShare(shareFrom(R.id.ivFb), "com.facebook.katana");
        assertShare(shareFrom(R.id.ivInsta), "com.instagram.android");
        Intent chooser = shareFrom(R.id.ivShare);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertShare(chooser.getParcelableExtra(Intent.EXTRA_INTENT), null);

        shadowOf(activity.getApplication()).checkActivities(true);
        for (int button : new int[]{R.id.ivWhats, R.id.ivFb, R.id.ivInsta}) {
            ShadowToast.reset();
            assertNull(shareFrom(button));
            assertEquals(activity.getString(R.string.no_app_found), ShadowToast.getTextOfLatestToast());
        }
    }
}
