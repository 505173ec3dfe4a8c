/*
 * Binds the five views of one day group in the intercom record list into a
 * VisualIntercomRecordAdapter.VisualViewHolder, and clears them again. inject looks up each view
 * by resource id in source; the top view and the line are kept as plain View with no cast, and the
 * rest are cast to TextView or LinearLayout. reset sets all five fields back to null.
 */
package com.mivilia.ihome.app.door.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;

public class VisualIntercomRecordAdapter$VisualViewHolder$$ViewInjector
{
    /**
     * Each lookup is required, so a layout missing any of these ids fails at injection.
     */
    public static void inject(ButterKnife.Finder finder, final VisualIntercomRecordAdapter.VisualViewHolder target, Object source)
    {
        View view;
        view = finder.findRequiredView(source, R.id.view_top, "field 'mViewTop'");
        target.mViewTop = view;

        view = finder.findRequiredView(source, R.id.view_line_v, "field 'mViewLine'");
        target.mViewLine = view;

        view = finder.findRequiredView(source, R.id.view_date, "field 'mViewDate'");
        target.mViewDate = (TextView) view;
        view = finder.findRequiredView(source, R.id.view_week, "field 'mViewWeek'");
        target.mViewWeek = (TextView) view;
        view = finder.findRequiredView(source, R.id.layout_group, "field 'mLayoutGroup'");
        target.mLayoutGroup = (LinearLayout) view;
    }

    /**
     * After reset the holder needs a new inject before a bind can use its fields.
     */
    public static void reset(VisualIntercomRecordAdapter.VisualViewHolder target)
    {
        target.mViewTop = null;
        target.mViewLine = null;
        target.mViewDate = null;
        target.mViewWeek = null;
        target.mLayoutGroup = null;
    }
}
