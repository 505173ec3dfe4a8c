/*
 * Shows the property bill screen: a toolbar with a back arrow above two tabs, each page a fragment
 * in a ViewPager. onCreate sets the layout, binds the views with ButterKnife, then builds the
 * toolbar and the pager, in that order, because both later steps use the bound fields. A press on
 * the up arrow reaches onOptionsItemSelected and goes back.
 */
package com.mivilia.ihome.app.payment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.common.adapter.CustomFragmentPagerAdapter;
import com.mivilia.ihome.app.payment.fragment.AlreadyPaidFragment;
import com.mivilia.ihome.app.payment.fragment.NonPaymentFragment;

import java.util.ArrayList;

/**
 * 缴费中心
 */
public class QuickPaymentActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.toolbar_title)
    TextView mTextTitle;
    @InjectView(R.id.tab_layout)
    TabLayout mTabLayout;
    @InjectView(R.id.container)
    ViewPager mViewPager;

    /**
     * Passed to the pager adapter with the fragment list built in initView; index 0 pairs with the
     * first fragment added and index 1 with the second, so both lists must keep the same length
     * and order.
     */
    private String[] mTitleArray = new String[]{"待支付","已缴纳"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_not_scrolling);
        // Must follow setContentView, since the view lookups search the layout that call installs.
        ButterKnife.inject(this);
        setToolBar();
        initView();
    }

    @SuppressLint("RestrictedApi")
    protected void setToolBar() {
        mToolbar.setTitle("");//防止左上角出现文本
        mToolbar.setNavigationIcon(R.drawable.btn_back_v3);
        mTextTitle.setText("物业账单");
        setSupportActionBar(mToolbar);
        // getSupportActionBar may return null, so the up-arrow setup is skipped then instead of
        // throwing.
        if (getSupportActionBar() != null){
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    protected void initView() {

        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new NonPaymentFragment());
        fragments.add(new AlreadyPaidFragment());

        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        mTabLayout.setSelectedTabIndicatorColor(0xffe76055);
        mTabLayout.setTabTextColors(0xff333333,0xffe76055);

        CustomFragmentPagerAdapter mAdapter = new CustomFragmentPagerAdapter(
                getSupportFragmentManager(), fragments,mTitleArray);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setCurrentItem(0);
        // Links the tabs to the pager after the adapter is set, so the tabs take their titles from
        // that adapter's pages and follow swipes.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();//相当于actvity的finish
                break;
            default:
                break;
        }
        // After onBackPressed the superclass result is still returned, for the home item as for
        // any other.
        return super.onOptionsItemSelected(item);
    }

    /**
     * The three page-change callbacks are empty, so registering this activity as a listener in
     * initView changes nothing.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected String toPageName() {
        return "物业账单列表";
    }
}
