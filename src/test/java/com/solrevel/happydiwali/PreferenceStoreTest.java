/*
 * Round trip of PreferenceStore on the Robolectric application: a value saved under font reads
 * back as saved. The key colour, never saved here, gives the caller's default none, so a missing
 * key returns the passed default.
 */
package com.solrevel.happydiwali;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {

    /** Preferences: a saved value reads back, a key never saved gives the default. */
    @Test
    public void savedValueReadsBackAndMissingKeyGivesDefault() {
        AppTestSupport.startProviders();
        Context context = RuntimeEnvironment.getApplication();
        PreferenceStore.savePref(context, "font", "DejaVuSans");
        assertEquals("DejaVuSans", PreferenceStore.getPref(context, "font", "none"));
        assertEquals("none", PreferenceStore.getPref(context, "colour", "none"));
    }
}
