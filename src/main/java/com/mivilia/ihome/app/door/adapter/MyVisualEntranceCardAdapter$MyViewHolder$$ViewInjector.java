/*
 * Binds the four views of one device row into the fields of a
 * MyVisualEntranceCardAdapter.MyViewHolder, and clears them again. inject looks up each view by
 * resource id in source and casts it to the field's type; reset sets the same four fields back to
 * null.
 */
package com.mivilia.ihome.app.door.adapter;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;

public class MyVisualEntranceCardAdapter$MyViewHolder$$ViewInjector
{
    /**
     * Each lookup is required, so a layout without one of these ids fails at injection rather than
     * at bind time.
     */
    public static void inject(ButterKnife.Finder finder, final MyVisualEntranceCardAdapter.MyViewHolder target, Object source)
    {
        View view;
        view = finder.findRequiredView(source, R.id.text_key_name, "field 'textKeyName'");
        target.textKeyName = (TextView) view;
        view = finder.findRequiredView(source, R.id.text_key_desc, "field 'textKeyDesc'");
        target.textKeyDesc = (TextView) view;
        view = finder.findRequiredView(source, R.id.card_view, "field 'cardView'");
        target.cardView = (CardView) view;
        view = finder.findRequiredView(source, R.id.image_blue, "field 'appCompatImageView'");
        target.appCompatImageView = (AppCompatImageView) view;
    }

    /**
     * A holder is unusable after reset until it is injected again, because all four fields are
     * null.
     */
    public static void reset(MyVisualEntranceCardAdapter.MyViewHolder target)
    {
        target.textKeyName = null;
        target.textKeyDesc = null;
        target.cardView = null;
        target.appCompatImageView = null;
    }
}
