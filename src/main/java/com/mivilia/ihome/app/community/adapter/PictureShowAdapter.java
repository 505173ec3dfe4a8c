/*
 * Behaves exactly as ImagePagerAdapter, passing the list of image views straight through to it.
 */
package com.mivilia.ihome.app.community.adapter;

import android.widget.ImageView;

import com.mivilia.ihome.app.common.adapter.ImagePagerAdapter;

import java.util.List;

/**
 * One page for each of the given image views, in list order.
 */
public class PictureShowAdapter extends ImagePagerAdapter {

    public PictureShowAdapter(List<ImageView> views) {
        super(views);
    }
}
