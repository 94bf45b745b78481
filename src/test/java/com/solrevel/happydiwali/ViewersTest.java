/*
 * Robolectric tests of GifViewActivity and ImageViewActivity, started as the gallery tabs start
 * them. start builds the intent with pos 1, the Data list and a status, then resumes the activity.
 * shown finds the pager page tagged 1 and its image view, and savedBytes reads back the single
 * image row a Save wrote. The save tests wait for the image to load, press Save and check the
 * saved file's name, folder and bytes.
 */
package com.solrevel.happydiwali;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.photoeditor.happydiwaligif.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ViewersTest {

    /**
     * pos is fixed at 1, so the second item is shown: the saves are compared with gif2, and Edit
     * expects i2.
     */
    private static <T extends Activity> T start(Class<T> type, String status, ArrayList<?> data) {
        AppTestSupport.startProviders();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra("pos", 1).putExtra("Data", data).putExtra("status", status);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static ArrayList<GifItem> items(int... ids) {
        ArrayList<GifItem> list = new ArrayList<>();
        for (int id : ids) {
            // Each GifItem gets its drawable id and an empty string as the second argument.
            list.add(new GifItem(id, ""));
        }
        return list;
    }

    private static ImageView shown(Activity activity) {
        // Finds the page by tag 1, the shown position, so pages must be tagged with their
        // position.
        return activity.findViewById(R.id.viewPager).findViewWithTag(1).findViewById(R.id.imgstatusdisplay);
    }

    /** Checks the one saved row and returns its bytes. */
    private static byte[] savedBytes(Activity activity, String suffix) throws Exception {
        // Exactly one row must exist, so each test may save only once. The display name serves as
        // the assertion message, and the bytes are read through a uri built from the collection
        // and the row's _id.
        try (Cursor c = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id", "_display_name", "relative_path"}, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertTrue(c.getString(1), c.getString(1).endsWith(suffix));
            assertEquals("DCIM/HappyDiwali", c.getString(2));
            Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getString(0));
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                return in.readAllBytes();
            }
        }
    }

    /** Job: Save in the GIF viewer writes the shown GIF's own bytes as a .gif into the app folder. */
    @Test
    public void gifViewerSavesShownGif() throws Exception {
        GifViewActivity activity = start(GifViewActivity.class, "1", items(R.drawable.gif1, R.drawable.gif2));
        assertTrue(AppTestSupport.idleUntil(() -> shown(activity).getDrawable() instanceof GifDrawable));
        activity.findViewById(R.id.btnSave).performClick();

        byte[] saved = savedBytes(activity, ".gif");
        // Every GIF file starts with GIF8. The full comparison with gif2's raw resource shows the
        // bytes are copied unchanged, not re-encoded.
        assertEquals("GIF8", new String(saved, 0, 4));
        assertArrayEquals(activity.getResources().openRawResource(R.drawable.gif2).readAllBytes(), saved);
        assertEquals(activity.getString(R.string.image_save_success), ShadowToast.getTextOfLatestToast());
    }

    /** Job: the image viewer saves the shown image as JPEG and Edit opens the editor on its drawable. */
    @Test
    public void imageViewerSavesJpegAndEdits() throws Exception {
        ImageViewActivity activity = start(ImageViewActivity.class, "1", items(R.drawable.i1, R.drawable.i2));
        assertTrue(AppTestSupport.idleUntil(() -> shown(activity).getDrawable() != null));
        activity.findViewById(R.id.btnSave).performClick();

        byte[] saved = savedBytes(activity, ".jpeg");
        // 0xFF 0xD8 is the JPEG start-of-image marker.
        assertEquals((byte) 0xFF, saved[0]);
        assertEquals((byte) 0xD8, saved[1]);
        assertEquals(activity.getString(R.string.image_save_success), ShadowToast.getTextOfLatestToast());

        View edit = activity.findViewById(R.id.btnEdit);
        assertEquals(View.VISIBLE, edit.getVisibility());
        edit.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditPhotoActivity.class.getName(), next.getComponent().getClassName());
        // Edit passes the shown item's drawable id as pos and the double_tap text as the message.
        assertEquals(R.drawable.i2, next.getIntExtra("pos", 0));
        assertEquals(activity.getString(R.string.double_tap), next.getStringExtra("message"));
    }

    /** Rule: online images (status "2") have no Edit button. */
    @Test
    public void onlineImagesCannotBeEdited() {
        ArrayList<FrameItem> data = new ArrayList<>();
        // An online item is a FrameItem whose value is a URL, opened with status "2".
        data.add(new FrameItem());
        data.get(0).setValue("https://example.com/1.png");
        ImageViewActivity activity = start(ImageViewActivity.class, "2", data);
        assertEquals(View.GONE, activity.findViewById(R.id.btnEdit).getVisibility());
    }
}
