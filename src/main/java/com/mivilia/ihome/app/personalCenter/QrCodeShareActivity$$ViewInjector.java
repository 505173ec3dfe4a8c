/*
 * Binds QrCodeShareActivity's title TextView by id, failing with an error naming mTitle when the
 * layout lacks it; reset clears that field to null.
 */
package com.mivilia.ihome.app.personalCenter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;

/**
 * Auto Inject
 * (QrCodeShareActivity)
 *
 */
//按照注解规则填充配置数据
public class QrCodeShareActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.mivilia.ihome.app.personalCenter.QrCodeShareActivity target, Object source) {
        View view;
        //通过注解的封装，执行findViewById方法
        view = finder.findRequiredView(source, R.id.text_title, "field 'mTitle'");
        target.mTitle = (TextView) view;
    }

    public static void reset(com.mivilia.ihome.app.personalCenter.QrCodeShareActivity target) {

        target.mTitle = null;
    }
}
