/*
 * Robolectric tests of the GIF tab of MainActivity, with static helpers that
 * OnlineImageFragmentTest runs the same way on its image tab. setUp starts the providers, builds
 * and resumes the activity, and keeps the tab's root view. Each check then clicks the tab's radio
 * buttons or scrolls its RecyclerView, lets the main looper run, and reads the toasts and the
 * activity the tab started. tap is the shared way to open a viewer and check its extras, and the
 * two names methods turn the expected and received lists into comparable name lists.
 */
package com.solrevel.happydiwali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.photoeditor.happydiwaligif.R;
import com.solrevel.happydiwali.gallery.OnlineGifFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OnlineGifFragmentTest {

    private MainActivity activity;
    private View tab;

    @Before
    public void setUp() {
        AppTestSupport.startProviders();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab = tab(activity, OnlineGifFragment.class);
    }

    /** The 20 bundled GIFs show offline; a tap opens GifViewActivity there with the 20 GifItems. */
    @Test
    public void bundledGifsOpenInViewer() throws Exception {
        checkBundled(activity, tab, GifViewActivity.class, "gif", GifDrawable.class);
    }

    /** Online lists the newest 14 first; scrolling to the end appends the rest once, then no more. */
    @Test
    public void onlineGifsPageNewestFirst() throws Exception {
        checkPaging(activity, tab, GifViewActivity.class, activity.getString(R.string.please_wait));
    }

    /** Without network Online shows the retry message; Retry hides it and loads the list. */
    @Test
    public void retryLoadsOnceNetworkIsBack() throws Exception {
        checkRetry(activity, tab);
    }

    /** A page that answers after the tab was left is dropped: the last, empty page here. */
    @Test
    public void pageAnsweringAfterLeavingIsDropped() throws Exception {
        checkLeaveWhilePageLoads(activity, tab);
    }

    /**
     * Returns the root view of the first attached fragment of the given class. If none is attached
     * it fails with an AssertionError naming the class, and requireView throws if that fragment
     * has no view yet.
     */
    static View tab(MainActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.requireView();
            }
        }
        throw new AssertionError(type);
    }

    /**
     * Bundled list, status "1": it expects 20 cells and waits for cell 3's image to hold a
     * drawable of the given class, since loading is asynchronous. It then taps cell 3 and requires
     * Data item i to carry the resource named prefix plus i+1, so "gif" means gif1 up to gif20 in
     * that order.
     */
    static void checkBundled(Activity activity, View tab, Class<?> viewer, String prefix, Class<?> drawable)
            throws Exception {
        RecyclerView list = tab.findViewById(R.id.mRecycleview);
        assertEquals(20, list.getAdapter().getItemCount());
        ImageView image = list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.ivImage);
        assertTrue(AppTestSupport.idleUntil(() -> drawable.isInstance(image.getDrawable())));
        Intent intent = tap(activity, list, 3, viewer, "1");
        List<?> data = (List<?>) intent.getSerializableExtra("Data");
        assertEquals(20, data.size());
        for (int i = 0; i < 20; i++) {
            assertEquals(activity.getResources().getIdentifier(prefix + (i + 1), "drawable",
                    activity.getPackageName()), ((GifItem) data.get(i)).drawableId);
        }
    }

    /**
     * The first online page has 14 items, newest first, so tapping cell 0 sends gif20 down to
     * gif7. Scrolling to cell 13, the last, shows the please-wait toast and adds 6 more, 20 in
     * all. Tapping cell 19 scrolls to the end again; the next page is empty, so the no-more toast
     * shows and the data runs gif20 to gif1. Expected names use "gif" for either tab.
     */
    static void checkPaging(Activity activity, View tab, Class<?> viewer, String pleaseWait) throws Exception {
        RecyclerView list = tab.findViewById(R.id.mRecycleview);
        tab.findViewById(R.id.radio_online).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 14));
        assertEquals(names(20, 7), names(tap(activity, list, 0, viewer, "2")));
        list.scrollToPosition(13);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(pleaseWait, ShadowToast.getTextOfLatestToast());
        assertTrue(AppTestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 20));
        Intent intent = tap(activity, list, 19, viewer, "2");
        assertEquals(activity.getString(R.string.no_more_item_available), ShadowToast.getTextOfLatestToast());
        assertEquals(names(20, 1), names(intent));
    }

    /**
     * After both pages load it clears the toasts and scrolls to cell 19, which asks for the empty
     * last page. It runs looper tasks one at a time until the please-wait toast appears, or at
     * most 100 times so the loop always ends. Switching the pager to page 3 leaves the tab before
     * the answer is handled, and a single toast afterwards proves the no-more toast never showed.
     */
    static void checkLeaveWhilePageLoads(MainActivity activity, View tab) throws Exception {
        RecyclerView list = tab.findViewById(R.id.mRecycleview);
        tab.findViewById(R.id.radio_online).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 14));
        list.scrollToPosition(13);
        assertTrue(AppTestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 20));
        ShadowToast.reset();
        list.scrollToPosition(19);
        for (int i = 0; i < 100 && ShadowToast.shownToastCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        ((ViewPager) activity.findViewById(R.id.mainPager)).setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /**
     * Keeps the current network and sets none, so Online shows the message, then restores it
     * before Retry. The message must be gone right after the click, with no looper run, and the
     * first 14 items must then load.
     */
    static void checkRetry(Activity activity, View tab) throws Exception {
        ConnectivityManager manager = activity.getSystemService(ConnectivityManager.class);
        NetworkInfo network = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        tab.findViewById(R.id.radio_online).performClick();
        View message = tab.findViewById(R.id.lldisplaymessage);
        assertEquals(View.VISIBLE, message.getVisibility());
        shadowOf(manager).setActiveNetworkInfo(network);
        tab.findViewById(R.id.buttonretry).performClick();
        assertEquals(View.GONE, message.getVisibility());
        RecyclerView list = tab.findViewById(R.id.mRecycleview);
        assertTrue(AppTestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 14));
    }

    /** Taps the cell at position (a bundled one on its image) and checks the viewer it started. */
    private static Intent tap(Activity activity, RecyclerView list, int position, Class<?> viewer, String status) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        View cell = list.findViewHolderForAdapterPosition(position).itemView;
        ("1".equals(status) ? cell.findViewById(R.id.ivImage) : cell).performClick();
        // getNextStartedActivity removes the intent it returns and gives null if nothing started,
        // so the next line throws. A missing pos extra reads as -1, which fails for any real
        // position.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(viewer.getName(), intent.getComponent().getClassName());
        assertEquals(position, intent.getIntExtra("pos", -1));
        assertEquals(status, intent.getStringExtra("status"));
        return intent;
    }

    /**
     * Names from gif<from> down to gif<to>, both included: names(20, 7) gives 14 names; a from
     * below to gives an empty list.
     */
    private static List<String> names(int from, int to) {
        List<String> names = new ArrayList<>();
        for (int i = from; i >= to; i--) {
            names.add("gif" + i);
        }
        return names;
    }

    /**
     * Keeps the text after the last slash of each FrameItem value, so a value ending in /gif20
     * gives gif20. A value without a slash is kept whole, since lastIndexOf returns -1.
     */
    private static List<String> names(Intent intent) {
        List<String> names = new ArrayList<>();
        for (Object item : (List<?>) intent.getSerializableExtra("Data")) {
            String value = ((FrameItem) item).getValue();
            names.add(value.substring(value.lastIndexOf('/') + 1));
        }
        return names;
    }
}
