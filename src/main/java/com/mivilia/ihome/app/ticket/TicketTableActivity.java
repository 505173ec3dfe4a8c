/*
 * Screen with two swipeable tabs, coupons then invoices, under a toolbar whose back arrow closes
 * it. onCreate builds both fragments, hands them with titleArray to CustomFragmentPagerAdapter,
 * selects the page named by the int extra "value" (default CURRENT_INDEX), and only then links the
 * TabLayout, which reads the pager's current item to pick its selected tab. onDestroy drops the
 * pager's page-change listeners before the activity goes away.
 */
package com.mivilia.ihome.app.ticket;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.common.adapter.CustomFragmentPagerAdapter;
import com.mivilia.ihome.app.ticket.fragment.CouponsFragment;
import com.mivilia.ihome.app.ticket.fragment.InvoiceFragment;

import java.util.ArrayList;

/**
 * 我的票券：优惠券和发票两个选项卡，打开时选中 extra "value" 指定的选项卡
 */
public class TicketTableActivity extends BaseActivity {

    /** The coupons tab, where messages and the coupon dialog open the screen. */
    public static final int CURRENT_INDEX = 0;

    /**
     * Tab titles by position; they must stay in the same order as the fragments added in onCreate.
     */
    private final String[] titleArray = new String[]{"优惠券", "发票"};
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scrolling);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The heading is shown in the separate toolbar_title view, so the toolbar's own title is
        // blanked and the text does not appear twice.
        toolbar.setTitle("");
        ((TextView) findViewById(R.id.toolbar_title)).setText("我的票券");
        toolbar.setNavigationIcon(R.drawable.btn_back_v3);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new CouponsFragment());
        fragments.add(new InvoiceFragment());
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(new CustomFragmentPagerAdapter(getSupportFragmentManager(), fragments, titleArray));
        // ViewPager clamps an out-of-range position, so an extra of -1 opens coupons and 5 opens
        // invoices.
        mViewPager.setCurrentItem(getIntent().getIntExtra("value", CURRENT_INDEX));
        tabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    protected void onDestroy() {
        // Clears every listener on the pager, including the one setupWithViewPager registered for
        // the TabLayout.
        mViewPager.clearOnPageChangeListeners();
        super.onDestroy();
    }

    @Override
    protected String toPageName() {
        return "我的票券";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
