package com.solrevel.happydiwali;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.photoeditor.happydiwaligif.R;
import com.solrevel.happydiwali.gallery.OnlineImageFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnlineImageFragmentTest {

    private MainActivity activity;
    private View tab;

    @Before
    public void setUp() {
        AppTestSupport.startProviders();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.mainPager)).setCurrentItem(1);
        tab = OnlineGifFragmentTest.tab(activity, OnlineImageFragment.class);
    }

    /** The 20 bundled images show offline; a tap opens ImageViewActivity there with the 20 GifItems. */
    @Test
    public void bundledImagesOpenInViewer() throws Exception {
        // Bundled images are named i1 to i20 and decode to a BitmapDrawable, not a GIF.
        OnlineGifFragmentTest.checkBundled(activity, tab, ImageViewActivity.class, "i", BitmapDrawable.class);
    }

    /** Online lists the newest 14 first; scrolling to the end appends the rest once, then no more. */
    @Test
    public void onlineImagesPageNewestFirst() throws Exception {
        // This tab's wait text is compared as a literal, not read from a string resource.
        OnlineGifFragmentTest.checkPaging(activity, tab, ImageViewActivity.class, "Please wait..");
    }

    /** A page that answers after the tab was left is dropped: the last, empty page here. */
    @Test
    public void pageAnsweringAfterLeavingIsDropped() throws Exception {
        OnlineGifFragmentTest.checkLeaveWhilePageLoads(activity, tab);
    }

    /** Without network Online shows the retry message; Retry hides it and loads the list. */
    @Test
    public void retryLoadsOnceNetworkIsBack() throws Exception {
        OnlineGifFragmentTest.checkRetry(activity, tab);
    }
}
