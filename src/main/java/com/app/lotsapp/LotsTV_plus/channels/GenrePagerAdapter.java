/*
 * Backs a tabbed pager with two parallel lists that addFragment fills together. Position i is the
 * i-th fragment added, and the same i gives its title, so getCount, getItem and getPageTitle stay
 * in step.
 */
package com.app.lotsapp.LotsTV_plus.channels;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab per fragment, titled as added.
 */
public class GenrePagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public GenrePagerAdapter(FragmentManager manager) {
        super(manager);
    }

    /**
     * Both lists grow in the same call, which keeps their sizes equal. Adding one fragment twice
     * gives two tabs.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public Fragment getFragment(int position) {
        return getItem(position);
    }

    /**
     * Lets the pager refresh after the tab's content changed.
     */
    public void updateTab(int position, String state) {
        // This makes the pager ask again for its count and page titles.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
