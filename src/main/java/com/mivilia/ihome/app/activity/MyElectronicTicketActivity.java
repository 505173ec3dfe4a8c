/*
 * Shows an electronic ticket for a registration received under the "ActivityRegisterTo" extra key
 * and lets the user share a screenshot of it. onCreate initialises MobSDK first, then sets up the
 * toolbar, which also wires the share button, finds the views, reads the extra and binds the data.
 * Binding decodes a Base64 QR image, picks the ticket background from the status, and builds one
 * "title：value" line per JSON form item, masking 11-character phone values. A share tap checks
 * storage permissions on API 23 and up, saves a screenshot into bitmap and path, then opens a
 * dialog whose callbacks share that file through ShareSDK.
 */
package com.mivilia.ihome.app.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSONArray;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.guest.ScreenShot;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.app.util.DialogShowUtils;
import com.mivilia.ihome.module.activity.ActivityRegisterItemParam;
import com.mivilia.ihome.module.activity.ActivityRegisterTo;
import com.mob.MobSDK;

import java.util.List;

public class MyElectronicTicketActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Null until initIntent runs; initData reads it without a null check, so the extra must be
     * present.
     */
    private ActivityRegisterTo mActivityRegisterTo = null;
    private TextView mTextOrderNo;
    private ImageView mImageQrCode;
    private TextView mTextActivityName;
    private TextView mTextActivityAddress;
    private TextView mTextActivityStatus;
    private LinearLayout mLayoutCard;
    private LinearLayout mLayoutGroup;
    private TextView mTextRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MobSDK is initialised before any layout work, so the ShareSDK platforms fetched in the
        // share callbacks are ready.
        MobSDK.init(getApplicationContext());
        setContentView(R.layout.activity_my_electronic_ticket);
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
        // The share button is wired here rather than in initView, using the share drawable as its
        // background instead of text.
        mTextRight = (TextView) findViewById(R.id.text_right);
        mTextRight.setVisibility(View.VISIBLE);
        mTextRight.setOnClickListener(this);
        mTextRight.setBackgroundResource(R.drawable.btn_visit_card_share);
        TextView tvTitle = (TextView) findViewById(R.id.text_title);
        tvTitle.setText("电子票");
        LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
        layout.leftMargin = -AndTools.dp2px(this, 5);
        toolbar.setLayoutParams(layout);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

    }

    private void initView() {
        mTextOrderNo = findViewById(R.id.text_order_no);
        mTextActivityStatus = findViewById(R.id.text_activity_status);
        mLayoutCard = findViewById(R.id.layout_card);
        mTextActivityName = findViewById(R.id.text_active_name);
        mTextActivityAddress = findViewById(R.id.text_active_place);
        mLayoutGroup = findViewById(R.id.layout_group);
        mImageQrCode = findViewById(R.id.image_code);
    }

    private void initIntent() {
        mActivityRegisterTo = (ActivityRegisterTo) getIntent().getSerializableExtra("ActivityRegisterTo");
    }

    @SuppressLint("SetTextI18n")
    private void initData() {
        if (TextUtils.equals("进行中", mActivityRegisterTo.getStatusMark())) {
            mTextActivityStatus.setTextColor(0xffe76055);
            mLayoutCard.setBackgroundResource(R.drawable.pic_ticket_ongoing);
        } else {
            mTextActivityStatus.setTextColor(0xff999999);
            mLayoutCard.setBackgroundResource(R.drawable.pic_ticket_end);
        }
        mTextActivityStatus.setText(mActivityRegisterTo.getStatusMark());
        mTextOrderNo.setText("订单号：" + mActivityRegisterTo.getNo());

        // The QR value holds Base64-encoded image bytes; decodeByteArray returns null for
        // undecodable bytes, and setImageBitmap(null) then leaves the view empty.
        byte[] mBytes = Base64.decode(mActivityRegisterTo.getQrValue(), Base64.DEFAULT);
        Bitmap mBitmap = BitmapFactory.decodeByteArray(mBytes, 0, mBytes.length);
        mImageQrCode.setImageBitmap(mBitmap);


        // Titles of 18 characters or more get full width, a 28dp left margin and start alignment
        // so they wrap neatly; a 20-character title is left-aligned and a 10-character one is
        // centred.
        if (mActivityRegisterTo.getActivityTitle().length() >= 18) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = AndTools.dp2px(this, 28);
            mTextActivityName.setLayoutParams(params);
            mTextActivityName.setGravity(Gravity.START);
            mTextActivityName.setText(mActivityRegisterTo.getActivityTitle());
        } else {
            mTextActivityName.setGravity(Gravity.CENTER);
            mTextActivityName.setText(mActivityRegisterTo.getActivityTitle());
        }

        SpannableString activityAddressStr = new SpannableString("活动地点：" + mActivityRegisterTo.getActivityAddress());
        // The label prefix is five characters including its full-width colon, so span 0 to 5
        // colours the label grey and 5 to the end colours the address darker.
        activityAddressStr.setSpan(new ForegroundColorSpan(0xff666666), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        activityAddressStr.setSpan(new ForegroundColorSpan(0xff333333), 5, activityAddressStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTextActivityAddress.setText(activityAddressStr);

        //动态表单信息
        String extendDataJson = mActivityRegisterTo.getExtendData();
        List<ActivityRegisterItemParam> itemParamList = JSONArray.parseArray(extendDataJson, ActivityRegisterItemParam.class);
        if (null != itemParamList && itemParamList.size() > 0) {
            mLayoutGroup.removeAllViews();
            for (ActivityRegisterItemParam item : itemParamList) {
                // New layout params are made for each row so margins are not shared between the
                // views.
                LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                TextView mTextView = new TextView(this);
                mLayoutParams.setMargins(0, AndTools.dp2px(this, 8), 0, AndTools.dp2px(this, 8));
                mTextView.setLayoutParams(mLayoutParams);
                mTextView.setBackgroundColor(0xffffffff);
                mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                SpannableString itemString = null;
                // An 11-character phone value keeps its first 3 and last 4 characters:
                // "ABCDEFGHIJK" becomes "ABC****HIJK"; other titles and lengths are shown
                // unchanged.
                if (TextUtils.equals(item.getTitle(), "预留手机") && item.getValue().length() == 11) {
                    itemString = new SpannableString(item.getTitle() + "：" + item.getValue().substring(0, 3) + "****" + item.getValue().substring(7, item.getValue().length()));
                } else {
                    itemString = new SpannableString(item.getTitle() + "：" + item.getValue());
                }
                // Title length plus one covers the title and the colon after it; for a 4-character
                // title the label span is 0 to 5.
                itemString.setSpan(new ForegroundColorSpan(0xff666666), 0, item.getTitle().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                itemString.setSpan(new ForegroundColorSpan(0xff333333), item.getTitle().length() + 1, itemString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTextView.setText(itemString);
                mLayoutGroup.addView(mTextView);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Filled by the screenshot runnable in onClick and read by the share callbacks; path is empty
     * until a screenshot has been saved.
     */
    private Bitmap bitmap = null;
    private String path = "";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_right:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // If either storage permission is missing, both are requested with request
                    // code 1 and the share stops at the break; a later tap goes ahead once both
                    // are granted.
                    if (ActivityCompat.checkSelfPermission(getThisContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getThisContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                        }
                        break;
                    }
                }
                // onClick already runs on the UI thread, so runOnUiThread executes the runnable at
                // once, and path is set before the dialog opens.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bitmap = ScreenShot.getInstance().takeScreenShot(MyElectronicTicketActivity.this);
                        path = ScreenShot.getInstance().saveBitmap(bitmap);
                    }
                });
                dialogShareVisitorCard();
                break;
        }
    }

    /**
     * 是否分享名片
     */
    private void dialogShareVisitorCard() {
        // The dialog reports the user's choice through IShareAndOther; only the two share targets
        // do anything here.
        DialogShowUtils.isShareCardToOther(this, false, new DialogShowUtils.IShareAndOther() {
            @Override
            public void shareToWeChat() {
                // Checks by package name whether the target app is installed and shows a toast
                // instead of sharing if it is not.
                if (!AndTools.isInstallApp(MyElectronicTicketActivity.this, "com.tencent.mm")) {
                    AndTools.showToast(MyElectronicTicketActivity.this, "抱歉，您尚未安装微信");
                } else {
                    Platform.ShareParams sp = new Platform.ShareParams();
                    // Shares the saved screenshot as a local image file through ShareSDK's
                    // platform object.
                    sp.setShareType(Platform.SHARE_IMAGE);//分享图片
                    sp.setImagePath(path);//本地图片路径例如/storage/emulated/0/test.jpg
                    Platform weChart = ShareSDK.getPlatform(Wechat.NAME);
                    weChart.share(sp);
                }
            }

            @Override
            public void shareToQQ() {
                // Same flow as shareToWeChat, checked against the other package and sent to the QQ
                // platform.
                if (!AndTools.isInstallApp(MyElectronicTicketActivity.this, "com.tencent.mobileqq")) {
                    AndTools.showToast(MyElectronicTicketActivity.this, "抱歉，您尚未安装QQ");
                } else {
                    Platform.ShareParams sp = new Platform.ShareParams();
                    sp.setShareType(Platform.SHARE_IMAGE);//分享图片
                    sp.setImagePath(path);//本地图片路径例如/storage/emulated/0/test.jpg
                    Platform qq = ShareSDK.getPlatform(QQ.NAME);
                    qq.share(sp);//分享图片
                }
            }

            @Override
            public void shareToMoment() {

            }

            @Override
            public void reportThis() {

            }

            @Override
            public void deleteThis() {

            }
        });
    }

    @Override
    protected String toPageName() {
        // Page name returned through the BaseActivity hook for this screen.
        return "电子票";
    }
}
