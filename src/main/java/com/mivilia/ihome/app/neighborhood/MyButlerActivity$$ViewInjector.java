/*
 * Fills each of the activity's annotated view fields with the view found under its layout id, and
 * clears them again. inject looks up every id through the supplied finder against source, casts
 * the result to the field's declared type and stores it on target. reset sets the same twelve
 * fields back to null. inject needs the layout already in place so that every id resolves, and
 * reset undoes exactly the fields that inject fills.
 */
package com.mivilia.ihome.app.neighborhood;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.util.ShapedImageView;

public class MyButlerActivity$$ViewInjector
{
    /**
     * Each required lookup fails when its id is absent from source, and the quoted field text
     * names the field that failed. Each cast uses the field's declared type, so a layout view of
     * another class fails at that assignment rather than later in the activity.
     */
    public static void inject(ButterKnife.Finder finder, final com.mivilia.ihome.app.neighborhood.MyButlerActivity target, Object source)
    {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field \'toolbar\'");
        target.toolbar = (Toolbar) view;
        view = finder.findRequiredView(source, R.id.text_title, "field \'textTitle\'");
        target.textTitle = (TextView) view;
        view = finder.findRequiredView(source, R.id.null_layout, "field \'mNullLayout\'");
        target.mNullLayout = (TextView) view;
        view = finder.findRequiredView(source, R.id.layout, "field \'mLayout\'");
        target.mLayout = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.shape_image_head, "field \'mShapeImageHead\'");
        target.mShapeImageHead = (ShapedImageView) view;
        view = finder.findRequiredView(source, R.id.text_name, "field \'mTextName\'");
        target.mTextName = (TextView) view;
        view = finder.findRequiredView(source, R.id.text_job, "field \'mTextJob\'");
        target.mTextJob = (TextView) view;
        view = finder.findRequiredView(source, R.id.text_staff_phone, "field \'mTextStaffPhome\'");
        target.mTextStaffPhome = (TextView) view;
        view = finder.findRequiredView(source, R.id.imaget_praise, "field \'mImagetPraise\'");
        target.mImagetPraise = (ImageView) view;
        view = finder.findRequiredView(source, R.id.text_praise, "field \'mTextPraise\'");
        target.mTextPraise = (TextView) view;
        view = finder.findRequiredView(source, R.id.text_declaration, "field \'mTextDeclaration\'");
        target.mTextDeclaration = (TextView) view;
        view = finder.findRequiredView(source, R.id.list_null, "field \'mListNull\'");
        target.mListNull = (LinearLayout) view;
    }

    /**
     * After reset, any activity code that still touches these fields gets null, so reset belongs
     * only after the views are no longer used.
     */
    public static void reset(com.mivilia.ihome.app.neighborhood.MyButlerActivity target)
    {
        target.toolbar = null;
        target.textTitle = null;
        target.mNullLayout = null;
        target.mLayout = null;
        target.mShapeImageHead = null;
        target.mTextName = null;
        target.mTextJob = null;
        target.mTextStaffPhome = null;
        target.mImagetPraise = null;
        target.mTextPraise = null;
        target.mTextDeclaration = null;
        target.mListNull = null;
    }
}
