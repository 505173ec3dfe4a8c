/*
 * Turns the path extra into one ImageView per non-blank entry and pages them with
 * ImagePagerAdapter. It opens at the clamped index and keeps the position label in step through
 * onPageSelected. mCount is fixed once in onCreate, and showIndex uses it as the total.
 */
package com.mivilia.ihome.app.common;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.common.adapter.ImagePagerAdapter;
import com.mivilia.ihome.app.home.MainApp;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pictures to swipe through. Extras: "path", the pictures' keys (or URLs, or local
 * file paths) joined by ";", and "index", the 0-based picture to open at. Tapping a picture
 * closes the screen.
 */
public class PictureShowActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;
    private TextView mTextIndex;
    private int mCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_show);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mTextIndex = (TextView) findViewById(R.id.text_index);

        List<ImageView> views = new ArrayList<>();
        String path = getIntent().getStringExtra("path");
        if (!TextUtils.isEmpty(path)) {
            // Entries are trimmed and blank ones skipped: "a.jpg; ;b.jpg;" gives two pictures.
            for (String picture : path.split(";")) {
                if (!TextUtils.isEmpty(picture.trim())) {
                    views.add(pictureView(picture.trim()));
                }
            }
        }
        mCount = views.size();
        mViewPager.setAdapter(new ImagePagerAdapter(views));
        mViewPager.addOnPageChangeListener(this);
        // Some callers pass 1 for the only picture of a post, so the index is kept in range.
        int index = Math.max(0, Math.min(getIntent().getIntExtra("index", 0), mCount - 1));
        mViewPager.setCurrentItem(index, false);
        showIndex(index);
    }

    private ImageView pictureView(String picture) {
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String uri = picture.startsWith("/") ? "file://" + picture : MainApp.getImagePath(picture);
        // Uses the display options shared from MainApp, and false stops the loader from sizing by
        // the view's measured size.
        mImageLoader.displayImage(uri, new ImageViewAware(imageView, false), MainApp.mActivityDefaultIcon);
        return imageView;
    }

    private void showIndex(int index) {
        // Shows the position from 1, so the first of three reads "1/3"; with no pictures the label
        // is empty.
        mTextIndex.setText(mCount > 0 ? (index + 1) + "/" + mCount : "");
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        showIndex(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
