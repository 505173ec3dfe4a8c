/*
 * Hosts two pages, the property and review group-purchase lists, in a ViewPager under two tab
 * labels and a sliding cursor image. The tabs and the pager stay in sync both ways: tapping a
 * label sets the pager's page, and onPageSelected recolours the labels and animates the cursor
 * from the previous page's slot to the new one. pageWidth and prePosition hold the cursor geometry
 * between page changes, so initDatas must run before any page is selected. Leaving the screen
 * stops the image loader and clears its memory cache.
 */
package com.mivilia.ihome.app.bulk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.bulk.fragment.CommentBulkFragment;
import com.mivilia.ihome.app.bulk.fragment.PropertyBulkFragment;
import com.mivilia.ihome.app.common.adapter.CommonFragmentPagerAdapter;
import com.mivilia.ihome.app.login.UserLoginActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 团购页
 */
public class BulkActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ImageView mCursor;
    private TextView mTitle;
    private TextView tvPropertyBulk; //物业团购
    private TextView tvCommentBulk;  //点评团购
    private ViewPager mViewPager;
    /**
     * Half the screen width in pixels, which is the distance the cursor moves per page.
     */
    private int pageWidth;
    /**
     * Page index the cursor currently sits under; it starts at 0 and is updated on each selection.
     */
    private int prePosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_property);
        findById();
        initDatas();
    }

    private void findById() {
        mBack = (ImageView) findViewById(R.id.iv_back);
        mBack.setOnClickListener(this);
        // Reuses generic tab ids from the shared layout for the two bulk-purchase tabs.
        tvPropertyBulk = (TextView) findViewById(R.id.tv_my_submission);
        tvPropertyBulk.setOnClickListener(this);
        tvCommentBulk = (TextView) findViewById(R.id.tv_call_detail);
        tvCommentBulk.setOnClickListener(this);

        mViewPager = (ViewPager) findViewById(R.id.property_viewpager);
        mViewPager.addOnPageChangeListener(this);
        mCursor = (ImageView) findViewById(R.id.iv_cursor);


        Button myPurchase = (Button) findViewById(R.id.my_group_purchase);   //我的团购
        myPurchase.setVisibility(View.VISIBLE);
        myPurchase.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.tv_title);

    }

    /**
     * 数据初始化
     */
    private void initDatas() {
        mTitle.setText("团点啥");
        tvPropertyBulk.setText("物业团购");
        tvCommentBulk.setText("点评团购");

        Matrix matrix = new Matrix();
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.navigation_ic);
        int bmpWidth = bitmap.getWidth();
        Display currentDisplay = getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        currentDisplay.getMetrics(dm);
        int screenWidth = dm.widthPixels;

        // Centres the cursor image in the first half-screen slot, e.g. a 1080 px screen and a 100
        // px image give (540 − 100) / 2 = 220 px.
        int offset = ((screenWidth / 2) - bmpWidth) / 2;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCursor.getLayoutParams();
        layoutParams.leftMargin = offset;
        matrix.postTranslate(offset, 0);
        mCursor.setImageMatrix(matrix);
        // With two tabs each slot is half the screen, e.g. 540 px on a 1080 px screen.
        pageWidth = screenWidth / 2;

        List<Fragment> fragments = new ArrayList<Fragment>();

        PropertyBulkFragment propertyBulkFragment = new PropertyBulkFragment();
        CommentBulkFragment commentBulkFragment = new CommentBulkFragment();
        fragments.add(propertyBulkFragment);
        fragments.add(commentBulkFragment);
        CommonFragmentPagerAdapter mAdapter = new CommonFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(mAdapter);
        // A limit of 2 keeps both fragments alive, so switching tabs does not rebuild them.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            case R.id.my_group_purchase:
                // Without a login the user is sent to the login screen first; otherwise they go
                // straight to their own purchases.
                if (!mUserHelper.isLogin()) {
                    startActivityForResult(new Intent(getThisContext(), UserLoginActivity.class), 2012);
                } else {
                    startActivity(new Intent(getThisContext(), MyGroupPurchaseActivity.class));
                }
                break;
            case R.id.tv_my_submission:
                // The first colour marks the selected tab and the second marks the other one,
                // matching onPageSelected.
                tvPropertyBulk.setTextColor(0xFFE76055);
                tvCommentBulk.setTextColor(0xFFB5B2AC);
                mViewPager.setCurrentItem(0);
                break;
            case R.id.tv_call_detail:
                tvPropertyBulk.setTextColor(0xFFB5B2AC);
                tvCommentBulk.setTextColor(0xFFE76055);
                mViewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            tvPropertyBulk.setTextColor(0xFFE76055);
            tvCommentBulk.setTextColor(0xFFB5B2AC);
        } else if (position == 1) {
            tvPropertyBulk.setTextColor(0xFFB5B2AC);
            tvCommentBulk.setTextColor(0xFFE76055);
        }

        // Offsets are measured from the first slot, so moving from page 0 to page 1 with pageWidth
        // 540 slides from 0 to 540 px.
        TranslateAnimation animation = new TranslateAnimation(pageWidth * prePosition, pageWidth * position, 0, 0);
        // prePosition is updated right after the animation is built, so the next change starts
        // from this page.
        prePosition = position;
        animation.setDuration(300);
        // Keeps the cursor at its end position after the 300 ms animation instead of snapping
        // back.
        animation.setFillAfter(true);
        mCursor.startAnimation(animation);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected Context getThisContext() {
        return BulkActivity.this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches this activity as a page listener before the views go away.
        mViewPager.clearOnPageChangeListeners();
        ImageLoader.getInstance().stop();
        ImageLoader.getInstance().clearMemoryCache();
    }

    @Override
    public void onBackPressed() {
        // Stops pending image loads and frees cached bitmaps whenever the screen is left through
        // back.
        ImageLoader.getInstance().stop();
        ImageLoader.getInstance().clearMemoryCache();
        super.onBackPressed();
    }

    @Override
    protected String toPageName() {
        return "团购页";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key also goes through onBackPressed, so the image loader is stopped before the
        // default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }


}
