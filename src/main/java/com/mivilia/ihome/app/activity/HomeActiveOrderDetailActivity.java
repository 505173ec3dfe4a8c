/*
 * Shows the details of one activity registration that arrives as a serialized Intent extra.
 * onCreate sets up the toolbar, looks up the views, reads the ActivityRegisterTo extra, then fills
 * the views from it. initData depends on both initView and initIntent having run first. It renders
 * the cover image, price, address, extra form fields parsed from a JSON array, uploaded pictures
 * laid out four to a row, and the remark. Tapping an uploaded picture opens PictureShowActivity at
 * that picture's position.
 */
package com.mivilia.ihome.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.common.PictureShowActivity;
import com.mivilia.ihome.app.home.MainApp;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.app.util.ShapedImageView;
import com.mivilia.ihome.module.activity.ActivityRegisterItemParam;
import com.mivilia.ihome.module.activity.ActivityRegisterTo;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

/**
 * Describe 活动订单详情
 */
public class HomeActiveOrderDetailActivity extends BaseActivity {

    /**
     * Registration read from the "ActivityRegisterTo" extra; when the extra is absent it is null,
     * and initData then leaves every view as the layout defines it.
     */
    private ActivityRegisterTo mActivityRegister;
    private ImageView mImageActiveIcon;
    private TextView mTextActiveName, mTextActivePrice, mTextActivePlace, mTextRemark, mTextOrderNo;
    private LinearLayout mLayoutGroup;
    private FlexboxLayout mFlowLayout;
    private RelativeLayout mUploadLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_active_order_detail);

        setToolBar();
        initView();
        // initData reads both the views found by initView and the record set by initIntent, so
        // these calls must stay in this order.
        initIntent();
        initData();
    }

    private void setToolBar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.btn_back_v3);
        TextView mTextTitle = (TextView) findViewById(R.id.text_title);
        mTextTitle.setText("订单详情");

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
        // A negative 5dp left margin pulls the toolbar, and with it the back icon, toward the
        // screen edge.
        params.leftMargin = -AndTools.dp2px(this,5);
        toolbar.setLayoutParams(params);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initView(){
        mImageActiveIcon = (ImageView)findViewById(R.id.image_activity_icon);
        mTextActiveName = (TextView)findViewById(R.id.text_active_name);
        mTextActivePrice = (TextView)findViewById(R.id.text_active_price);
        mTextActivePlace = (TextView)findViewById(R.id.text_active_place);
        mTextRemark = (TextView)findViewById(R.id.text_remark);
        mTextOrderNo = (TextView)findViewById(R.id.text_order_no);
        mLayoutGroup = (LinearLayout)findViewById(R.id.layout_group);
        mFlowLayout = (FlexboxLayout)findViewById(R.id.flow_layout);
        mUploadLayout = (RelativeLayout)findViewById(R.id.upload_img_layout);
    }

    private void initIntent(){
        mActivityRegister = (ActivityRegisterTo)getIntent().getSerializableExtra("ActivityRegisterTo");
    }

    @SuppressLint("SetTextI18n")
    private void initData(){
        if (mActivityRegister != null){
            mTextOrderNo.setText("订单号："+mActivityRegister.getNo());
            mTextActiveName.setText(mActivityRegister.getActivityTitle());
            // The activity image field can hold several paths joined by ';', and only the first is
            // shown as the icon.
            String[] path = mActivityRegister.getActivityImage().split(";");
            mImageLoader.displayImage(MainApp.getImagePath(path[0]), new ImageViewAware(mImageActiveIcon),MainApp.mActivityDefaultIcon);
            // A null cost, or one whose string form is "0.00", shows "免费" (free) instead of a
            // price.
            if (mActivityRegister.getActivityCost() != null && !TextUtils.equals(mActivityRegister.getActivityCost().toString(),"0.00")) {
                SpannableString spannableString = new SpannableString("￥" + mActivityRegister.getActivityCost());
                spannableString.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The currency sign and the last two characters are 12sp and everything between is
                // 18sp. For a cost printed as "25.00", "￥25.00" has length 6, so "25." is drawn
                // large and "00" small.
                spannableString.setSpan(new AbsoluteSizeSpan(18, true), 1, spannableString.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(12, true), spannableString.length() - 2, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTextActivePrice.setText(spannableString);
            } else mTextActivePrice.setText("免费");
            SpannableString spannableStringPlace = new SpannableString("活动地点："+ mActivityRegister.getActivityAddress());
            // The label "活动地点：" is five characters, so indices 0 to 5 colour the label grey
            // 0x666666 and the remainder, the address, in darker 0x333333.
            spannableStringPlace.setSpan(new ForegroundColorSpan(0xff666666), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringPlace.setSpan(new ForegroundColorSpan(0xff333333), 5, spannableStringPlace.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTextActivePlace.setText(spannableStringPlace);

            String extendData = mActivityRegister.getExtendData();
            // extendData is parsed as a JSON array of title/value items, and each item becomes one
            // white text row appended to mLayoutGroup. A null or empty list adds no rows.
            List<ActivityRegisterItemParam> list = JSONArray.parseArray(extendData,ActivityRegisterItemParam.class);
            if (list != null && list.size() > 0){
                for (ActivityRegisterItemParam itemParams : list){
                    TextView textView = new TextView(this);
                    textView.setPadding(0, AndTools.dp2px(this, 4),16,AndTools.dp2px(this,4));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                    textView.setBackgroundColor(getResources().getColor(android.R.color.white));
                    SpannableString spannableStringTime;
                    // mask the middle digits of the reserved phone number
                    if (TextUtils.equals(itemParams.getTitle(),"预留手机")){
                        // Keeps the first three and the last characters from index 7 on. For
                        // example, "13812345678" becomes "138****5678".
                        spannableStringTime = new SpannableString(itemParams.getTitle()+"："+itemParams.getValue().substring(0,3)+"****"+itemParams.getValue().substring(7,itemParams.getValue().length()));
                    }else {
                        spannableStringTime = new SpannableString(itemParams.getTitle()+"："+itemParams.getValue());
                    }
                    // The title plus its trailing colon (title length + 1 characters) is grey, and
                    // the value after it is darker.
                    spannableStringTime.setSpan(new ForegroundColorSpan(0xff666666), 0, itemParams.getTitle().length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringTime.setSpan(new ForegroundColorSpan(0xff333333), itemParams.getTitle().length()+1, spannableStringTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textView.setText(spannableStringTime);
                    mLayoutGroup.addView(textView);
                }
            }

            // Starts from an empty container, so the index passed to addView for each thumbnail
            // equals its child position.
            mFlowLayout.removeAllViews();
            mFlowLayout.setFlexWrap(FlexWrap.WRAP);
            if (!TextUtils.isEmpty(mActivityRegister.getImages())) {
                String[] images = mActivityRegister.getImages().split(";");
                int screenWidth = AndTools.getScreenWidthPixels(this);
                // Each thumbnail is a square a quarter of the screen width minus 52dp. On a 1080px
                // screen at density 3, 1080 − 156 = 924, giving 231px per thumbnail.
                int width = screenWidth - AndTools.dp2px(this, 52);
                int index = -1;
                for (String str : images) {
                    FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(width / 4, width / 4);
                    ++index;
                    // first image of each row of four has no left margin
                    if (index % 4 == 0) {
                        params.leftMargin = AndTools.dp2px(this, 0);
                    } else params.leftMargin = AndTools.dp2px(this, 4);
                    params.topMargin = AndTools.dp2px(this, 4);

                    ShapedImageView shapedImageView = new ShapedImageView(this);
                    shapedImageView.setLayoutParams(params);
                    shapedImageView.setmRadius(AndTools.dp2px(this, 4));
                    shapedImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    shapedImageView.setmShapeMode(1);
                    mImageLoader.displayImage(MainApp.getImagePath(str), new ImageViewAware(shapedImageView, false),MainApp.mActivityDefaultIcon);
                    mFlowLayout.addView(shapedImageView, index);
                    // The tags carry this picture's position and the full ';'-joined path string.
                    // The click listener reads them from the clicked view rather than from loop
                    // variables, and passes both to PictureShowActivity.
                    shapedImageView.setTag(R.id.tag_first, index);
                    shapedImageView.setTag(R.id.tag_second, mActivityRegister.getImages());
                    shapedImageView.setOnClickListener(view -> {
                        Intent intent = new Intent(getThisContext(), PictureShowActivity.class);
                        intent.putExtra("index", (int) view.getTag(R.id.tag_first));
                        intent.putExtra("path", (String) view.getTag(R.id.tag_second));
                        startActivity(intent);
                    });

                }
            }else {
                // With no uploaded images, the whole upload section is hidden instead of showing
                // an empty grid.
                mUploadLayout.setVisibility(View.GONE);
            }
            // The remark is set outside the image branch, so it appears whether or not any
            // pictures were uploaded.
            mTextRemark.setText(mActivityRegister.getRemark());

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // The toolbar's up arrow arrives as android.R.id.home and acts like the system
                // back button. All items, including this one, then pass to the superclass.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected String toPageName() {
        return "活动订单详情";
    }
}
