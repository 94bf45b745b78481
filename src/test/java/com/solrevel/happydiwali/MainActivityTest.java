/*
 * Starts MainActivity after registering the providers and checks the first screen and the
 * application's static setup. The tab labels are read in order from the TabLayout. The rest reads
 * static fields of DiwaliGifApplication: the remote config must already return a non-empty banner
 * value and the interstitial interval. The database reference must be set once setup() returns.
 */
package com.solrevel.happydiwali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.android.material.tabs.TabLayout;
import com.photoeditor.happydiwaligif.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.startProviders();
    }

    /** Start: the Application loads the remote config defaults and the database root; MainActivity shows the four tabs. */
    @Test
    public void startShowsTabsAndSetsUpApplication() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.mainTabs);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            texts.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        assertEquals(Arrays.asList("Gifs", "Images", "Quotes", "Downloads"), texts);
        assertTrue(activity.getApplication() instanceof DiwaliGifApplication);
        // These values are read right after setup with no idling, so they must be available by the
        // time the activity starts.
        assertTrue(DiwaliGifApplication.config.getString("DWG_banner").length() > 0);
        assertEquals(60000L, DiwaliGifApplication.config.getLong("MCG_InterstitialAd_interval"));
        assertNotNull(DiwaliGifApplication.databaseReference);
    }
}
