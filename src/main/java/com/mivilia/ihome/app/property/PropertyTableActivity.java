/*
 * Hosts a two-tab pager for one service category, chosen by the "categorySid" extra: the first
 * page holds a PropertyServiceFragment and the second a ServiceListFragment. The category picks
 * only the toolbar title and the pair of tab labels. onCreate binds views, sets up the toolbar and
 * reads the extra, then builds the adapter and links the tab strip to the pager. The up arrow and
 * the back key both go through onBackPressed, which first calls AndTools.hideKeyboard on the
 * focused view.
 */
package com.mivilia.ihome.app.property;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.common.adapter.CustomFragmentPagerAdapter;
import com.mivilia.ihome.app.property.fragment.PropertyServiceFragment;
import com.mivilia.ihome.app.property.fragment.ServiceListFragment;
import com.mivilia.ihome.app.util.AndTools;

import java.util.ArrayList;

/**
 * 报修、投诉、呼叫
 */
public class PropertyTableActivity extends BaseActivity implements View.OnClickListener {
    @InjectView(R.id.toolbar)
    protected Toolbar toolbar;
    @InjectView(R.id.toolbar_title)
    protected TextView tooBarTitle;
    @InjectView(R.id.tab_layout)
    protected TabLayout tabLayout;
    @InjectView(R.id.container)
    protected ViewPager mViewPager;
    /**
     * One label pair per category, handed to CustomFragmentPagerAdapter together with the two
     * fragments.
     */
    private String[] titleArray1 = {"我要报修", "报修记录"};
    private String[] titleArray2 = {"我要投诉", "投诉记录"};
    private String[] titleArray3 = {"我要呼叫", "呼叫记录"};
    private String mCategorySid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_not_scrolling);
        ButterKnife.inject(this);
        setToolBar();
        // initIntent must run before initData, which reads mCategorySid to pick the title and
        // labels.
        initIntent();
        initData();
    }

    private void initIntent() {
        mCategorySid = getIntent().getStringExtra("categorySid");
    }

    @SuppressLint("RestrictedApi")
    private void setToolBar() {
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.btn_back_v3);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);//显示返回按钮
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void initData() {
        CustomFragmentPagerAdapter mAdapter = null;
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new PropertyServiceFragment());
        fragmentList.add(new ServiceListFragment());
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setSelectedTabIndicatorColor(0xFFE76055);//设置底部横线的颜色
        tabLayout.setTabTextColors(0xFF333333, 0xFFE76055);
        // The same two fragments are used for every category; the literal ids choose only the
        // title and label pair. Any other value, including a missing extra, leaves mAdapter null,
        // so the pager gets no adapter and the title is not set.
        if (TextUtils.equals(mCategorySid, "C733AA3D-32FA-4F5B-B299-061044661DC0")) {//房屋维修
            tooBarTitle.setText("报修");
            mAdapter = new CustomFragmentPagerAdapter(getSupportFragmentManager(), fragmentList, titleArray1);
        } else if (TextUtils.equals(mCategorySid, "7D2B996C-12EC-4CD4-8499-B453E96AF11F")) {//投诉建议
            tooBarTitle.setText("投诉");
            mAdapter = new CustomFragmentPagerAdapter(getSupportFragmentManager(), fragmentList, titleArray2);
        } else if (TextUtils.equals(mCategorySid, "9098ED29-072D-4653-A37D-3C2F6DF80861")) {//呼叫
            tooBarTitle.setText("呼叫");
            mAdapter = new CustomFragmentPagerAdapter(getSupportFragmentManager(), fragmentList, titleArray3);
        }
        mViewPager.setAdapter(mAdapter);
        // A "value" extra equal to "0" opens the second page; anything else, including no extra,
        // opens the first.
        if (TextUtils.equals("0", getIntent().getStringExtra("value"))) {
            mViewPager.setCurrentItem(1);
        } else {
            mViewPager.setCurrentItem(0);
        }
        // Linking after setAdapter and setCurrentItem lets the tab strip build its tabs from the
        // adapter and select the page already shown.
        tabLayout.setupWithViewPager(mViewPager);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_right:
                startActivity(new Intent(this, SubmitServiceActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden only when a view has focus, because hideKeyboard is given that
        // focused view.
        if (getCurrentFocus() != null) {
            AndTools.hideKeyboard(this, getCurrentFocus());
        }
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }
}
