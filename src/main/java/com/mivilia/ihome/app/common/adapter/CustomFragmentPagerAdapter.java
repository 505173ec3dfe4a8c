/*
 * Adds page titles to CommonFragmentPagerAdapter, looked up by page index.
 */
package com.mivilia.ihome.app.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

/**
 * One page for each of the given fragments, titled by the title at the same index (the tab text
 * when a TabLayout is set up with the pager).
 */
public class CustomFragmentPagerAdapter extends CommonFragmentPagerAdapter {

    private final String[] mTitles;

    public CustomFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, String[] titles) {
        super(fm, fragments);
        this.mTitles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles must be at least as long as the fragment list, or this throws
        // ArrayIndexOutOfBoundsException.
        return mTitles[position];
    }
}
