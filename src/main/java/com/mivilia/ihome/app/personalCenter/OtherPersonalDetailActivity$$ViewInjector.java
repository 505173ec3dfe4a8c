/*
 * Binds the views of OtherPersonalDetailActivity's layout to its fifteen annotated fields, and
 * clears them again. inject looks up each id through the ButterKnife finder on the given source
 * and casts the result to the field's declared type. The layout must therefore contain every one
 * of these ids, each of the matching view class. reset sets the same fields back to null.
 */
package com.mivilia.ihome.app.personalCenter;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivilia.ihome.R;
import com.mivilia.library.utils.HeadImageView;

/**
 * Auto Inject
 * (OtherPersonalDetailActivity)
 *
 */
//按照注解规则填充配置数据
public class OtherPersonalDetailActivity$$ViewInjector {
    /**
     * findRequiredView raises an error naming the quoted field when an id is absent, and each cast
     * throws ClassCastException if the view found is of another class. ButterKnife.inject(this) in
     * the activity passes the activity as both target and source.
     */
    public static void inject(ButterKnife.Finder finder, final OtherPersonalDetailActivity target, Object source) {
        // One local is reused for every lookup; it only carries each found view to its cast.
        View view;
        //通过注解的封装，执行findViewById方法
        view = finder.findRequiredView(source, R.id.text_post, "field 'textPost'");
        target.textPost = (TextView) view;
        view = finder.findRequiredView(source, R.id.text_follow, "field 'textFollow'");
        target.textFollow = (TextView) view;
        view = finder.findRequiredView(source, R.id.text_fans, "field 'textFans'");
        target.textFans = (TextView) view;
        view = finder.findRequiredView(source, R.id.head_image, "field 'headImageView'");
        target.headImageView = (HeadImageView) view;
        view = finder.findRequiredView(source, R.id.text_stage, "field 'textStage'");
        target.textStage = (TextView) view;
        view = finder.findRequiredView(source, R.id.text_job, "field 'textJob'");
        target.textJob = (TextView) view;
        view = finder.findRequiredView(source, R.id.text_hobby, "field 'textHobby'");
        target.textHobby = (TextView) view;
        view = finder.findRequiredView(source, R.id.text_enter_time, "field 'textEnterTime'");
        target.textEnterTime = (TextView) view;
        view = finder.findRequiredView(source, R.id.text_person_sign, "field 'textSign'");
        target.textSign = (TextView) view;
        view = finder.findRequiredView(source, R.id.text_apartment_name, "field 'textApartment'");
        target.textApartment = (TextView) view;
        view = finder.findRequiredView(source, R.id.text_attention_follow, "field 'textAttentionFollow'");
        target.textAttentionFollow = (TextView) view;
        view = finder.findRequiredView(source, R.id.text_nick_name, "field 'textNickName'");
        target.textNickName = (TextView) view;
        view = finder.findRequiredView(source, R.id.layout_label, "field 'layoutLabel'");
        target.layoutLabel = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = (Toolbar) view;
        view = finder.findRequiredView(source, R.id.text_title, "field 'textTitle'");
        target.textTitle = (TextView) view;
    }

    /**
     * Nulls each field that inject sets, in the same order, so the activity no longer refers to
     * the views; any later use of them throws NullPointerException until inject runs again.
     */
    public static void reset(OtherPersonalDetailActivity target) {

        target.textPost = null;
        target.textFollow = null;
        target.textFans = null;
        target.headImageView = null;
        target.textStage = null;
        target.textJob = null;
        target.textHobby = null;
        target.textEnterTime = null;
        target.textSign = null;
        target.textApartment = null;
        target.textAttentionFollow = null;
        target.textNickName = null;
        target.layoutLabel = null;
        target.toolbar = null;
        target.textTitle = null;
    }
}
