/*
 * Binds the three toolbar views of GuestCardActivity. inject looks up each id in the source
 * through the finder and casts it into the matching field, and reset sets the same fields back to
 * null.
 */
package com.mivilia.ihome.app.guest;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;

public class GuestCardActivity$$ViewInjector {
    /**
     * The description string passed to findRequiredView names the field in the error ButterKnife
     * raises when the id is not found in the source.
     */
    public static void inject(ButterKnife.Finder finder, final com.mivilia.ihome.app.guest.GuestCardActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = (Toolbar) view;
        view = finder.findRequiredView(source, R.id.text_title, "field 'mToolbarTitle'");
        target.mToolbarTitle = (TextView) view;
        view = finder.findRequiredView(source, R.id.text_right, "field 'mTextRight'");
        target.mTextRight = (TextView) view;
    }

    public static void reset(com.mivilia.ihome.app.guest.GuestCardActivity target) {
        target.mToolbar = null;
        target.mToolbarTitle = null;
        target.mTextRight = null;
    }
}
