/*
 * Shows two nested list fragments, one for GIFs and one for images, as swipeable pages under a tab
 * bar. onCreateView inflates the layout, links the TabLayout to the ViewPager, then calls
 * setupTabs. setupTabs fills a TabPagerAdapter whose parallel lists give each page its fragment
 * and its tab title.
 */
package com.solrevel.happydiwali.gallery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.photoeditor.happydiwaligif.R;
import com.solrevel.happydiwali.ImageListFragment;

import java.util.ArrayList;
import java.util.List;

public class DownloadTabsFragment extends Fragment {

    private void setupTabs(ViewPager viewPager) {
        // The child fragment manager nests the pages inside this fragment, so their lifecycle
        // follows it.
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        // The order of the addFragment calls fixes the tab order: index 0 is "Gif" and index 1 is
        // "Images".
        tabPagerAdapter.addFragment(new GifListFragment(),  "Gif");
        tabPagerAdapter.addFragment(new ImageListFragment(),  "Images");
        tabPagerAdapter.notifyDataSetChanged();
        viewPager.setAdapter(tabPagerAdapter);
    }
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.downloadactivity, container, false);
        ViewPager viewPager=view.findViewById(R.id.vpPager);

        TabLayout tabLayout=view.findViewById(R.id.tabs);
        // The tabs are linked before any adapter exists; TabLayout follows later adapter changes,
        // so its tabs appear once setupTabs sets the adapter.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(requireActivity(),R.color.white));
        //adding fragment to tabs
        setupTabs(viewPager);
        // With a limit of 2 and only two pages, neither page is destroyed while the other is
        // shown.
        viewPager.setOffscreenPageLimit(2);

        return view;
    }


    private class TabPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Kept parallel with titles because addFragment appends to both, so position i names the
         * same tab in each list.
         */
        private final List<Fragment> fragments=new ArrayList<>();
        private final List<String> titles=new ArrayList<>();

        private TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        private void addFragment(Fragment fragment, String title) {
            this.fragments.add(fragment);
            this.titles.add(title);
        }

        public int getCount() {
            return this.fragments.size();
        }

        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        public CharSequence getPageTitle(int position) {
            return this.titles.get(position);
        }

    }



}
