/*
 * Shows one event's detail page: a swipeable image header with page dots, dates, cost, headcount,
 * services, HTML prompt and content, a comment list, and a sign-up button. onCreate binds the
 * views, styles the collapsing toolbar, reads the event sid from the intent, then calls findDetail
 * and feeds the result to setData. mActivityTo and mCommentList are the shared state: click
 * handlers, paging, deleting and adding comments all read or change them. Each later onResume
 * refetches the detail and runs updateUI, which refreshes only the comments, headcount and button.
 * Every request shows a progress dialog and dismisses it on both success and failure.
 */
package com.mivilia.ihome.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.mivilia.common.api.ActivityApi;
import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.activity.adapter.ActivityCommentAdapter;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.common.PictureShowActivity;
import com.mivilia.ihome.app.common.adapter.ImagePagerAdapter;
import com.mivilia.ihome.app.home.MainApp;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.app.util.CustomDialogFragment;
import com.mivilia.ihome.app.util.DialogShowUtils;
import com.mivilia.ihome.app.util.FullyLinearLayoutManager;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.activity.ActivityCommentDelParam;
import com.mivilia.ihome.module.activity.ActivityCommentFindParam;
import com.mivilia.ihome.module.activity.ActivityCommentTo;
import com.mivilia.ihome.module.activity.ActivityFindParam;
import com.mivilia.ihome.module.activity.ActivityServicesItemTo;
import com.mivilia.ihome.module.activity.ActivityTo;
import com.mivilia.library.utils.DateUtil;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The activity is its own click listener, its own pager listener and the comment adapter's
 * callback, so onClick, onPageSelected, delete and preview all run here.
 */
public class HomeActiveDetailActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, ActivityCommentAdapter.IOnItemClick {
    private static final String TAG = HomeActiveDetailActivity.class.getSimpleName();

    @InjectView(R.id.toolbar)
    protected Toolbar mToolbar;
    @InjectView(R.id.collapsingToolbarLayout)
    protected CollapsingToolbarLayout mCollapsingToolbarLayout;
    @InjectView(R.id.app_bar)
    protected AppBarLayout appBarLayout;
    @InjectView(R.id.viewPager)
    protected ViewPager mViewPager;
    @InjectView(R.id.layout_point)
    protected LinearLayout mLayoutPoint;
    @InjectView(R.id.text_active_cost)
    protected TextView mTextActivityCost;
    @InjectView(R.id.text_active_people_number)
    protected TextView mTextActivityPeopleNumber;
    @InjectView(R.id.text_sign_up_time)
    protected TextView mTextSignUpTime;
    @InjectView(R.id.layout_service_item)
    protected LinearLayout mLayoutServiceItem;
    @InjectView(R.id.relativeLayout_service_item)
    protected RelativeLayout mRelativeLayoutServiceItem;
    @InjectView(R.id.text_start_end_date)
    protected TextView mTextStartEndDate;
    @InjectView(R.id.text_activity_place)
    protected TextView mTextActivityPlace;
    @InjectView(R.id.text_reserved_phone)
    protected TextView mTextReservedPhone;
    @InjectView(R.id.webView_prompt)
    protected WebView mWebViewPrompt;
    @InjectView(R.id.webView_content)
    protected WebView mWebViewContent;
    @InjectView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;
    @InjectView(R.id.layout_more_comment)
    protected RelativeLayout mLayoutMoreComment;
    @InjectView(R.id.app_compat_sign_up)
    protected AppCompatButton mAppCompatRegister;
    @InjectView(R.id.text_right)
    protected TextView mTextRight;
    @InjectView(R.id.text_expand_title)
    protected TextView mTextExpandTitle;
    @InjectView(R.id.toolbar_title)
    protected TextView mTextToolBarTitle;
    @InjectView(R.id.layout_item_01)
    protected RelativeLayout mLayoutItem01;
    @InjectView(R.id.layout_item_02)
    protected RelativeLayout mLayoutItem02;
    @InjectView(R.id.comment_tip)
    protected TextView mTextNoCommentTip;
    @InjectView(R.id.text_more_comment)
    protected TextView mTextMoreComment;

    /*内部参数*/
    private String mActivitySid;
    /**
     * Null until the first findDetail succeeds. Handlers that open other screens check it and show
     * a toast when it is still null.
     */
    private ActivityTo mActivityTo;
    /**
     * Holds one dot per header image and is rebuilt by setData. onPageSelected walks it to mark
     * the dot for the current page.
     */
    private ImageView[] tips;
    /**
     * Holds the header's image pages, which become the ImagePagerAdapter's contents in setData.
     */
    private List<ImageView> list = new ArrayList<>();

    private ActivityCommentAdapter mCommentAdapter = null;
    /**
     * Handed to the comment adapter in initData. Every later change here is followed by
     * notifyDataSetChanged so that the list redraws.
     */
    private List<ActivityCommentTo> mCommentList = new ArrayList<>();

    /**
     * Last comment page requested. It starts at 0, so the first "more comments" click asks for
     * index 1. A failed request steps it back.
     */
    private int mPageIndex = 0;

    /**
     * Intent extra key under which callers pass the event sid that initIntent reads.
     */
    public static final String ACTIVITY_SID = "activitySid";

    /*标记*/
    private boolean firstEnter = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.inject, because injection looks up views in
        // the content view that this call creates.
        setContentView(R.layout.activity_home_active_detail);

        ButterKnife.inject(this);

        // The order matters: setToolBar and initView need the injected views, and initIntent must
        // run before initData because the detail request sends mActivitySid.
        setToolBar();
        initView();

        // Makes the first onResume, which follows onCreate, skip the refetch because initData has
        // just started one.
        firstEnter = true;

        initIntent();

        initData();
    }

    @SuppressLint("RestrictedApi")
    private void setToolBar() {
        // The black back icon and white share icon match the expanded header. The offset listener
        // below swaps them as the bar collapses.
        mToolbar.setNavigationIcon(R.drawable.btn_back_black_v4);
        mToolbar.setTitle("");
        mTextRight.setVisibility(View.VISIBLE);
        mTextRight.setBackgroundResource(R.drawable.btn_share_white);
        mTextRight.setOnClickListener(this);
        /**
         * mToolbar的设置
         */
        setSupportActionBar(mToolbar);

        /**
         * Action Bar的设置
         */
        if (getSupportActionBar() != null) {
            /*显示左箭头*/
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        }

        // Both title colours are the same grey, so the built-in title reads alike when collapsed
        // and expanded.
        mCollapsingToolbarLayout.setCollapsedTitleTextColor(0xff333333);
        mCollapsingToolbarLayout.setExpandedTitleColor(0xff333333);

        /*监听appBarLayout的滑动效果*/
        appBarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            // verticalOffset is 0 when fully expanded and grows more negative as the bar
            // collapses. Subtracting the toolbar height makes the switch happen one toolbar height
            // before full collapse. For example, with a scroll range of 500 and a toolbar of 56,
            // it flips at offset -444, where |-444-56| = 500, and shows the toolbar title with red
            // and dark icons. Otherwise it shows the expanded title with the black and white
            // icons.
            if (Math.abs(verticalOffset - mToolbar.getMeasuredHeight()) >= appBarLayout.getTotalScrollRange()) {
                mTextRight.setBackgroundResource(R.drawable.btn_share_red);
                mToolbar.setNavigationIcon(R.drawable.btn_back_v3);
                mTextToolBarTitle.setVisibility(View.VISIBLE);
                mTextExpandTitle.setVisibility(View.GONE);
            } else {
                mTextToolBarTitle.setVisibility(View.INVISIBLE);
                mToolbar.setNavigationIcon(R.drawable.btn_back_black_v4);
                mTextRight.setBackgroundResource(R.drawable.btn_share_white);
                mTextExpandTitle.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initView() {
        mViewPager.addOnPageChangeListener(this);
        int widthPixels = AndTools.getScreenWidthPixels(this);
        // Sizes the image pager to 16:9 of the screen width using integer maths: a width of 1080
        // gives 1080*9/16 = 607.
        int height = widthPixels * 9 / 16;
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        mViewPager.setLayoutParams(param);

        mRelativeLayoutServiceItem.setOnClickListener(this);
        mTextActivityPlace.setOnClickListener(this);
        mTextReservedPhone.setOnClickListener(this);
        // The add-comment view is not an injected field, so it is looked up directly. It must
        // exist in this layout or the call throws.
        findViewById(R.id.text_add_comment).setOnClickListener(this);/*添加评论*/
        // setFlags replaces the paint flags with only underline; anti-aliasing is then turned back
        // on by the next line.
        mTextMoreComment.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        mTextMoreComment.getPaint().setAntiAlias(true);//抗锯齿
        mLayoutMoreComment.setOnClickListener(this);
        mAppCompatRegister.setOnClickListener(this);
        mTextNoCommentTip.setVisibility(View.GONE);
    }

    private void initIntent() {
        mActivitySid = getIntent().getStringExtra(ACTIVITY_SID);
    }

    private void initData() {
        // The adapter is built before the request so that comments from setData, paging and
        // deletes all go into one list the RecyclerView already shows.
        mCommentAdapter = new ActivityCommentAdapter(this);
        mCommentAdapter.setIOnItemClick(this);
        mCommentAdapter.setList(mCommentList);
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, true);
        mRecyclerView.setLayoutManager(layoutManager);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        mRecyclerView.setHasFixedSize(true);
        // Nested scrolling is turned off so the list scrolls with the page inside the collapsing
        // layout rather than on its own.
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setAdapter(mCommentAdapter);

        ActivityApi api = ApiClient.create(ActivityApi.class);
        ActivityFindParam param = new ActivityFindParam();
        param.setActivitySid(mActivitySid);
        param.setApartmentSid(mHelper.getSid());
        param.setUserSid(mUserHelper.getSid());
        // The progress dialog is dismissed in both callbacks. dismissAllowingStateLoss lets it
        // close even if the response arrives after the activity has saved its state.
        CustomDialogFragment customDialogFragment = new CustomDialogFragment();
        customDialogFragment.show(getSupportFragmentManager(), "");
        api.findDetail(param, new HttpCallback<MessageTo<ActivityTo>>(this) {
            @Override
            public void success(MessageTo<ActivityTo> activityToMessageTo, Response response) {
                customDialogFragment.dismissAllowingStateLoss();
                // A success code of 0 marks a good response. Any other code, or a null body, shows
                // a toast with the server message, or with null when there is no body, and leaves
                // the page unfilled.
                if (activityToMessageTo != null && activityToMessageTo.getSuccess() == 0) {
                    mActivityTo = activityToMessageTo.getData();
                    setData();
                } else
                    AndTools.showToast(getThisContext(), activityToMessageTo != null ? activityToMessageTo.getMessage() : null);
            }

            @Override
            public void failure(RetrofitError error) {
                customDialogFragment.dismissAllowingStateLoss();
                super.failure(error);
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setData() {
        // Fills every section from mActivityTo. It is called only from the first findDetail
        // success, so the image list, dots and comment list are built once per activity.
        if (mActivityTo != null) {
            mTextExpandTitle.setText(mActivityTo.getTitle());/*这是拓展的标题*/
            mTextToolBarTitle.setText(mActivityTo.getTitle());/*这是toolBar的标题*/
            // The image field is a semicolon-separated list: "a.jpg;b.jpg" gives two pages and two
            // dots, with the first dot marked selected.
            String[] images = mActivityTo.getImage().split(";");
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AndTools.dp2px(this, 6), AndTools.dp2px(this, 6));
            layoutParams.leftMargin = AndTools.dp2px(this, 6);
            layoutParams.rightMargin = AndTools.dp2px(this, 6);
            tips = new ImageView[images.length];
            // Clears old dots before adding new ones so that the dot count matches the image
            // count.
            mLayoutPoint.removeAllViews();
            for (int i = 0; i < tips.length; i++) {
                tips[i] = new ImageView(MainApp.mContext);
                tips[i].setScaleType(ImageView.ScaleType.FIT_XY);
                tips[i].setLayoutParams(layoutParams);
                if (i == 0)
                    tips[i].setImageResource(R.drawable.shape_select_point);
                else
                    tips[i].setImageResource(R.drawable.shape_point);
                mLayoutPoint.addView(tips[i]);
            }
            // The counter starts at -1 so that the first image gets index 0. Each page stores its
            // own index and the whole semicolon string as tags, so a tap opens the picture viewer
            // at that position with the full list.
            int i = -1;
            for (String image : images) {
                i++;
                ImageView imageView = new ImageView(this);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setTag(R.id.tag_first,i);
                imageView.setTag(R.id.tag_second, mActivityTo.getImage());
                mImageLoader.displayImage(MainApp.getImagePath(image), new ImageViewAware(imageView, false), MainApp.mActivityDefaultIcon);
                list.add(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getThisContext(), PictureShowActivity.class);
                        intent.putExtra("index",(int) v.getTag(R.id.tag_first));
                        intent.putExtra("path",(String) v.getTag(R.id.tag_second));
                        startActivity(intent);
                    }
                });
            }
            // The offscreen limit is set to the page count, so every image page stays in memory
            // while swiping.
            mViewPager.setAdapter(new ImagePagerAdapter(list));
            mViewPager.setCurrentItem(0, true);
            mViewPager.setOffscreenPageLimit(list.size());

            // Shows the sign-up window as two dates in year-month-day form, joined by a dash.
            mTextSignUpTime.setText("报名时间：" + DateUtil.getDateString(mActivityTo.getRegistrationStartDate(), "yyyy年MM月dd日") + "－" + DateUtil.getDateString(mActivityTo.getRegistrationEndDate(), "yyyy年MM月dd日"));
            // A peopleMax of 0 shows only the current count; otherwise it shows count over max.
            // For "参与人数：12／30" the five-character label (0–5) is grey at 12sp, "12" (5–7) is red,
            // and "30" is grey.
            if (mActivityTo.getPeopleMax() != 0) {
                SpannableString spannableStringNumber = new SpannableString("参与人数：" + mActivityTo.getTotalPeople() + "／" + mActivityTo.getPeopleMax());
                spannableStringNumber.setSpan(new ForegroundColorSpan(0xff999999), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringNumber.setSpan(new ForegroundColorSpan(0xffe76055), 5, 5 + String.valueOf(mActivityTo.getTotalPeople()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringNumber.setSpan(new ForegroundColorSpan(0xff999999), spannableStringNumber.length() - String.valueOf(mActivityTo.getPeopleMax()).length(), spannableStringNumber.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringNumber.setSpan(new AbsoluteSizeSpan(12,true), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringNumber.setSpan(new AbsoluteSizeSpan(18,true), 5, 5 + String.valueOf(mActivityTo.getPeopleMax()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The extra -1 widens the 12sp span to include the "／" separator, so for "／30" it
                // starts three characters from the end.
                spannableStringNumber.setSpan(new AbsoluteSizeSpan(12,true), spannableStringNumber.length() - String.valueOf(mActivityTo.getPeopleMax()).length() - 1, spannableStringNumber.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTextActivityPeopleNumber.setText(spannableStringNumber);
            } else {
                SpannableString spannableNumber = new SpannableString("参与人数：" + mActivityTo.getTotalPeople());
                spannableNumber.setSpan(new ForegroundColorSpan(0xff999999), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableNumber.setSpan(new ForegroundColorSpan(0xffe76055), 5, spannableNumber.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableNumber.setSpan(new AbsoluteSizeSpan(12,true), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableNumber.setSpan(new AbsoluteSizeSpan(18,true), 5, spannableNumber.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTextActivityPeopleNumber.setText(spannableNumber);
            }

            // A null cost, or one whose text is exactly "0.00", is shown as free. Any other value
            // is shown with a currency sign.
            if (mActivityTo.getCost() != null && !TextUtils.equals(mActivityTo.getCost().toString(), "0.00")) {
                SpannableString spannableString = new SpannableString("￥" + mActivityTo.getCost());
                spannableString.setSpan(new AbsoluteSizeSpan(12,true),0,1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Splits the price into sizes on the assumption that the text ends in two digits.
                // For "￥12.50" (length 6), the sign 0–1 is 12sp, "12." (1–4) is 18sp and "50"
                // (4–6) is 12sp.
                spannableString.setSpan(new AbsoluteSizeSpan(18,true),1,spannableString.length() - 2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(12,true),spannableString.length() - 2,spannableString.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTextActivityCost.setText(spannableString);
            } else
                mTextActivityCost.setText("免费");
            // The icon row is cleared first and then refilled. When there are no service items,
            // the whole row is hidden.
            mLayoutServiceItem.removeAllViews();
            if (mActivityTo.getServicesItems() != null && mActivityTo.getServicesItems().size() > 0) {/*显示出服务图标*/
                mRelativeLayoutServiceItem.setVisibility(View.VISIBLE);
                List<ActivityServicesItemTo> list = mActivityTo.getServicesItems();
                LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(AndTools.dp2px(this, 18), AndTools.dp2px(this, 18));
                para.leftMargin = AndTools.dp2px(this, 12);
                for (ActivityServicesItemTo to : list) {
                    ImageView imageView = new ImageView(this);
                    // Matches each item's icon key to a drawable. A key outside these eight still
                    // adds an 18dp view, but with no background.
                    if (TextUtils.equals(to.getIcon(), "wifi"))
                        imageView.setBackgroundResource(R.drawable.ic_wifi);
                    if (TextUtils.equals(to.getIcon(), "dining"))
                        imageView.setBackgroundResource(R.drawable.ic_dining);
                    if (TextUtils.equals(to.getIcon(), "parking"))
                        imageView.setBackgroundResource(R.drawable.ic_parking);
                    if (TextUtils.equals(to.getIcon(), "off"))
                        imageView.setBackgroundResource(R.drawable.ic_off);
                    if (TextUtils.equals(to.getIcon(), "swimming"))
                        imageView.setBackgroundResource(R.drawable.ic_swimming);
                    if (TextUtils.equals(to.getIcon(), "attention"))
                        imageView.setBackgroundResource(R.drawable.ic_attention);
                    if (TextUtils.equals(to.getIcon(), "return"))
                        imageView.setBackgroundResource(R.drawable.ic_return);
                    if (TextUtils.equals(to.getIcon(), "bed"))
                        imageView.setBackgroundResource(R.drawable.ic_bed);
                    mLayoutServiceItem.addView(imageView, para);
                }
            } else
                mRelativeLayoutServiceItem.setVisibility(View.GONE);
            // The date line is written only when the start date, end date and opening time are all
            // present. Otherwise the view keeps its layout text.
            if (mActivityTo.getStartDate() != null && mActivityTo.getEndDate() != null && !TextUtils.isEmpty(mActivityTo.getOpeningTime()))
                mTextStartEndDate.setText(DateUtil.getDateString(mActivityTo.getStartDate(), "yyyy年MM月dd日") + "－" + DateUtil.getDateString(mActivityTo.getEndDate(), "yyyy年MM月dd日") + "  " + mActivityTo.getOpeningTime());
            mTextActivityPlace.setText(mActivityTo.getAddress());
            mTextReservedPhone.setText(mActivityTo.getTelephone());

            // The prompt section is shown and loaded as HTML with JavaScript on only when the
            // prompt is non-empty. Otherwise it is hidden. The content section below follows the
            // same rule.
            if (!TextUtils.isEmpty(mActivityTo.getPrompt())) {
                mLayoutItem01.setVisibility(View.VISIBLE);
                WebSettings settings_prompt = mWebViewPrompt.getSettings();
                settings_prompt.setJavaScriptEnabled(true);
                mWebViewPrompt.loadDataWithBaseURL("", mActivityTo.getPrompt(), "text/html", "utf-8", "");
            } else
                mLayoutItem01.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(mActivityTo.getContent())) {
                mLayoutItem02.setVisibility(View.VISIBLE);
                WebSettings settings_content = mWebViewContent.getSettings();
                settings_content.setJavaScriptEnabled(true);
                mWebViewContent.loadDataWithBaseURL("", mActivityTo.getContent(), "text/html", "utf-8", "");
            } else
                mLayoutItem02.setVisibility(View.GONE);


            /*评论*/
            if (mActivityTo.getComments() != null && mActivityTo.getComments().size() > 0) {
                // Comments are appended and then the whole list is reversed, so they are held in
                // the opposite order from the one the server sent.
                mCommentList.addAll(mActivityTo.getComments());
                Collections.reverse(mCommentList);
                mTextNoCommentTip.setVisibility(View.GONE);
            } else
                mTextNoCommentTip.setVisibility(View.VISIBLE);
            // The more-comments row appears only when more than 9 comments are held. The same
            // threshold is re-checked after paging, adding and deleting.
            if (mCommentList.size() > 9) {
                mLayoutMoreComment.setVisibility(View.VISIBLE);
            } else
                mLayoutMoreComment.setVisibility(View.GONE);
            mCommentAdapter.notifyDataSetChanged();
            // Status 0 gives an enabled red sign-up button. Statuses 1 to 4 give a grey disabled
            // button with their own label. Any other value leaves the button as it was.
            switch (mActivityTo.getRegisterStatus()) {
                case 0:
                    mAppCompatRegister.setText("立即报名");
                    mAppCompatRegister.setTextColor(0xffffffff);
                    mAppCompatRegister.setEnabled(true);
                    mAppCompatRegister.setBackgroundColor(0xffe76055);
                    break;
                case 1:
                    mAppCompatRegister.setText("已结束");
                    mAppCompatRegister.setTextColor(0xff999999);
                    mAppCompatRegister.setEnabled(false);
                    mAppCompatRegister.setBackgroundColor(0xffe6e6e6);
                    break;
                case 2:
                    mAppCompatRegister.setText("报名已满");
                    mAppCompatRegister.setTextColor(0xff999999);
                    mAppCompatRegister.setEnabled(false);
                    mAppCompatRegister.setBackgroundColor(0xffe6e6e6);
                    break;
                case 3:
                    mAppCompatRegister.setText("已报名");
                    mAppCompatRegister.setTextColor(0xff999999);
                    mAppCompatRegister.setEnabled(false);
                    mAppCompatRegister.setBackgroundColor(0xffe6e6e6);
                    break;
                case 4:
                    mAppCompatRegister.setText("未开始");
                    mAppCompatRegister.setTextColor(0xff999999);
                    mAppCompatRegister.setEnabled(false);
                    mAppCompatRegister.setBackgroundColor(0xffe6e6e6);
                    break;
            }
        }
    }

    /**
     * 重新回到页面时刷新评论、人数和报名按钮
     */
    private void updateUI() {
        // Rebuilds the comment list from the newly fetched detail, in the same reversed order
        // setData uses. Pages loaded through more-comments are dropped. Images, dates and texts
        // are not refreshed.
        mCommentList.clear();
        if (mActivityTo != null && mActivityTo.getComments() != null)
            mCommentList.addAll(mActivityTo.getComments());
        Collections.reverse(mCommentList);
        mCommentAdapter.notifyDataSetChanged();

		/**
         * 这里是动态刷新人数和报名按钮
         */
        if (mActivityTo != null) {
			/*设置人数*/
            if (mActivityTo.getPeopleMax() != 0) {
                // The same headcount formatting as in setData, applied to the refreshed counts.
                SpannableString spannableStringNumber = new SpannableString("参与人数：" + mActivityTo.getTotalPeople() + "／" + mActivityTo.getPeopleMax());
                spannableStringNumber.setSpan(new ForegroundColorSpan(0xff999999), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringNumber.setSpan(new ForegroundColorSpan(0xffe76055), 5, 5 + String.valueOf(mActivityTo.getTotalPeople()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringNumber.setSpan(new ForegroundColorSpan(0xff999999), spannableStringNumber.length() - String.valueOf(mActivityTo.getPeopleMax()).length(), spannableStringNumber.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringNumber.setSpan(new AbsoluteSizeSpan(12,true), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringNumber.setSpan(new AbsoluteSizeSpan(18,true), 5, 5 + String.valueOf(mActivityTo.getPeopleMax()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringNumber.setSpan(new AbsoluteSizeSpan(12,true), spannableStringNumber.length() - String.valueOf(mActivityTo.getPeopleMax()).length() - 1, spannableStringNumber.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTextActivityPeopleNumber.setText(spannableStringNumber);
            } else {
                SpannableString spannableNumber = new SpannableString("参与人数：" + mActivityTo.getTotalPeople());
                spannableNumber.setSpan(new ForegroundColorSpan(0xff999999), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableNumber.setSpan(new ForegroundColorSpan(0xffe76055), 5, spannableNumber.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableNumber.setSpan(new AbsoluteSizeSpan(12,true), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableNumber.setSpan(new AbsoluteSizeSpan(18,true), 5, spannableNumber.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTextActivityPeopleNumber.setText(spannableNumber);
            }

			/*设置参与按钮*/
            switch (mActivityTo.getRegisterStatus()) {
                // The same status-to-button mapping as in setData, so a return from sign-up can
                // show the new state.
                case 0:
                    mAppCompatRegister.setText("立即报名");
                    mAppCompatRegister.setTextColor(0xffffffff);
                    mAppCompatRegister.setEnabled(true);
                    mAppCompatRegister.setBackgroundColor(0xffe76055);
                    break;
                case 1:
                    mAppCompatRegister.setText("已结束");
                    mAppCompatRegister.setTextColor(0xff999999);
                    mAppCompatRegister.setEnabled(false);
                    mAppCompatRegister.setBackgroundColor(0xffe6e6e6);
                    break;
                case 2:
                    mAppCompatRegister.setText("报名已满");
                    mAppCompatRegister.setTextColor(0xff999999);
                    mAppCompatRegister.setEnabled(false);
                    mAppCompatRegister.setBackgroundColor(0xffe6e6e6);
                    break;
                case 3:
                    mAppCompatRegister.setText("已报名");
                    mAppCompatRegister.setTextColor(0xff999999);
                    mAppCompatRegister.setEnabled(false);
                    mAppCompatRegister.setBackgroundColor(0xffe6e6e6);
                    break;
                case 4:
                    mAppCompatRegister.setText("未开始");
                    mAppCompatRegister.setTextColor(0xff999999);
                    mAppCompatRegister.setEnabled(false);
                    mAppCompatRegister.setBackgroundColor(0xffe6e6e6);
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips the first resume after onCreate. On later resumes it refetches only if a detail
        // was already loaded, and updates the comments, headcount and button from the result.
        if (!firstEnter) {
            if (mActivityTo != null) {
                ActivityApi api = ApiClient.create(ActivityApi.class);
                ActivityFindParam param = new ActivityFindParam();
                param.setActivitySid(mActivitySid);
                param.setApartmentSid(mHelper.getSid());
                param.setUserSid(mUserHelper.getSid());
                CustomDialogFragment customDialogFragment = new CustomDialogFragment();
                customDialogFragment.show(getSupportFragmentManager(), "");
                api.findDetail(param, new HttpCallback<MessageTo<ActivityTo>>(this) {
                    @Override
                    public void success(MessageTo<ActivityTo> activityToMessageTo, Response response) {
                        customDialogFragment.dismissAllowingStateLoss();
                        if (activityToMessageTo != null && activityToMessageTo.getSuccess() == 0) {
                            mActivityTo = activityToMessageTo.getData();
                            // Uses updateUI rather than setData, so the image pager and dots,
                            // which setData would add to again, are not rebuilt.
                            updateUI();
                        } else
                            AndTools.showToast(getThisContext(), activityToMessageTo != null ? activityToMessageTo.getMessage() : null);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        customDialogFragment.dismissAllowingStateLoss();
                        super.failure(error);
                    }
                });
            }
        } else
            firstEnter = false;
    }

    @Override
    public void onClick(View v) {
        // Views that need event data check mActivityTo first and toast when it is still null. Only
        // the more-comments branch goes ahead without that check.
        switch (v.getId()) {
            case R.id.text_right:/*分享到好友*/
                DialogShowUtils.shareActivityDialog(this, new DialogShowUtils.Call() {
                    @Override
                    public void callback() {
                        shareToNeighbor();
                    }
                });
                break;

            case R.id.relativeLayout_service_item:/*服务项目详情*/
                if (mActivityTo != null) {
                    Intent intent = new Intent(this, ServiceItemActivity.class);
                    // The service items are sent as a JSON string rather than as objects.
                    intent.putExtra("ActivityServicesItemTo", JSON.toJSONString(mActivityTo.getServicesItems()));
                    startActivity(intent);
                }
                break;

            case R.id.text_activity_place:/*活动地点*/
                if (mActivityTo != null) {
                    Intent intent2 = new Intent(this, HomeActiveLocationMapActivity.class);
                    intent2.putExtra("ActivityTo", mActivityTo);
                    startActivity(intent2);
                } else
                    AndTools.showToast(this, "网络连接失败");
                break;

            case R.id.text_reserved_phone:
                if (mActivityTo != null) {
                    // The phone field may hold several numbers separated by commas. The length
                    // check skips the dialog when split returns an empty array, which happens for
                    // a string made only of commas.
                    final String[] phone = mActivityTo.getTelephone().split(",");
                    if (phone.length != 0) {
                        DialogShowUtils.isDialTelephoneDialog(this, phone, new DialogShowUtils.ICallTelephone() {
                            @Override
                            public void telephone(String phone) {
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                                startActivity(intent);
                            }
                        });
                    }
                } else
                    AndTools.showToast(this, "网络连接失败");
                break;

            case R.id.text_add_comment:
                if (mActivityTo != null) {
                    Intent intent = new Intent(this, HomeActivePostCommentActivity.class);
                    intent.putExtra("Activity_Post_comment", mActivityTo.getSid());
                    // Request code 1 is what onActivityResult matches in order to append the
                    // posted comment.
                    startActivityForResult(intent, 1);
                } else
                    AndTools.showToast(this, "网络连接失败");

                break;

            case R.id.layout_more_comment:
                // Advanced before the request, so it stays advanced when the request returns
                // nothing. A failed request steps it back.
                ++mPageIndex;
                loadMoreComment(mPageIndex);
                break;

            case R.id.app_compat_sign_up:/*立刻报名*/
                if (mActivityTo != null) {
                    Intent intent1 = new Intent(this, HomeActiveRegisterActivity.class);
                    intent1.putExtra("ActivityTo", mActivityTo);
                    startActivity(intent1);
                } else
                    AndTools.showToast(this, "网络连接失败");
                break;
        }
    }

    /**
     * 分享给邻居
     */
    private void shareToNeighbor() {
        Intent intent = new Intent(this, ShareToNeighborActivity.class);
        intent.putExtra("ActivityTo", mActivityTo);
        startActivity(intent);
    }

    /**
     * 加载多评论
     */
    private void loadMoreComment(int pageIndex) {
        ActivityApi api = ApiClient.create(ActivityApi.class);
        ActivityCommentFindParam param = new ActivityCommentFindParam();
        // The comment request is keyed by mActivityTo's sid and the page index.
        param.setActivitySid(mActivityTo.getSid());
        param.setIndex(pageIndex);
        CustomDialogFragment customDialogFragment = new CustomDialogFragment();
        customDialogFragment.show(getSupportFragmentManager(), "");
        api.findComments(param, new HttpCallback<MessageTo<List<ActivityCommentTo>>>(this) {
            @Override
            public void success(MessageTo<List<ActivityCommentTo>> listMessageTo, Response response) {
                customDialogFragment.dismissAllowingStateLoss();
                if (listMessageTo != null && listMessageTo.getSuccess() == 0) {
                    // Places the new page ahead of the held comments while keeping each block's
                    // order. With held [A,B] and new [C,D]: reversing the held list gives [B,A],
                    // reversing the new one gives [D,C], appending gives [B,A,D,C], and a final
                    // reverse gives [C,D,A,B].
                    if (listMessageTo.getData() != null && listMessageTo.getData().size() > 0) {
                        /*原有的数据逆序，move到数据列表的尾部*/
                        Collections.reverse(mCommentList);
                        /*添加进来的数据逆序，move到数据列表的尾部*/
                        Collections.reverse(listMessageTo.getData());
                        /*往数据列表的尾部添加数据*/
                        mCommentList.addAll(listMessageTo.getData());
                        /*原有的数据和新添加的数据整体逆序*/
                        Collections.reverse(mCommentList);
                        if (mCommentList.size() > 9) {
                            mLayoutMoreComment.setVisibility(View.VISIBLE);
                        } else
                            mLayoutMoreComment.setVisibility(View.GONE);
                        mCommentAdapter.notifyDataSetChanged();
                    } else
                        AndTools.showToast(getThisContext(), "没有更多评论");
                } else {
                    // Steps the index back only if no later click has moved it on. For example, a
                    // click sets it to 1, the request fails, and it returns to 0, so the same page
                    // is asked for again.
                    if (pageIndex > 0 && mPageIndex == pageIndex) mPageIndex--;
                    AndTools.showToast(getThisContext(), listMessageTo != null ? listMessageTo.getMessage() : null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                customDialogFragment.dismissAllowingStateLoss();
                // Same rollback on a network failure as on a server error.
                if (pageIndex > 0 && mPageIndex == pageIndex) mPageIndex--;
                super.failure(error);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow acts as back.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK from request 1 is handled; other results just go to the superclass.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // The posted comment is appended to the end of the held list and the empty tip
                    // is hidden.
                    ActivityCommentTo activityComment = (ActivityCommentTo) data.getSerializableExtra("comment");
                    mCommentList.add(activityComment);
                    mCommentAdapter.notifyDataSetChanged();
                    mTextNoCommentTip.setVisibility(View.GONE);
                    if (mCommentList.size() > 9) {
                        mLayoutMoreComment.setVisibility(View.VISIBLE);
                    } else
                        mLayoutMoreComment.setVisibility(View.GONE);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Marks the dot whose index equals the selected page and clears all the others.
        for (int i = 0; i < tips.length; i++) {
            if (i == position)
                tips[i].setImageResource(R.drawable.shape_select_point);
            else
                tips[i].setImageResource(R.drawable.shape_point);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 删除评论的接口方法
     */
    @Override
    public void delete(ActivityCommentTo to) {
        // Sends the current user and the comment sid. The local list changes only after a success
        // code of 0.
        ActivityApi api = ApiClient.create(ActivityApi.class);
        ActivityCommentDelParam param = new ActivityCommentDelParam();
        param.setUserSid(mUserHelper.getSid());
        param.setCommentSid(to.getSid());
        CustomDialogFragment customDialogFragment = new CustomDialogFragment();
        customDialogFragment.show(getSupportFragmentManager(), "");
        api.delComment(param, new HttpCallback<MessageTo<Boolean>>(this) {
            @Override
            public void success(MessageTo<Boolean> booleanMessageTo, Response response) {
                customDialogFragment.dismissAllowingStateLoss();
                if (booleanMessageTo != null && booleanMessageTo.getSuccess() == 0) {
                    // Removes the first held comment whose sid matches and stops there, so a
                    // duplicate sid would leave a second copy.
                    Iterator<ActivityCommentTo> i = mCommentList.iterator();
                    while (i.hasNext()) {
                        ActivityCommentTo commentTo = i.next();
                        if (TextUtils.equals(commentTo.getSid(), to.getSid())) {
                            i.remove();
                            break;
                        }
                    }
                    // The empty tip is shown again when the last comment is removed.
                    if (mCommentList.size() == 0) {
                        mTextNoCommentTip.setVisibility(View.VISIBLE);
                    }
                    if (mCommentList.size() > 9) {
                        mLayoutMoreComment.setVisibility(View.VISIBLE);
                    } else
                        mLayoutMoreComment.setVisibility(View.GONE);
                    mCommentAdapter.notifyDataSetChanged();
                } else
                    AndTools.showToast(getThisContext(), booleanMessageTo != null ? booleanMessageTo.getMessage() : null);
            }

            @Override
            public void failure(RetrofitError error) {
                customDialogFragment.dismissAllowingStateLoss();
                super.failure(error);
            }
        });
    }

    /**
     * 点击图片预览的接口方法
     * @param index:预览图片在图片列表中的顺序
     * @param path:用分号分上的字符串
     */
    @Override
    public void preview(int index, String path) {
        // Opens the picture viewer with the index and the semicolon-separated image string from
        // the adapter. An empty or null path does nothing.
        if(!TextUtils.isEmpty(path)){
            Intent intent = new Intent(this, PictureShowActivity.class);
            intent.putExtra("index",index);
            intent.putExtra("path",path);
            startActivity(intent);
        }
    }

    /**
     * 获取页面名称：活动详情
     */
    @Override
    protected String toPageName() {
        // Returns the page name used by the base activity.
        return "活动详情";
    }
}
