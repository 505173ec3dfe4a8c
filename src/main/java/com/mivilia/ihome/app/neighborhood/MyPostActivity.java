/*
 * Shows a screen with two tabs, posts and replies, each backed by a fragment in a ViewPager whose
 * tabs follow the pager. onCreate sets the layout and injects the views first, then sets up the
 * toolbar, the title and the pager, all of which use the injected fields. The title comes from an
 * optional "gender" extra, and the toolbar's up arrow acts as back.
 */
package com.mivilia.ihome.app.neighborhood;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.common.adapter.CustomFragmentPagerAdapter;
import com.mivilia.ihome.app.neighborhood.fragment.MyPostFragment;
import com.mivilia.ihome.app.neighborhood.fragment.ReplyPostFragment;

import java.util.ArrayList;

public class MyPostActivity extends BaseActivity {
    @InjectView(R.id.tab_layout)
    protected TabLayout tabLayout;
    @InjectView(R.id.container)
    protected ViewPager mViewPager;
    @InjectView(R.id.toolbar_title)
    protected TextView textTitle;
    @InjectView(R.id.toolbar)
    protected Toolbar toolbar;

    /**
     * Tab titles in the same order as the fragments added in initData; swapping one list without
     * the other mislabels the tabs.
     */
    private String[] titleArray = new String[]{"贴子","回复"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scrolling);
        // Must run before setToolBar, initIntentData and initData, which all dereference the
        // injected fields.
        ButterKnife.inject(this);
        setToolBar();
        initIntentData();
        initData();
    }

    @SuppressLint("SetTextI18n")
    private void initIntentData() {
        String genderStr = getIntent().getStringExtra("gender");
        // A missing or empty extra gives the fixed title; otherwise the extra is used as a prefix,
        // e.g. a value X gives "X的贴子".
        if (TextUtils.isEmpty(genderStr)) {
            textTitle.setText("我的贴子");
        } else {
            textTitle.setText(genderStr + "的贴子");
        }
    }

    private void initData(){
        // Index 0 is the posts page and index 1 the replies page, matching titleArray.
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new MyPostFragment());
        fragments.add(new ReplyPostFragment());
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        //Tab选中的指示线
        tabLayout.setSelectedTabIndicatorColor(0xffe76055);
        //Tab标签文本的默认颜色和选择状态下的颜色
        tabLayout.setTabTextColors(0xff333333,0xffe76055);
        CustomFragmentPagerAdapter mAdapter = new CustomFragmentPagerAdapter(getSupportFragmentManager(),fragments,titleArray);
        mViewPager.setAdapter(mAdapter);
        // With only two pages, a limit of 2 keeps both fragments alive while switching tabs.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setCurrentItem(0);
        // Called after setAdapter so TabLayout builds its tabs from the adapter's page titles and
        // stays in step with swipes.
        tabLayout.setupWithViewPager(mViewPager);
    }

    @SuppressLint("RestrictedApi")
    private void setToolBar() {
        // Empty so the toolbar draws no title of its own; textTitle shows the title instead.
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.btn_back_v3);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in setToolBar arrives as android.R.id.home; the event still
            // falls through to the superclass afterwards.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
