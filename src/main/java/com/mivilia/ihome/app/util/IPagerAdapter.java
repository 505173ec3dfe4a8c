/*
 * Declares the page lifecycle a pager adapter supplies: creating and destroying the object for a
 * position, matching views to those objects, reporting the page count, and saving and restoring
 * state.
 */
package com.mivilia.ihome.app.util;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public interface IPagerAdapter {
    public Object instantiateItem(ViewGroup container, int position);

    public void destroyItem(ViewGroup container, int position, Object object);

    public boolean isViewFromObject(View paramView, Object object);

    public int getCount();

    public Parcelable saveState();

    public void restoreState(Parcelable state, ClassLoader loader);
}
