/*
 * Builds a tabbed order list. Each entry of statusArray gets one OrderFragment, told its status
 * before it goes to the pager. titleArray gives the tab labels through CustomFragmentPagerAdapter,
 * and setupWithViewPager links the tabs to the pages.
 */
package com.mivilia.ihome.app.aiKiaHut;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.aiKiaHut.fragment.OrderFragment;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.common.adapter.CustomFragmentPagerAdapter;

import java.util.ArrayList;

/**
 * The shop orders (爱家小屋), one OrderFragment a tab: all, unpaid, awaiting receipt (6), awaiting review (3).
 */
public class MyOrderActivity extends BaseActivity {

    /**
     * Paired by index with statusArray, so both arrays must keep the same length and order; tab 2,
     * "待收货", shows status 6.
     */
    private String[] titleArray = new String[]{"全部", "待付款", "待收货", "待评价"};
    private int[] statusArray = new int[]{0, 1, 6, 3};
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scrolling);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        ((TextView) findViewById(R.id.toolbar_title)).setText("我的订单");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.container);
        ArrayList<Fragment> fragments = new ArrayList<>();
        for (int status : statusArray) {
            OrderFragment fragment = new OrderFragment();
            // The status is set on the new fragment before the pager attaches it, so each page is
            // tied to its status from creation.
            fragment.setOrderStatus(status);
            fragments.add(fragment);
        }
        // Fixed mode gives the four tabs equal width across the bar, without scrolling.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // The indicator and the selected tab text share one color; unselected text uses the other.
        tabLayout.setSelectedTabIndicatorColor(0xffe76055);
        tabLayout.setTabTextColors(0xff333333, 0xffe76055);
        mViewPager.setAdapter(new CustomFragmentPagerAdapter(getSupportFragmentManager(), fragments, titleArray));
        tabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    protected void onDestroy() {
        // setupWithViewPager adds a page listener for the tabs, and clearing the listeners before
        // super drops that link as the screen closes.
        mViewPager.clearOnPageChangeListeners();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected Context getThisContext() {
        return this;
    }

    @Override
    protected String toPageName() {
        return "我的订单";
    }
}
