/*
 * Shows a visitor pass handed over in the intent and lets the user share it. onCreate inflates the
 * layout, binds the toolbar views, looks up the card views and reads the VisitorCardTo extra, then
 * fills the views from it, so the extra has to be read before initData runs. Tapping the
 * right-hand toolbar button checks storage permissions, screenshots the activity into a saved file
 * whose path is kept in a field, and opens a share dialog. In that dialog the QQ and WeChat
 * options send the image, and the short-message option sends text built from the card. The
 * screenshot bitmap is recycled when the user goes back.
 */
package com.mivilia.ihome.app.guest;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.app.util.DialogShowUtils;
import com.mivilia.ihome.module.visitor.VisitorCardTo;
import com.mob.MobSDK;

public class GuestCardActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.toolbar)
    protected Toolbar mToolbar;
    @InjectView(R.id.text_title)
    protected TextView mToolbarTitle;

    @InjectView(R.id.text_right)
    protected TextView mTextRight;

    private TextView mGuestName;
    private TextView mCarNo;
    private ImageView mVisitorCode;

    private TextView mApartName;
    private TextView mApartAddress;
    private TextView mArrivingTime;

    private VisitorCardTo visitorCardTo;

    /**
     * Screenshot taken when the share button is tapped; recycled and cleared in onBackPressed.
     */
    private Bitmap bitmap = null;
    /**
     * Path returned by saveBitmap. It stays empty until a screenshot has been saved, and the QQ
     * and WeChat shares send whatever it holds when they are chosen.
     */
    private String path = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_card);
        ButterKnife.inject(this);

        // Initialises the Mob SDK with the application context ahead of the ShareSDK platform
        // lookups in the share dialog.
        MobSDK.init(getApplicationContext());

        setToolBar();
        findById();
        getIntentData();

        // onCreate already runs on the UI thread, so runOnUiThread runs initData at once, after
        // getIntentData has set visitorCardTo.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        });
    }

    @SuppressLint("RestrictedApi")
    private void setToolBar() {
        mToolbar.setTitle("");
        mToolbar.setNavigationIcon(R.drawable.btn_back_v3);
        mToolbarTitle.setText("访客证");

        setSupportActionBar(mToolbar);
        if(getSupportActionBar() != null){
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void findById() {
        mGuestName = (TextView) findViewById(R.id.guest_name);
        mCarNo = (TextView) findViewById(R.id.car_no);
        mVisitorCode = (ImageView) findViewById(R.id.code);

        mApartName = (TextView) findViewById(R.id.apartment_name);
        mApartAddress = (TextView) findViewById(R.id.apartment_address);
        mArrivingTime = (TextView) findViewById(R.id.arriving_time);

        // The right toolbar text has no text and a share image as its background, which makes it
        // the share button handled in onClick.
        mTextRight.setVisibility(View.VISIBLE);
        mTextRight.setText("");
        mTextRight.setOnClickListener(this);
        mTextRight.setBackgroundResource(R.drawable.btn_visit_card_share);
    }

    private void getIntentData() {
        // Precondition: the starting intent carries a serialized VisitorCardTo under this key,
        // because initData reads it without a null check.
        visitorCardTo = (VisitorCardTo) getIntent().getSerializableExtra("visitorCardTo");
    }

    @SuppressLint("SetTextI18n")
    private void initData() {
        mGuestName.setText("尊敬的" + visitorCardTo.getVisitorName());
        // TextUtils.isEmpty treats null and "" alike, so the plate row is hidden in both cases.
        if (!TextUtils.isEmpty(visitorCardTo.getVisitorCarNo())){
            mCarNo.setText("车牌：" + visitorCardTo.getVisitorCarNo());
        }else{
            mCarNo.setVisibility(View.GONE);
        }

        String imageData = visitorCardTo.getImageData();
        // The card's code image arrives as Base64 text. It is decoded to bytes and then to a
        // bitmap, and this local bitmap is separate from the screenshot field.
        byte[] bytes = Base64.decode(imageData, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        mVisitorCode.setImageBitmap(bitmap);

        mApartName.setText(visitorCardTo.getApartName());
        mApartAddress.setText(visitorCardTo.getApartAddress());
        // The arrival line is filled from the card's end date.
        mArrivingTime.setText("到访时间：" + visitorCardTo.getEndDate());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_right:
                // On Android 6.0 and later, if either storage permission is missing, both are
                // requested and this tap ends without a screenshot or dialog, so the user has to
                // tap again.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && (ActivityCompat.checkSelfPermission(getThisContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(getThisContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        this.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }
                    break;
                }

                // This already runs on the UI thread, so the capture and save finish before the
                // dialog opens below, and the screenshot shows the card without the dialog.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bitmap = ScreenShot.getInstance().takeScreenShot(GuestCardActivity.this);
                        path = ScreenShot.getInstance().saveBitmap(bitmap);
                    }
                });

                dialogShareVisitorCard();
                break;
        }
    }

    private void dialogShareVisitorCard() {
        DialogShowUtils.isShareCardToOther(this, true, new DialogShowUtils.IShareAndOther() {
            @Override
            public void shareToQQ() {
                // When the package is not installed, only a toast is shown.
                if (!AndTools.isInstallApp(GuestCardActivity.this, "com.tencent.mobileqq")) {
                    AndTools.showToast(GuestCardActivity.this, "抱歉，您尚未安装QQ");
                } else {
                    Platform.ShareParams shareParams = new Platform.ShareParams();
                    shareParams.setShareType(Platform.SHARE_IMAGE);
                    // Uses the file saved from the screenshot in onClick.
                    shareParams.setImagePath(path);
                    Platform mQQApp = ShareSDK.getPlatform(QQ.NAME);
                    mQQApp.share(shareParams);
                }
            }

            @Override
            public void shareToWeChat() {
                if (!AndTools.isInstallApp(GuestCardActivity.this, "com.tencent.mm")) {
                    AndTools.showToast(GuestCardActivity.this, "抱歉，您尚未安装微信");
                } else {
                    Platform.ShareParams shareParams = new Platform.ShareParams();
                    shareParams.setShareType(Platform.SHARE_IMAGE);
                    shareParams.setImagePath(path);
                    Platform weChatApp = ShareSDK.getPlatform(Wechat.NAME);
                    weChatApp.share(shareParams);
                }
            }

            @Override
            public void shareToMoment() {
                Platform.ShareParams shareParams = new Platform.ShareParams();
                // Unlike the QQ and WeChat options, this one shares text rather than the
                // screenshot.
                shareParams.setShareType(Platform.SHARE_TEXT);

                // getVisitTime formats the end date twice: once as the visit day and once as the
                // expiry day.
                String mShareContent = "尊敬的" + visitorCardTo.getVisitorName() + "：欢迎您在" + getVisitTime(visitorCardTo.getEndDate()) + "光临" + visitorCardTo.getApartName() + "，您的访客ID是" + visitorCardTo.getCardNo()+
                        "，进入小区时，请出示此通行证给门岗，访客证在" + getVisitTime(visitorCardTo.getEndDate()) + "前有效。祝您生活愉快！";
                shareParams.setText(mShareContent);
                Platform mShortMsg = ShareSDK.getPlatform(ShortMessage.NAME);
                mShortMsg.share(shareParams);
            }

            @Override
            public void deleteThis() {

            }

            @Override
            public void reportThis() {

            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Recycling after super.onBackPressed frees the screenshot's pixels as the activity is
        // left. Nulling the field keeps a later call from recycling it twice.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        //activity的退出动画效果
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed through onBackPressed so the bitmap cleanup and fade transition
        // run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 访问时间转换格式
     */
    public String getVisitTime(String visitTime) {
        // Keeps the first 10 characters, expected as yyyy-MM-dd, turns the first dash into the
        // year character and the next into the month character, then appends the day character:
        // "YYYY-MM-DD hh:mm" becomes "YYYY年MM月DD日". Input shorter than 10 characters makes
        // substring throw StringIndexOutOfBoundsException.
        String result = visitTime.substring(0, 10);
        String result2 = result.replaceFirst("-","年");
        result = result2.replaceFirst("-","月");
        return result + "日";
    }
}
