/*
 * Binds the evaluation screen's views into the activity's fields and unbinds them later. inject
 * looks up nine view ids in source through the finder and casts each view to its field's declared
 * type, so a view of a different widget class fails at the cast. The string passed with each
 * lookup names the target field, which the finder uses in its error message when a required view
 * is absent. reset nulls the same nine fields.
 */
package com.mivilia.ihome.app.aiKiaHut;

import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.util.NoScrollGridView;

public class HomeServiceEvaluation$$ViewInjector
{
    /**
     * Each lookup uses findRequiredView because no field here is optional, so a layout missing any
     * of these ids stops injection at that id.
     */
    public static void inject(ButterKnife.Finder finder, final HomeServiceEvaluation target, Object source)
    {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = (Toolbar)view;
        view = finder.findRequiredView(source, R.id.text_title, "field 'mTextTitle'");
        target.mTextTitle = (TextView)view;
        view = finder.findRequiredView(source, R.id.text_right, "field 'mTextRight'");
        target.mTextRight = (TextView)view;
        view = finder.findRequiredView(source, R.id.rb_rate, "field 'mRatingBar'");
        target.mRatingBar = (RatingBar)view;
        view = finder.findRequiredView(source, R.id.app_compat_edit, "field 'mAppCompatEditText'");
        target.mAppCompatEditText = (AppCompatEditText)view;
        view = finder.findRequiredView(source, R.id.noScrollGridView, "field 'mNoScrollGridView'");
        target.mNoScrollGridView = (NoScrollGridView)view;
        view = finder.findRequiredView(source, R.id.checkbox, "field 'mCheckBox'");
        target.mCheckBox = (CheckBox)view;
        view = finder.findRequiredView(source, R.id.img, "field 'mImg'");
        target.mImg = (ImageView)view;
        view = finder.findRequiredView(source, R.id.text, "field 'mText'");
        target.mText = (TextView)view;
    }

    /**
     * Clears exactly the fields inject sets, so a field added to one method must also be added to
     * the other.
     */
    public static void reset(HomeServiceEvaluation target)
    {
        target.mToolbar = null;
        target.mTextTitle = null;
        target.mTextRight = null;
        target.mRatingBar = null;
        target.mAppCompatEditText = null;
        target.mNoScrollGridView = null;
        target.mCheckBox = null;
        target.mImg = null;
        target.mText = null;
    }
}
