/*
 * Gives list adapters the context, the user helper and the image loader, and counts rows from
 * mList. Subclasses create and bind the rows.
 */
package com.mivilia.ihome.app.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.mivilia.common.helper.UserInfoHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * RecyclerView adapter over a list that the caller owns: setList keeps the caller's list, so the
 * caller changes it and calls notifyDataSetChanged. Subclasses create and bind the holders of type VH.
 */
public abstract class BaseRecycleViewAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context mContext;
    protected List<T> mList = new ArrayList<>();
    /**
     * Taken from the loader's singleton when the adapter is built.
     */
    protected ImageLoader mImageLoader = ImageLoader.getInstance();
    protected UserInfoHelper mUserHelper;

    public BaseRecycleViewAdapter(Context context) {
        this.mContext = context;
        this.mUserHelper = UserInfoHelper.getInstance(context);
    }

    public void setList(List<T> list) {
        this.mList = list;
    }

    public void setList(T[] array) {
        // Arrays.asList gives a fixed-size list backed by the array. Rows can be set in place, but
        // adding or removing throws.
        this.mList = Arrays.asList(array);
    }

    public List<T> getList() {
        return mList;
    }

    @Override
    public int getItemCount() {
        // A null list, as from setList(null), counts as no rows.
        return mList == null ? 0 : mList.size();
    }
}
