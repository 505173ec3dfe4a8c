/*
 * Gives list adapters a shared base. Rows come from a list the caller hands over through setList,
 * and the count and items are read straight from that list. Subclasses build the rows in getView
 * and use displayImage, which turns a server file name into a URL with MainApp.getImagePath and
 * loads it through the shared image loader.
 */
package com.mivilia.ihome.app.common.adapter;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mivilia.common.helper.UserInfoHelper;
import com.mivilia.ihome.app.home.MainApp;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView/GridView adapter over a list that the caller owns: setList keeps the caller's list, so
 * the caller changes it and calls notifyDataSetChanged. Subclasses build the rows in getView.
 */
public abstract class ModeListAdapter<T> extends BaseAdapter {

    protected Context mContext;
    /**
     * Starts as an empty list rather than null. setList may still put null here, and getCount then
     * reports zero rows.
     */
    protected List<T> mList = new ArrayList<>();
    protected ImageLoader mImageLoader = ImageLoader.getInstance();
    protected UserInfoHelper mUserHelper;

    public ModeListAdapter(Context context) {
        this.mContext = context;
        this.mUserHelper = UserInfoHelper.getInstance(context);
    }

    public void setList(List<T> list) {
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Has no null guard, so it relies on the list being set whenever getCount is above zero.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the list changes.
        return position;
    }

    /**
     * Loads the server image of that name (see MainApp.getImagePath) into the view.
     */
    protected void displayImage(ImageView imageView, String name) {
        mImageLoader.displayImage(MainApp.getImagePath(name), imageView);
    }

    /**
     * As displayImage(ImageView, String), showing defaultRes while loading and when the image
     * cannot be had.
     */
    protected void displayImage(ImageView imageView, String name, int defaultRes) {
        // The options are built anew on each call and cache in memory and on disk. A null or empty
        // name passes through getImagePath unchanged, so such a view shows defaultRes.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultRes)
                .showImageForEmptyUri(defaultRes)
                .showImageOnFail(defaultRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        mImageLoader.displayImage(MainApp.getImagePath(name), imageView, options);
    }
}
