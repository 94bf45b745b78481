/*
 * Builds the main screen: a TabPagerAdapter is filled with four fragments and their titles, set on
 * the ViewPager, and the TabLayout is then tied to that pager so its tabs follow the pages.
 */
package com.solrevel.happydiwali;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.photoeditor.happydiwaligif.R;
import com.solrevel.happydiwali.adapters.TabPagerAdapter;
import com.solrevel.happydiwali.gallery.DownloadTabsFragment;
import com.solrevel.happydiwali.gallery.OnlineGifFragment;
import com.solrevel.happydiwali.gallery.OnlineImageFragment;
import com.solrevel.happydiwali.gallery.QuotesFragment;

/**
 * The launcher: four tabs over a pager, for the GIFs, the images, the quotes and the saved files.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewPager viewPager = findViewById(R.id.mainPager);
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        // The order of the addFragment calls is the order of the pages and tabs, so Gifs is page 0
        // and Downloads is page 3.
        adapter.addFragment(new OnlineGifFragment(), "Gifs");
        adapter.addFragment(new OnlineImageFragment(), "Images");
        adapter.addFragment(new QuotesFragment(), "Quotes");
        adapter.addFragment(new DownloadTabsFragment(), "Downloads");
        viewPager.setAdapter(adapter);
        TabLayout tabLayout = findViewById(R.id.mainTabs);
        // This runs after setAdapter, so the TabLayout finds the filled adapter on the pager and
        // builds its tabs from it.
        tabLayout.setupWithViewPager(viewPager);
    }
}
