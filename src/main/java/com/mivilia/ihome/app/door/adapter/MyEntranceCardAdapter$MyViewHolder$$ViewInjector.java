package com.mivilia.ihome.app.door.adapter;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;

/**
 * Fills the MyViewHolder fields by id. Each lookup is required, so a layout lacking one of the
 * five ids fails injection. It never leaves a field null.
 */
public class MyEntranceCardAdapter$MyViewHolder$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, final MyEntranceCardAdapter.MyViewHolder target, Object source)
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
        view = finder.findRequiredView(source, R.id.image_open, "field 'appCompatImageOpening'");
        target.appCompatImageOpening = (AppCompatImageView) view;
    }

    /**
     * Clears every view reference set by inject, so the holder stops keeping the inflated views.
     */
    public static void reset(MyEntranceCardAdapter.MyViewHolder target)
    {
        target.textKeyName = null;
        target.textKeyDesc = null;
        target.cardView = null;
        target.appCompatImageView = null;
        target.appCompatImageOpening = null;
    }
}
