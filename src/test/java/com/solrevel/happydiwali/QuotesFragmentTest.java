/*
 * Robolectric test of the quotes tab, page 2 of MainActivity's pager. It reads the quotes.txt
 * asset line by line as the expected list and waits for the tab's RecyclerView. It then works the
 * first card's Copy, Save and Edit buttons, and finally detaches and reattaches the fragment.
 * quotesList looks the list up again after each step, because the fragment's view may not exist
 * yet or may have been remade.
 */
package com.solrevel.happydiwali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.photoeditor.happydiwaligif.R;
import com.solrevel.happydiwali.gallery.QuotesFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class QuotesFragmentTest {

    @Before
    public void setUp() {
        AppTestSupport.startProviders();
    }

    /**
     * Quotes tab: lists the asset's quotes after its header, once also when its view is made again;
     * Copy, Save and Edit act on a card.
     */
    @Test
    public void quotesTabListsCopiesSavesAndEdits() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.mainPager)).setCurrentItem(2);
        // Polls until the quotes fragment has a view, since switching pages creates it only as the
        // looper runs.
        AppTestSupport.idleUntil(() -> quotesList(activity) != null);
        RecyclerView list = quotesList(activity);
        List<String> lines;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(activity.getAssets().open("quotes.txt"), "UTF-8"))) {
            lines = reader.lines().collect(Collectors.toList());
        }
        assertEquals(lines.size() - 1, list.getAdapter().getItemCount());
        AppTestSupport.idleUntil(() -> list.getChildCount() > 0);
        View card = list.getChildAt(0);
        assertEquals(lines.get(1), ((TextView) card.findViewById(R.id.txItem)).getText().toString());

        card.findViewById(R.id.ll_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(lines.get(1), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        card.findViewById(R.id.ll_save).performClick();
        assertEquals(activity.getString(R.string.image_save_success), ShadowToast.getTextOfLatestToast());
        // Save must leave exactly one image row: under DCIM/HappyDiwali, typed image/png, with a
        // non-empty file at its data path.
        try (Cursor rows = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns.RELATIVE_PATH, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA},
                null, null, null)) {
            assertEquals(1, rows.getCount());
            rows.moveToFirst();
            assertEquals("DCIM/HappyDiwali", rows.getString(0));
            assertEquals("image/png", rows.getString(1));
            assertTrue(new File(rows.getString(2)).length() > 0);
        }

        card.findViewById(R.id.ll_edit).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditPhotoActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(lines.get(1), edit.getStringExtra("message"));
        List<Integer> images = Arrays.asList(R.drawable.img_1, R.drawable.img_2, R.drawable.img_3,
                R.drawable.img_4, R.drawable.img_5, R.drawable.img_6);
        // Any of the six frames passes; a missing pos extra reads as 0, which is not among them,
        // and fails.
        assertTrue(images.contains(edit.getIntExtra("pos", 0)));

        // Detach then attach, each committed at once, tears down and rebuilds the tab's view. The
        // count must still be lines minus one, so remaking the view must not add the quotes a
        // second time.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof QuotesFragment) {
                activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
                activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
            }
        }
        assertEquals(lines.size() - 1, quotesList(activity).getAdapter().getItemCount());
    }

    /**
     * Returns the list of the first quotes fragment that has a view, or null while none has.
     */
    private static RecyclerView quotesList(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof QuotesFragment && fragment.getView() != null) {
                return fragment.getView().findViewById(R.id.mRecycleview);
            }
        }
        return null;
    }
}
