/*
 * Adds only type parameters for four holder types to BaseRecycleViewAdapter. VH1 is passed on as
 * the base's VH, and the constructor just forwards the context.
 */
package com.mivilia.ihome.app.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/**
 * BaseRecycleViewAdapter for lists with four kinds of rows, one holder type each; the subclass's
 * getItemViewType tells them apart.
 */
public abstract class BaseRecycleViewAdapter2<T, VH1 extends RecyclerView.ViewHolder, VH2 extends RecyclerView.ViewHolder,
        VH3 extends RecyclerView.ViewHolder, VH4 extends RecyclerView.ViewHolder> extends BaseRecycleViewAdapter<T, VH1> {

    public BaseRecycleViewAdapter2(Context context) {
        super(context);
    }
}
