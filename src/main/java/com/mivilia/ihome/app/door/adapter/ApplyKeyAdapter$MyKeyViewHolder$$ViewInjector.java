/*
 * Binds the five views of one key row into the fields of an ApplyKeyAdapter.MyKeyViewHolder, and
 * clears them again. inject looks up each view by resource id in source through the finder and
 * casts it to the field's type; reset sets the same five fields back to null.
 */
package com.mivilia.ihome.app.door.adapter;

import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;

public class ApplyKeyAdapter$MyKeyViewHolder$$ViewInjector
{
    /**
     * Each lookup is a required one, so a row layout that lacks any of these ids fails here
     * instead of leaving a field null. The order of lookups follows the field order, and no lookup
     * depends on another.
     */
    public static void inject(ButterKnife.Finder finder, final ApplyKeyAdapter.MyKeyViewHolder target, Object source)
    {
        View view;
        view = finder.findRequiredView(source, R.id.text_key_name, "field 'textKeyName'");
        target.textKeyName = (TextView) view;
        view = finder.findRequiredView(source, R.id.text_key_desc, "field 'textKeyDesc'");
        target.textKeyDesc = (TextView) view;
        view = finder.findRequiredView(source, R.id.text_key_status, "field 'textKeyStatus'");
        target.textKeyStatus = (TextView) view;
        view = finder.findRequiredView(source, R.id.checkbox, "field 'appCompatImageButton'");
        target.appCompatImageButton = (AppCompatImageButton) view;
        view = finder.findRequiredView(source, R.id.card_view, "field 'cardView'");
        target.cardView = (CardView) view;
    }

    /**
     * After reset the holder's view fields are null, so the holder must be injected again before a
     * bind reads them.
     */
    public static void reset(ApplyKeyAdapter.MyKeyViewHolder target)
    {
        target.textKeyName = null;
        target.textKeyDesc = null;
        target.textKeyStatus = null;
        target.appCompatImageButton = null;
        target.cardView = null;
    }
}
