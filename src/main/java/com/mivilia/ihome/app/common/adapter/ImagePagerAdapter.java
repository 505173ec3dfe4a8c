/*
 * Serves a ViewPager from a list of ready-made image views. Each page's key is the view itself, so
 * attaching, matching and detaching a page all use the same object.
 */
package com.mivilia.ihome.app.common.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * One page for each of the given image views, in list order.
 */
public class ImagePagerAdapter extends PagerAdapter {

    private final List<ImageView> mViews;

    public ImagePagerAdapter(List<ImageView> views) {
        this.mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = mViews.get(position);
        // addView throws if the view still has a parent, so the pager must destroy a position
        // before it instantiates that position again.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
