/*
 * Binds the fragment's six view fields to views found by id in the given source, and clears them
 * again. inject looks up each id as a required view and casts it to the field's type. reset sets
 * the same six fields to null, so it pairs with inject for the same fragment.
 */
package com.mivilia.ihome.app.property.fragment;

import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.util.NoScrollGridView;

public class PropertyServiceFragment$$ViewInjector {
    /**
     * Every lookup is required, so a layout without one of the six ids fails here and does not
     * leave a field null. The quoted string names the field for that failure message.
     */
    public static void inject(ButterKnife.Finder finder, final com.mivilia.ihome.app.property.fragment.PropertyServiceFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.layout_category, "field 'mLayoutCategory'");
        target.mLayoutCategory = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.app_compat_edit, "field 'mAppCompatEditText'");
        target.mAppCompatEditText = (AppCompatEditText) view;
        view = finder.findRequiredView(source, R.id.noScrollGridView, "field 'mNoScrollGridView'");
        target.mNoScrollGridView = (NoScrollGridView) view;
        view = finder.findRequiredView(source, R.id.text_category_name, "field 'mTextCategoryName'");
        target.mTextCategoryName = (TextView) view;
        view = finder.findRequiredView(source, R.id.btn_submit, "field 'mAppCompatButtonSubmit'");
        target.mAppCompatButtonSubmit = (AppCompatButton) view;
        view = finder.findRequiredView(source, R.id.text_category_label, "field 'mTextCategoryLabel'");
        target.mTextCategoryLabel = (TextView) view;
    }

    /**
     * Nulls exactly the fields inject set, dropping the fragment's references to the old view
     * tree.
     */
    public static void reset(com.mivilia.ihome.app.property.fragment.PropertyServiceFragment target) {
        target.mLayoutCategory = null;
        target.mAppCompatEditText = null;
        target.mNoScrollGridView = null;
        target.mTextCategoryName = null;
        target.mAppCompatButtonSubmit = null;
        target.mTextCategoryLabel = null;
    }
}
