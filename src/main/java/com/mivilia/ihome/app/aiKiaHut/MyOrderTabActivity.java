/*
 * Shows the user's orders as four swipeable tabs. onCreate inflates the layout and sets up the
 * toolbar as the action bar. It then finds the tab strip and pager, builds one OrderFragmentAlter
 * per title with its tab index as the order status, and binds them through
 * CustomFragmentPagerAdapter so the tabs track the pager. The toolbar's back arrow closes the
 * activity.
 */
package com.mivilia.ihome.app.aiKiaHut;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.aiKiaHut.fragment.OrderFragmentAlter;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.common.adapter.CustomFragmentPagerAdapter;
import com.mivilia.ihome.app.util.AndTools;

import java.util.ArrayList;

public class MyOrderTabActivity extends BaseActivity {

    //选项卡集合，标题
    private String[] titleArray = new String[]{"全部", "待付款", "待收货", "待评价"};
    private ViewPager mViewPager;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scrolling);
        // The order matters: initData uses the tabLayout and mViewPager fields, so initView must
        // run before it.
        setToolbar();
        initView();
        initData();
    }

    @SuppressLint("RestrictedApi")
    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");

        TextView mTitle = (TextView) findViewById(R.id.toolbar_title);
        mTitle.setText("我的订单");

        toolbar.setNavigationIcon(R.drawable.btn_back_v3);

        // The cast assumes the toolbar's parent is a LinearLayout; any other parent layout would
        // throw ClassCastException here.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
        // A negative left margin of 5 dp pulls the toolbar left, toward the back icon's side.
        layoutParams.leftMargin = -AndTools.dp2px(this, 5.0F);
        toolbar.setLayoutParams(layoutParams);

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        }
    }

    private void initView() {
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.container);
    }

    private void initData() {
        ArrayList<Fragment> fragmentsList = new ArrayList<>();
        // Each fragment's status equals its tab index (0 to 3), so title order and status must
        // stay aligned. A title added without a matching case gets no setOrderStatus call.
        for (int i = 0; i < titleArray.length; i++) {
            OrderFragmentAlter fragment = new OrderFragmentAlter();
            switch (i) {
                case 0:
                    fragment.setOrderStatus(0);
                    break;
                case 1:
                    fragment.setOrderStatus(1);
                    break;
                case 2:
                    fragment.setOrderStatus(2);
                    break;
                case 3:
                    fragment.setOrderStatus(3);
                    break;
            }

            fragmentsList.add(fragment);
        }

        // Scrollable mode lets the tab strip scroll sideways instead of squeezing tabs when they
        // do not fit.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setSelectedTabIndicatorColor(0xffe76055);

        /**
         * 设置选项卡文本颜色，两个参数分别为：
         * 未选择时的颜色;选择时的颜色
         */
        tabLayout.setTabTextColors(0xff333333, 0xffe76055);

        /**
         * 实例化FragmentAdapter
         */
        CustomFragmentPagerAdapter mAdapter = new CustomFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList, titleArray);

        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0);
        // This runs after setAdapter so the tabs are built from the adapter's page titles.
        tabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    protected void onDestroy() {
        // This removes the pager's listeners, including the one setupWithViewPager registered for
        // the tab strip.
        mViewPager.clearOnPageChangeListeners();
        super.onDestroy();
    }

    @Override
    protected Context getThisContext() {
        return this;
    }

    @Override
    protected String toPageName() {
        return "我的订单";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home id is the toolbar's up arrow. After finishing, the event still passes to
            // super, whose return value is used.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
