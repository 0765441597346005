/*
 * Serves the pager's pages by position from a fragment list supplied by the caller.
 */
package com.zalratec.xdkk.ydq.app.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 书架的两页：我的书架、最近阅读
 */
public class BookRackPagerAdapter extends FragmentPagerAdapter {

    /**
     * The caller's list itself, not a copy; getCount and getItem read it directly.
     */
    private List<Fragment> fragments;

    public BookRackPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
