/*
 * Binds BaseListActivity's title text, tip text and toolbar by id from the given source, and
 * clears them in reset. When an id is missing, findRequiredView fails and names the quoted field,
 * so the layout must hold all three views.
 */
package com.mivilia.ihome.app.base;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;

public class BaseListActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, BaseListActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.text_title, "field 'mToolBarTitle'");
        target.mToolBarTitle = (TextView) view;
        view = finder.findRequiredView(source, R.id.text_tip, "field 'textTip'");
        target.textTip = (TextView) view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = (Toolbar) view;
    }

    /**
     * Drops the three references so the target no longer holds the views.
     */
    public static void reset(BaseListActivity target) {
        target.mToolBarTitle = null;
        target.textTip = null;
        target.mToolbar = null;
    }
}
