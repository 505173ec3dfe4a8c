/*
 * Shows another resident's profile, identified by the ownerSid intent extra, and lets the viewer
 * follow or report them or open their posts, followings and fans. onCreate binds views, sets up
 * the toolbar and listeners, reads the extra, then requests the profile; a successful reply is
 * kept in ownerInfo and drawn by setData. ownerInfo stays null until that reply arrives, so the
 * click handler and the report and follow callbacks check it first, since they read its gender or
 * follow state. A follow or unfollow reply updates ownerInfo's follow flag and the follow button's
 * visibility together, so later menu choices see the new state.
 */
package com.mivilia.ihome.app.personalCenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.UserApi;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.home.MainApp;
import com.mivilia.ihome.app.neighborhood.MyFansActivity;
import com.mivilia.ihome.app.neighborhood.MyFollowActivity;
import com.mivilia.ihome.app.neighborhood.MyPostActivity;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.app.util.CustomDialogFragment;
import com.mivilia.ihome.app.util.DialogShowUtils;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.owner.OwnerFollowParam;
import com.mivilia.ihome.module.owner.OwnerFollowTo;
import com.mivilia.ihome.module.owner.OwnerInfoFindParam;
import com.mivilia.ihome.module.owner.OwnerInfoTo;
import com.mivilia.library.utils.HeadImageView;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 其他个人详情
 *
 */
public class OtherPersonalDetailActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.text_post)
    protected TextView textPost;
    @InjectView(R.id.text_follow)
    protected TextView textFollow;
    @InjectView(R.id.text_fans)
    protected TextView textFans;
    @InjectView(R.id.head_image)
    protected HeadImageView headImageView;
    @InjectView(R.id.text_stage)
    protected TextView textStage;
    @InjectView(R.id.text_job)
    protected TextView textJob;
    @InjectView(R.id.text_hobby)
    protected TextView textHobby;
    @InjectView(R.id.text_enter_time)
    protected TextView textEnterTime;
    @InjectView(R.id.text_person_sign)
    protected TextView textSign;
    @InjectView(R.id.text_apartment_name)
    protected TextView textApartment;
    @InjectView(R.id.text_attention_follow)
    protected TextView textAttentionFollow;
    @InjectView(R.id.text_nick_name)
    protected TextView textNickName;
    @InjectView(R.id.layout_label)
    protected LinearLayout layoutLabel;
    @InjectView(R.id.toolbar)
    protected Toolbar toolbar;
    @InjectView(R.id.text_title)
    protected TextView textTitle;

    /**
     * Null until findOwnerById succeeds; after that it is where the menu, the dialog callbacks and
     * the list screens read the follow state and gender.
     */
    private OwnerInfoTo ownerInfo = null;
    /**
     * Overwritten in initIntent, and getStringExtra yields null when the extra is missing; this
     * value is sent with both the profile lookup and the follow request.
     */
    private String ownerSid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_personal_detail);
        // Injection must precede setToolBar and initView, which use the bound toolbar, title and
        // text views; initIntent must precede initData, which sends ownerSid.
        ButterKnife.inject(this);
        setToolBar();
        initView();
        initIntent();
        initData();

    }

    /**
     * @addressing 设置自定义toolbar
     */
    @SuppressLint("RestrictedApi")
    private void setToolBar() {
        // The built-in title is blanked so that only the custom textTitle shows the caption.
        toolbar.setTitle("");
        textTitle.setText("个人详情");
        toolbar.setNavigationIcon(R.drawable.btn_back_v3);
        setSupportActionBar(toolbar);
        // getSupportActionBar can return null, so the up-button settings are applied only when a
        // bar exists.
        if (null != getSupportActionBar()) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        }
    }

    private void initView() {
        // The three counters and the follow button share onClick; the counters do nothing until
        // the profile has loaded.
        textPost.setOnClickListener(this);
        textFollow.setOnClickListener(this);
        textFans.setOnClickListener(this);
        textAttentionFollow.setOnClickListener(this);
    }


    private void initIntent() {
        ownerSid = getIntent().getStringExtra("ownerSid");
    }

    private void initData() {
        // Sends the viewer's sid, the apartment sid and the viewed owner's sid, with a progress
        // dialog shown until either callback closes it.
        UserApi api = ApiClient.create(UserApi.class);
        OwnerInfoFindParam param = new OwnerInfoFindParam();
        param.setUserSid(mUserHelper.getSid());
        param.setApartmentSid(mHelper.getSid());
        param.setOwnerSid(ownerSid);
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "");
        api.findOwnerById(param, new HttpCallback<MessageTo<OwnerInfoTo>>(this) {
            @Override
            public void success(MessageTo<OwnerInfoTo> msg, Response response) {
                // dismissAllowingStateLoss closes the dialog even if the reply arrives after the
                // activity has saved its state.
                dialogFragment.dismissAllowingStateLoss();
                // A success code of 0 marks a good reply; anything else, or a null message, shows
                // the server message (or null) as a toast and leaves ownerInfo null.
                if (null != msg && msg.getSuccess() == 0) {
                    // ownerInfo must be assigned before setData, because the three counter
                    // updaters read gender from this field rather than from their argument.
                    ownerInfo = msg.getData();
                    setData(ownerInfo);
                } else {
                    AndTools.showToast(OtherPersonalDetailActivity.this, null != msg ? msg.getMessage() : null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                dialogFragment.dismissAllowingStateLoss();
                // The base callback handles the error after the dialog has been closed.
                super.failure(error);
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void setData(OwnerInfoTo data) {
        updatePost(data.getPostTotal());
        updateFollow(data.getFollowingTotal());
        updateFans(data.getFansTotal());

        textApartment.setText(data.getApartmentName());
        textNickName.setText(data.getNickname());
        mImageLoader.displayImage(MainApp.getImagePath(data.getAvatar()), headImageView, MainApp.mHeadDefault);

        textStage.setText(data.getStage());
        textSign.setText(data.getSignature());
        textHobby.setText(data.getHobby());
        textJob.setText(data.getJob());
        textEnterTime.setText(data.getEntryDate());

        textApartment.setText(data.getApartmentName());

        // Each tag appends one ImageView to layoutLabel; all of them share one LayoutParams with
        // an 8-pixel left margin.
        if (null != data.getTags()) {
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            param.leftMargin = 8;
            for (String tag : data.getTags()) {
                ImageView imageView = new ImageView(this);
                imageView.setLayoutParams(param);
                // Each of the four known tag strings selects its own badge drawable as the image's
                // background.
                if (TextUtils.equals(tag, "业主"))
                    imageView.setBackgroundResource(R.drawable.ic_owner);
                if (TextUtils.equals(tag, "租户"))
                    imageView.setBackgroundResource(R.drawable.ic_tenant);
                if (TextUtils.equals(tag, "小编"))
                    imageView.setBackgroundResource(R.drawable.ic_editor);
                if (TextUtils.equals(tag, "物业"))
                    imageView.setBackgroundResource(R.drawable.ic_property);

                layoutLabel.addView(imageView);
            }
        }

        // The button label joins a fixed prefix with the gender value; the button is shown only
        // while getFollow() is 0, the not-followed state that attentionFollow also uses.
        textAttentionFollow.setText("关注" + data.getGender());
        if (data.getFollow() == 0)
            textAttentionFollow.setVisibility(View.VISIBLE);
        else
            textAttentionFollow.setVisibility(View.GONE);

    }

    private void updatePost(int total) {
        // Builds the count, a newline and a caption built from gender, then sizes the count at
        // 24dip and the rest at 12dip. For total 12 the large span covers [0,2) and the small one
        // runs from 2 to the end, newline included; a minus sign is in the large part because
        // String.valueOf includes it.
        SpannableString spanStr = new SpannableString(total + "" + "\n" + ownerInfo.getGender() + "的贴子");
        //自定义CharacterStyle基类截取部分文本并更新相应状态
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(24, true);
        spanStr.setSpan(span, 0, String.valueOf(total).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        AbsoluteSizeSpan span1 = new AbsoluteSizeSpan(12, true);
        spanStr.setSpan(span1, String.valueOf(total).length(), spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textPost.setText(spanStr);
    }

    private void updateFollow(int total) {
        // Same two-size layout as updatePost with the following caption; it reads ownerInfo, so it
        // may run only after that field is set.
        SpannableString spanStr = new SpannableString(total + "" + "\n" + ownerInfo.getGender() + "的关注");
        //自定义CharacterStyle基类截取部分文本并更新相应状态
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(24, true);
        spanStr.setSpan(span, 0, String.valueOf(total).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        AbsoluteSizeSpan span1 = new AbsoluteSizeSpan(12, true);
        spanStr.setSpan(span1, String.valueOf(total).length(), spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textFollow.setText(spanStr);
    }

    private void updateFans(int total) {
        // Same two-size layout again, with the fans caption and target view.
        SpannableString spanStr = new SpannableString(total + "" + "\n" + ownerInfo.getGender() + "的粉丝");
        //自定义CharacterStyle基类截取部分文本并更新相应状态
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(24, true);
        spanStr.setSpan(span, 0, String.valueOf(total).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        AbsoluteSizeSpan span1 = new AbsoluteSizeSpan(12, true);
        spanStr.setSpan(span1, String.valueOf(total).length(), spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textFans.setText(spanStr);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the report menu to the toolbar; the base class result decides whether the menu is
        // shown.
        getMenuInflater().inflate(R.menu.main_report_user, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.btb_report_user:
                // true is passed only when the profile has loaded and its follow value is 0; a
                // null ownerInfo gives false.
                if (null != ownerInfo && ownerInfo.getFollow() == 0) {
                    showReportAndFollowDialog(true);
                } else {
                    showReportAndFollowDialog(false);
                }
                break;
            default:
                break;
        }
        // super is still called after handling, and its result is returned for every item.
        return super.onOptionsItemSelected(item);
    }

    private void showReportAndFollowDialog(boolean flag) {
        DialogShowUtils.reportAndFollowDialog(this, flag, new DialogShowUtils.IReportAndFollow() {
            @Override
            public void report() {
                // owner details may not have loaded yet
                if (null == ownerInfo) {
                    return;
                }
                Intent intent = new Intent(OtherPersonalDetailActivity.this, ReportUserActivity.class);
                // The report screen gets the sid from the loaded profile rather than from the
                // intent extra.
                intent.putExtra("ownerSid", ownerInfo.getOwnerSid());
                startActivity(intent);
            }

            @Override
            public void follow() {
                // Sends 1 (follow) when currently not followed, otherwise 0 (unfollow). If details
                // never loaded, nothing is sent.
                if (null == ownerInfo) {
                    return;
                }
                if (ownerInfo.getFollow() == 0) {
                    attentionFollow(1);
                } else {
                    attentionFollow(0);
                }
            }
        });
    }

    /**
     * operation 1 follows and 0 unfollows, as follow() and the follow button pass; the request
     * carries the ownerSid extra, not the profile's sid.
     */
    private void attentionFollow(final int operation) {
        UserApi api = ApiClient.create(UserApi.class);
        OwnerFollowParam param = new OwnerFollowParam();
        param.setApartmentSid(mHelper.getSid());
        param.setUserSid(mUserHelper.getSid());
        param.setOperation(operation);
        param.setOwnerSid(ownerSid);
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "");
        api.attentionOwner(param, new HttpCallback<MessageTo<OwnerFollowTo>>() {
            @Override
            public void success(MessageTo<OwnerFollowTo> msg, Response response) {
                dialogFragment.dismissAllowingStateLoss();
                if (null != msg && msg.getSuccess() == 0) {
                    // On success the local flag and button visibility are set to match the
                    // request, so the next follow() sends the opposite operation; ownerInfo is
                    // non-null here because every caller checks it first.
                    if (operation == 1) {
                        ownerInfo.setFollow(1);
                        textAttentionFollow.setVisibility(View.GONE);
                    } else {
                        ownerInfo.setFollow(0);
                        textAttentionFollow.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A non-zero code or null message leaves the follow state unchanged and shows
                    // the message as a toast.
                    AndTools.showToast(OtherPersonalDetailActivity.this, null != msg ? msg.getMessage() : null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                dialogFragment.dismissAllowingStateLoss();
                super.failure(error);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // nothing to open before the profile has loaded: the lists take its gender
        if (ownerInfo == null) {
            return;
        }
        // Each counter opens its list screen with the owner's sid and gender; the follow button
        // always sends operation 1, since it is visible only while getFollow() is 0.
        switch (view.getId()) {
            case R.id.text_post:
                Intent intent = new Intent(this, MyPostActivity.class);
                intent.putExtra("ownerSid", ownerSid);
                intent.putExtra("gender", ownerInfo.getGender());
                startActivity(intent);
                break;
            case R.id.text_follow:
                Intent intent1 = new Intent(this, MyFollowActivity.class);
                intent1.putExtra("ownerSid", ownerSid);
                intent1.putExtra("gender", ownerInfo.getGender());
                startActivity(intent1);
                break;
            case R.id.text_fans:
                Intent intent2 = new Intent(this, MyFansActivity.class);
                intent2.putExtra("ownerSid", ownerSid);
                intent2.putExtra("gender", ownerInfo.getGender());
                startActivity(intent2);
                break;
            case R.id.text_attention_follow:
                attentionFollow(1);
                break;
            default:
                break;
        }
    }
}
