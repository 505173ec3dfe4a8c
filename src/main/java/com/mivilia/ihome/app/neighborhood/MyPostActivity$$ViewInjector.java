/*
 * Binds the four views MyPostActivity uses and releases them again. inject looks up each view by
 * its resource id in the given source, casts it and stores it in the target's field; ButterKnife's
 * findRequiredView fails, naming the field, when an id is absent. reset nulls the same fields so
 * the activity holds no view references afterwards.
 */
package com.mivilia.ihome.app.neighborhood;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;

public class MyPostActivity$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, final MyPostActivity target, Object source)
    {
        View view;
        view = finder.findRequiredView(source, R.id.tab_layout, "field \'tabLayout\'");
        target.tabLayout = (TabLayout)view;
        view = finder.findRequiredView(source, R.id.container, "field \'mViewPager\'");
        target.mViewPager = (ViewPager)view;
        view = finder.findRequiredView(source, R.id.toolbar_title, "field \'textTitle\'");
        target.textTitle = (TextView)view;
        view = finder.findRequiredView(source, R.id.toolbar, "field \'toolbar\'");
        target.toolbar = (Toolbar)view;
    }

    public static void reset(MyPostActivity target)
    {
        target.tabLayout = null;
        target.mViewPager = null;
        target.textTitle = null;
        target.toolbar = null;
    }
}
