/*
 * Feeds a ViewPager a fixed number of level pages: the count given at construction is what
 * getCount reports, and each page index goes to LevelFrag.newInstance.
 */
package com.king.studio.trollgame.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.king.studio.trollgame.layout.LevelFrag;

/**
 * One LevelFrag per page of 20 levels.
 */
public class LevelAdaterPager extends FragmentPagerAdapter {
    private final int mPageCount;

    public LevelAdaterPager(FragmentManager fm, int pageCount) {
        super(fm);
        this.mPageCount = pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment for the position exists yet in the
        // manager.
        return LevelFrag.newInstance(position);
    }

    @Override
    public int getCount() {
        return mPageCount;
    }
}
