/*
 * Binds BaseListFragment's tip text and title layout by id from the inflated fragment view, and
 * clears both in reset. A missing id makes findRequiredView fail, naming the field.
 */
package com.mivilia.ihome.app.base;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;

public class BaseListFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, BaseListFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.text_tip, "field 'textTip'");
        target.textTip = (TextView) view;
        view = finder.findRequiredView(source, R.id.layout_title, "field 'mLayoutTitle'");
        target.mLayoutTitle = view;
    }

    public static void reset(BaseListFragment target) {
        target.textTip = null;
        target.mLayoutTitle = null;
    }
}
