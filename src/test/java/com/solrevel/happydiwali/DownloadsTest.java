/*
 * Robolectric tests for the Downloads tab and the viewer it opens. save inserts real files into
 * the media store. downloadLists then starts MainActivity, moves the pager to the Downloads page
 * and collects the views of the Gif and Images child fragments. Checks cover adapter counts,
 * empty-view visibility, started intents and DiwaliGifApplication.mediaUris. The share test sets
 * mediaUris directly and reads the intents each share button starts. Providers are registered in
 * setUp before any activity starts, because the lists query the media store as they are built.
 */
package com.solrevel.happydiwali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.providers.media.MediaProvider;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.photoeditor.happydiwaligif.R;
import com.solrevel.happydiwali.gallery.DownloadTabsFragment;
import com.solrevel.happydiwali.gallery.GifListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    /**
     * The application context's content resolver is used both for saving and for deleting rows.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // MainActivity and the lists query the media store, so the provider has to be registered
        // before each test starts them.
        AppTestSupport.startProviders();
    }

    /** Saves a file into DCIM/HappyDiwali the way the viewers do, modified at the given second. */
    private Uri save(String name, long modified, int drawable) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        // The MIME subtype is the name after its first two characters, so names need a one-letter
        // stem. For example, "c.gif" gives "image/gif" and "d.jpeg" gives "image/jpeg".
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/" + name.substring(2));
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/HappyDiwali");
        // DATE_MODIFIED is in seconds; the tests choose it to fix the list order.
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, modified);
        // insert returns the new row's uri, and the raw resource's bytes are then copied into it.
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (InputStream in = context.getResources().openRawResource(drawable);
             OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            out.write(in.readAllBytes());
        }
        return uri;
    }

    /** The Gif and Images lists of the Downloads tab. */
    private static View[] downloadLists() {
        // Page 3 is the fourth tab, Downloads. Idling runs the posted fragment work so that the
        // child fragments and their views exist before they are collected.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.mainPager)).setCurrentItem(3);
        shadowOf(main.getMainLooper()).idle();
        View[] lists = new View[2];
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DownloadTabsFragment) {
                for (Fragment child : f.getChildFragmentManager().getFragments()) {
                    // A GifListFragment goes to slot 0 and any other child goes to slot 1.
                    lists[child instanceof GifListFragment ? 0 : 1] = child.getView();
                }
            }
        }
        return lists;
    }

    private static int count(View list) {
        // Throws if the list has no adapter, so this is only called on lists expected to show
        // items.
        return ((RecyclerView) list.findViewById(R.id.mRecycleview)).getAdapter().getItemCount();
    }

    /** Taps the first item of a list and returns the viewer it opens. */
    private static Intent tapFirst(View list) {
        RecyclerView recycler = list.findViewById(R.id.mRecycleview);
        // The item must already be laid out, or findViewHolderForAdapterPosition returns null.
        recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivImage).performClick();
        // getNextStartedActivity also removes the intent, so each tap is read once.
        return shadowOf((Activity) recycler.getContext()).getNextStartedActivity();
    }

    /** The media store, keeping each cursor that it hands out to the main thread (not Glide's). */
    public static class TrackingMediaProvider extends MediaProvider {
        /**
         * A concurrent list, since queries may run while the test iterates it.
         */
        final List<Cursor> cursors = new CopyOnWriteArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            Cursor cursor = super.query(uri, projection, selection, args, order);
            // Only main-looper queries are recorded; cursors opened on other threads are not
            // checked.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                cursors.add(cursor);
            }
            return cursor;
        }
    }

    /**
     * Job: the Gif list shows saved GIFs newest first, Images only JPEGs, each closing the media
     * store's cursors; a tap opens the viewer.
     */
    @Test
    public void downloadsListSavedFilesAndOpenViewer() throws Exception {
        // Registering this subclass under the same authority replaces the provider from setUp, so
        // the lists' queries pass through it.
        TrackingMediaProvider media = Robolectric.setupContentProvider(TrackingMediaProvider.class, MediaStore.AUTHORITY);
        // Trace: GIFs at 300 and 100 give the Gif list [c.gif, a.gif]. The PNG at 200 appears in
        // neither list. The JPEG at 400 is the only entry in Images.
        Uri newGif = save("c.gif", 300, R.drawable.gif2);
        save("b.png", 200, R.drawable.i1);
        Uri oldGif = save("a.gif", 100, R.drawable.gif1);
        Uri jpeg = save("d.jpeg", 400, R.drawable.i2);
        View[] lists = downloadLists();
        // A null cursor is allowed; any non-null one must already be closed by the list code.
        for (Cursor cursor : media.cursors) {
            assertTrue(cursor == null || cursor.isClosed());
        }

        // lldownloadfile is the empty view, hidden once files are listed.
        assertEquals(View.GONE, lists[0].findViewById(R.id.lldownloadfile).getVisibility());
        assertEquals(2, count(lists[0]));
        Intent gifViewer = tapFirst(lists[0]);
        assertEquals(DownloadedImageDisplay.class.getName(), gifViewer.getComponent().getClassName());
        // The tap stores the list's uris, in display order, as mediaUris, and passes the tapped
        // index as "pos".
        assertEquals(Arrays.asList(newGif, oldGif), DiwaliGifApplication.mediaUris);
        assertEquals(0, gifViewer.getIntExtra("pos", -1));
        assertEquals("GIF", gifViewer.getStringExtra("type"));
        // The GIF loads asynchronously, so idleUntil pumps the main looper until the ImageView
        // holds a GifDrawable.
        DownloadedImageDisplay display = Robolectric.buildActivity(DownloadedImageDisplay.class, gifViewer).setup().get();
        assertTrue(AppTestSupport.idleUntil(() -> ((ImageView) display.findViewById(R.id.imgstatusdisplay))
                .getDrawable() instanceof GifDrawable));

        assertEquals(1, count(lists[1]));
        Intent imageViewer = tapFirst(lists[1]);
        // A tap in the Images list replaces mediaUris with that list's one-element list.
        assertEquals(Arrays.asList(jpeg), DiwaliGifApplication.mediaUris);
        assertEquals("IMG", imageViewer.getStringExtra("type"));
    }

    /**
     * Rule: with nothing saved both lists show the empty view; Retry lists a file saved since; a pull
     * to refresh after it is deleted shows the empty view again, with no list, and stops refreshing.
     */
    @Test
    public void emptyListsShowEmptyViewUntilRetry() throws Exception {
        // Nothing has been saved in this test, so both lists start empty.
        View[] lists = downloadLists();
        assertEquals(View.VISIBLE, lists[0].findViewById(R.id.lldownloadfile).getVisibility());
        assertEquals(View.VISIBLE, lists[1].findViewById(R.id.lldownloadfile).getVisibility());

        // A pull's gesture ends in an animation that Robolectric does not finish: its listener is
        // called instead.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // mListener is private, so it is made readable by reflection.
        listener.setAccessible(true);
        // names[i] belongs to lists[i]: a GIF for the Gif list, a JPEG for Images. Both files get
        // the same bytes, and save derives the MIME type from the name.
        String[] names = {"a.gif", "a.jpeg"};
        for (int i = 0; i < 2; i++) {
            Uri saved = save(names[i], 100, R.drawable.gif1);
            // Retry queries again and finds the file just saved.
            lists[i].findViewById(R.id.buttonretry).performClick();
            assertEquals(View.GONE, lists[i].findViewById(R.id.lldownloadfile).getVisibility());

            // The row is deleted before the refresh so that the refresh finds nothing.
            context.getContentResolver().delete(saved, null, null);
            SwipeRefreshLayout swipe = lists[i].findViewById(R.id.swipeRefreshLayout);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
            // After an empty refresh the empty view returns, refreshing stops and the adapter is
            // removed.
            assertEquals(View.VISIBLE, lists[i].findViewById(R.id.lldownloadfile).getVisibility());
            assertFalse(swipe.isRefreshing());
            assertNull(((RecyclerView) lists[i].findViewById(R.id.mRecycleview)).getAdapter());
        }
    }

    /**
     * Returns the intent the click started, or null if it started none.
     */
    static Intent shareFrom(Activity activity, int button) {
        activity.findViewById(button).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The package is null for the intent wrapped inside a chooser; the read grant is needed for
     * the receiving app to open the content uri.
     */
    static void assertShare(Intent intent, String app, Uri uri) {
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("image/gif", intent.getType());
        assertEquals(app, intent.getPackage());
        assertEquals(uri, intent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /**
     * Job: the viewer shares the shown file to each app or the chooser; a missing app is reported;
     * with no files a tap shares nothing.
     */
    @Test
    public void viewerSharesShownFile() {
        // No rows are inserted for these uris; sharing only passes them on.
        List<Uri> uris = Arrays.asList(Uri.parse("content://media/external/images/media/1"),
                Uri.parse("content://media/external/images/media/2"));
        DiwaliGifApplication.mediaUris = uris;
        // "pos" 1 opens the viewer on the second uri.
        Intent intent = new Intent(context, DownloadedImageDisplay.class).putExtra("pos", 1).putExtra("type", "GIF");
        DownloadedImageDisplay activity = Robolectric.buildActivity(DownloadedImageDisplay.class, intent).setup().get();
        assertShare(shareFrom(activity, R.id.img_whatspp), "com.whatsapp", uris.get(1));
        assertShare(shareFrom(activity, R.id.img_instagram), "com.instagram.android", uris.get(1));
        assertShare(shareFrom(activity, R.id.img_facebook), "com.facebook.katana", uris.get(1));
        ((ViewPager) activity.findViewById(R.id.vpstatus)).setCurrentItem(0);
        // After the pager moves to page 0, the chooser carries uris.get(0), so sharing follows the
        // page on screen rather than the starting "pos".
        Intent chooser = shareFrom(activity, R.id.img_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertShare(chooser.getParcelableExtra(Intent.EXTRA_INTENT), null, uris.get(0));

        // With activity checking on, starting an intent that no installed activity resolves fails,
        // so each targeted share records no intent and shows the not-found toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        for (int button : new int[]{R.id.img_whatspp, R.id.img_instagram, R.id.img_facebook}) {
            // The reset makes the latest toast come from this button alone.
            ShadowToast.reset();
            assertNull(shareFrom(activity, button));
            assertEquals(activity.getString(R.string.activity_not_found), ShadowToast.getTextOfLatestToast());
        }
        // With mediaUris null, a freshly built viewer's share tap starts nothing.
        DiwaliGifApplication.mediaUris = null;
        assertNull(shareFrom(Robolectric.buildActivity(DownloadedImageDisplay.class, intent).setup().get(), R.id.img_share));
    }
}
