/*
 * Shows the details of one activity registration that arrives as a serialized ActivityRegisterTo
 * extra. onCreate sets up the toolbar, looks up the views, reads the extra and then binds the
 * data, in that order; initData needs both the views and mActivityRegister, so initIntent must run
 * before it. Binding fills the status, a countdown text with its digits highlighted, the cover
 * image, read-only form rows parsed from JSON, and a wrapping grid of uploaded images that each
 * open a picture viewer. Taps on the ticket button, the address and the card pass the
 * registration, or parts of it, on to the ticket, map and activity-detail screens.
 */
package com.mivilia.ihome.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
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
import com.mivilia.ihome.module.activity.ActivityTo;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

public class MyActiveDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Registration shown by this screen; it stays null until initIntent reads the intent extra,
     * and two onClick branches check it before use.
     */
    private ActivityRegisterTo mActivityRegister = null;
    private ImageView mImageActiveIcon;
    private TextView mTextActiveName, mTextRight;
    private FlexboxLayout mFlowLayout;
    private TextView mTextActiveRemark;
    private TextView mTextActiveStatus, mTextRemainingTime, mTextOrderNo, mTextActivePlace;
    private LinearLayout mLayoutGroup;
    private RelativeLayout mUploadLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_active_detail);
        setToolBar();
        initView();
        initIntent();
        initData();
    }

    @SuppressLint("RestrictedApi")
    private void setToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.btn_back_v3);
        TextView tvTitle = (TextView) findViewById(R.id.text_title);
        tvTitle.setText("活动详情");
        // The cast only holds if the toolbar's parent is a LinearLayout, otherwise a
        // ClassCastException is thrown; the negative margin then pulls the toolbar 5dp to the
        // left.
        LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
        layout.leftMargin = -AndTools.dp2px(this, 5);
        toolbar.setLayoutParams(layout);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, but the getter is still checked
        // before the up arrow is enabled.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void initView() {
        mTextOrderNo = findViewById(R.id.text_order_no);
        mImageActiveIcon = findViewById(R.id.image_activity_icon);
        mTextActiveName = findViewById(R.id.text_active_name);
        mTextActiveRemark = findViewById(R.id.edit_active_remark);
        mTextActiveStatus = findViewById(R.id.text_active_status);
        mTextRemainingTime = findViewById(R.id.text_remaining_time);
        mTextActivePlace = findViewById(R.id.text_activity_place);
        mTextActivePlace.setOnClickListener(this);
        mTextRight = (TextView) findViewById(R.id.text_right);
        // The shared right-hand toolbar text is made visible here and serves as the e-ticket
        // button handled in onClick.
        mTextRight.setVisibility(View.VISIBLE);
        mTextRight.setOnClickListener(this);
        mLayoutGroup = findViewById(R.id.layout_group);
        // Only the listener is needed for the card, so no field keeps a reference to it.
        findViewById(R.id.layout_card).setOnClickListener(this);
        mFlowLayout = (FlexboxLayout) findViewById(R.id.flow_layout);
        mUploadLayout = (RelativeLayout) findViewById(R.id.upload_img_layout);
    }

    private void initIntent() {
        // Reads the extra under the same key that onClick uses when it forwards the registration
        // to the ticket screen.
        mActivityRegister = (ActivityRegisterTo) getIntent().getSerializableExtra("ActivityRegisterTo");
    }

    @SuppressLint("SetTextI18n")
    private void initData() {
        mTextRight.setText("电子票");
        mTextRight.setTextColor(0xffe76055);
        mTextRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // TextUtils.equals is null-safe, so a null status mark takes the else branch; only the
        // literal ongoing status shows the remaining-time view and uses the accent colour.
        if (TextUtils.equals("进行中", mActivityRegister.getStatusMark())) {
            mTextActiveStatus.setTextColor(0xffe76055);
            mTextRemainingTime.setVisibility(View.VISIBLE);
        } else {
            mTextActiveStatus.setTextColor(0xff999999);
            mTextRemainingTime.setVisibility(View.GONE);
        }
        mTextActiveStatus.setText(mActivityRegister.getStatusMark());
        if (!TextUtils.isEmpty(mActivityRegister.getTimeStr())) {
            // The pattern is tested against one character at a time, so in practice it matches any
            // single ASCII digit 0 to 9.
            String numberRegex = "^[0-9]\\d*$";
            SpannableString text = new SpannableString(mActivityRegister.getTimeStr());
            // Each digit gets its own one-character span; for "3d 12h" the spans cover indices 0,
            // 3 and 4, and the letters and space keep the default colour.
            for (int i = 0; i < text.length(); i++) {
                String mRegisterString = String.valueOf(text.charAt(i));
                if (mRegisterString.matches(numberRegex)) {
                    ForegroundColorSpan span = new ForegroundColorSpan(0xffe76055);
                    text.setSpan(span, i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            mTextRemainingTime.setText(text);
        } else {
            // Clears the view when there is no time text, so no earlier value stays on screen.
            mTextRemainingTime.setText("");
        }
        // The activity image field holds semicolon-separated paths, and only the first entry is
        // used as the cover.
        String[] path = mActivityRegister.getActivityImage().split(";");
        // mImageLoader is inherited, since this class does not declare it; MainApp.getImagePath
        // turns the stored path into the address that is loaded, with the default activity icon as
        // fallback.
        mImageLoader.displayImage(MainApp.getImagePath(path[0]), mImageActiveIcon, MainApp.mActivityDefaultIcon);
        mTextActiveName.setText(mActivityRegister.getActivityTitle());
        mTextOrderNo.setText("订单号：" + mActivityRegister.getNo());
        mTextActivePlace.setText(mActivityRegister.getActivityAddress());

        //动态表单信息
        String extendDataJson = mActivityRegister.getExtendData();
        // The extension data is a JSON array of title/value pairs; the null and size check below
        // skips binding when the parse yields no list.
        List<ActivityRegisterItemParam> itemParamList = JSONArray.parseArray(extendDataJson, ActivityRegisterItemParam.class);
        if (null != itemParamList && itemParamList.size() > 0) {
            // Static children are removed only when there are rows to show, so with no form data
            // the layout keeps its XML content.
            mLayoutGroup.removeAllViews();
            LayoutInflater inflater = getLayoutInflater();
            // The index starts at -1 and is incremented first, so it equals each item's position;
            // with 3 items, the row at index 2 hides its divider.
            int index = -1;
            for (ActivityRegisterItemParam item : itemParamList) {
                index++;
                // Inflating with a null parent means the item root's XML layout params are not
                // applied; addView then gives it the group's default params.
                View view = inflater.inflate(R.layout.item_activity_item, null);
                TextView mTextLeftLabel = view.findViewById(R.id.text_left_label);
                EditText mEditText = view.findViewById(R.id.app_compat_edit);
                ImageView vLine = view.findViewById(R.id.divider_line);

                mTextLeftLabel.setText(item.getTitle());
                // Disabled so the submitted values are shown read-only.
                mEditText.setEnabled(false);
                mEditText.setText(item.getValue());

                if (index == (itemParamList.size() - 1)) {
                    vLine.setVisibility(View.GONE);
                }

                mLayoutGroup.addView(view);
            }
        }

        // The image grid is rebuilt from scratch on each bind and wraps tiles onto new lines.
        mFlowLayout.removeAllViews();
        //设置布局的排列顺序
        mFlowLayout.setFlexWrap(FlexWrap.WRAP);
        mFlowLayout.setBackgroundColor(Color.WHITE);
        mFlowLayout.setPadding(0, 0, 0, AndTools.dp2px(this, 4));
        if (!TextUtils.isEmpty(mActivityRegister.getImages())) {
            String[] images = mActivityRegister.getImages().split(";");
            // Four square tiles fit per row: the screen width minus 52dp is split by four; on a
            // 1080px screen at density 3 that is (1080 - 156) / 4 = 231px per tile.
            int screanWidth = AndTools.getScreenWidthPixels(this);
            int maxWidth = screanWidth - AndTools.dp2px(this, 52);
            int index = -1;
            for (String str : images) {
                FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(maxWidth / 4, maxWidth / 4);
                index++;
                // The first tile of each row of four (index 0, 4, 8 and so on) gets no left
                // margin, and the others get 4dp of spacing.
                if ((index % 4) == 0) {
                    layoutParams.leftMargin = AndTools.dp2px(this, 0);
                } else {
                    layoutParams.leftMargin = AndTools.dp2px(this, 4);
                }
                layoutParams.topMargin = AndTools.dp2px(this, 4);
                ShapedImageView imageView = new ShapedImageView(this);
                imageView.setLayoutParams(layoutParams);
                imageView.setmRadius(AndTools.dp2px(this, 4));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setmShapeMode(1);
                mImageLoader.displayImage(MainApp.getImagePath(str), new ImageViewAware(imageView, false),
                        MainApp.mActivityDefaultIcon);
                // Indices rise from 0, so inserting at index appends in order.
                mFlowLayout.addView(imageView, index);
                // The tags keep each tile's position and the full semicolon-separated list on the
                // view, so the shared listener reads them from the clicked view and the viewer
                // gets both the start index and every path.
                imageView.setTag(R.id.tag_first, index);
                imageView.setTag(R.id.tag_second, mActivityRegister.getImages());
                //set click处理
                imageView.setOnClickListener(view -> {
                    Intent itShow = new Intent(getThisContext(), PictureShowActivity.class);
                    itShow.putExtra("index", ((int) view.getTag(R.id.tag_first)));
                    itShow.putExtra("path", (String) view.getTag(R.id.tag_second));
                    startActivity(itShow);
                });
            }
        } else {
            // With no uploaded images, the whole upload section is hidden instead of showing an
            // empty grid.
            mUploadLayout.setVisibility(View.GONE);
        }
        mTextActiveRemark.setText(mActivityRegister.getRemark());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_right:
                Intent itElectronicTicket = new Intent(this, MyElectronicTicketActivity.class);
                // The whole serialized registration is forwarded under "ActivityRegisterTo", the
                // key the ticket screen reads.
                itElectronicTicket.putExtra("ActivityRegisterTo", mActivityRegister);
                startActivity(itElectronicTicket);
                break;
            case R.id.text_activity_place: {
                if (null != mActivityRegister) {
                    Intent itLocationMap = new Intent(this, HomeActiveLocationMapActivity.class);
                    // The map screen expects an ActivityTo, so only the address and its latitude
                    // and longitude are copied into a new one.
                    ActivityTo activityTo = new ActivityTo();
                    activityTo.setAddress(mActivityRegister.getActivityAddress());
                    activityTo.setAddressLatitude(mActivityRegister.getActivityAddressLatitude());
                    activityTo.setAddressLongitude(mActivityRegister.getActivityAddressLongitude());
                    itLocationMap.putExtra("ActivityTo", activityTo);
                    startActivity(itLocationMap);
                }
            }
            break;
            case R.id.layout_card:
                if (null != mActivityRegister) {
                    Intent itActiveDetail = new Intent(this, HomeActiveDetailActivity.class);
                    // Only the activity sid is passed, so the detail screen is opened by id rather
                    // than with the registration.
                    itActiveDetail.putExtra("activitySid", mActivityRegister.getActivitySid());
                    startActivity(itActiveDetail);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow behaves like the back button; the superclass still gets
                // the event afterwards.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected String toPageName() {
        // Page name returned through the BaseActivity hook for this screen.
        return "我的活动详情";
    }
}
