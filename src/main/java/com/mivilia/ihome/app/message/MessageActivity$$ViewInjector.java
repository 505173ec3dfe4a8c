/*
 * Binds and clears MessageActivity's two extra toolbar text views. inject first runs the base list
 * activity's binding, then looks up text_right and text_tip as required views and casts them to
 * TextView. reset clears the base bindings and sets both fields to null.
 */
package com.mivilia.ihome.app.message;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseListActivity$$ViewInjector;

public class MessageActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final MessageActivity target, Object source) {
        BaseListActivity$$ViewInjector.inject(finder, target, source);
        View view;
        view = finder.findRequiredView(source, R.id.text_right, "field 'mTextRight'");
        target.mTextRight = (TextView) view;
        view = finder.findRequiredView(source, R.id.text_tip, "field 'mTextTip'");
        target.mTextTip = (TextView) view;
    }

    public static void reset(MessageActivity target) {
        BaseListActivity$$ViewInjector.reset(target);
        target.mTextRight = null;
        target.mTextTip = null;
    }
}
