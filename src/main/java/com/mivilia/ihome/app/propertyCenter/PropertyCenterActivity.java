/*
 * Builds the property-center menu screen: a banner image above a grid of tiles, each opening a
 * feature screen. findById runs once from onCreate; it wires every tile to this activity's click
 * and touch handlers and sizes the tiles from the screen width, which it stores in mScreenWidth.
 * onClick decides where each tile goes, sending most through a login check first and the door tile
 * through a verification check as well. The life-pay tile opens a dialog whose four tiles reuse
 * mScreenWidth and launch the Alipay app through a URL, but only after isExist finds the Alipay
 * package installed.
 */
package com.mivilia.ihome.app.propertyCenter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivilia.common.helper.UserInfoHelper;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.bulk.BulkActivity;
import com.mivilia.ihome.app.house.MyRoomProductionActivity;
import com.mivilia.ihome.app.login.UserLoginActivity;
import com.mivilia.ihome.app.person.PersonalCenterActivity;
import com.mivilia.ihome.app.door.MyEntranceCardActivity;
import com.mivilia.ihome.app.express.ExpressActivity;
import com.mivilia.ihome.app.payment.QuickPaymentActivity;
import com.mivilia.ihome.app.property.PropertyTableActivity;
import com.mivilia.ihome.app.vote.VoteListActivity;
import com.mivilia.ihome.app.util.CustomDialog;
import com.mivilia.ihome.app.util.LayoutParamsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 物管中心
 */
public class PropertyCenterActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Screen width in pixels, set in findById and read again by lifePayCostDialogShow to size the
     * dialog tiles; if the dialog were built before findById ran, it would still be 0 and every
     * dialog tile would get zero size.
     */
    private int mScreenWidth = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_property_center);

        // Must run after setContentView, because every findViewById lookup here depends on the
        // inflated layout; called earlier, the lookups return null and the first listener call
        // throws.
        findById();
    }

    private void findById() {
        findViewById(R.id.back).setOnClickListener(this);

        RelativeLayout mLayoutComplaints = (RelativeLayout) findViewById(R.id.layout_complaints);
        mLayoutComplaints.setOnClickListener(this);
        // Every tile gets both listeners: onTouch plays the press animation and onClick does the
        // navigation, and onTouch returning false lets the click still fire.
        mLayoutComplaints.setOnTouchListener(this);
        ImageView mComplaintsIcon = (ImageView) findViewById(R.id.complaints_icon);
        TextView mComplaints = (TextView) findViewById(R.id.complaints);

        RelativeLayout mLayoutRepairs = (RelativeLayout) findViewById(R.id.layout_repairs);
        mLayoutRepairs.setOnClickListener(this);
        mLayoutRepairs.setOnTouchListener(this);
        ImageView mRepairsIcon = (ImageView) findViewById(R.id.image_repairs);
        TextView mRepairs = (TextView) findViewById(R.id.repairs);

        RelativeLayout mLayoutServices = (RelativeLayout) findViewById(R.id.layout_services);
        mLayoutServices.setOnClickListener(this);
        mLayoutServices.setOnTouchListener(this);
        ImageView mServicesIcon = (ImageView) findViewById(R.id.image_services);
        TextView mServices = (TextView) findViewById(R.id.services);

        RelativeLayout mLayoutExpress = (RelativeLayout) findViewById(R.id.layout_express);
        mLayoutExpress.setOnClickListener(this);
        mLayoutExpress.setOnTouchListener(this);
        ImageView mExpressIcon = (ImageView) findViewById(R.id.image_express);
        TextView mExpress = (TextView) findViewById(R.id.express);

        RelativeLayout mLayoutBill = (RelativeLayout) findViewById(R.id.layout_bill);
        mLayoutBill.setOnClickListener(this);
        mLayoutBill.setOnTouchListener(this);
        ImageView mBillIcon = (ImageView) findViewById(R.id.image_bill);
        TextView mBill = (TextView) findViewById(R.id.bill);

        RelativeLayout mLayoutLifePay = (RelativeLayout) findViewById(R.id.layout_life_pay);
        mLayoutLifePay.setOnClickListener(this);
        mLayoutLifePay.setOnTouchListener(this);
        ImageView mLifePayCostIcon = (ImageView) findViewById(R.id.image_life_pay_cost);
        TextView mLifePayCost = (TextView) findViewById(R.id.life_pay_cost);

        // The last four tiles (bulk, investigate, door, house) have no separate icon or label
        // lookups, so only their outer layouts are resized below.
        RelativeLayout mLayoutBulk = (RelativeLayout) findViewById(R.id.layout_bulk);
        mLayoutBulk.setOnClickListener(this);
        mLayoutBulk.setOnTouchListener(this);

        RelativeLayout mLayoutInvestigate = (RelativeLayout) findViewById(R.id.layout_investigate);
        mLayoutInvestigate.setOnClickListener(this);
        mLayoutInvestigate.setOnTouchListener(this);

        RelativeLayout mLayoutItem = (RelativeLayout) findViewById(R.id.layout_door);
        mLayoutItem.setOnClickListener(this);
        mLayoutItem.setOnTouchListener(this);

        RelativeLayout mLayoutHouse = (RelativeLayout) findViewById(R.id.layout_house);
        mLayoutHouse.setOnClickListener(this);
        mLayoutHouse.setOnTouchListener(this);

        ImageView imageView = (ImageView) findViewById(R.id.image);

        // Layout math, e.g. for a 1080 px screen: tile width (1080-6)/3 = 358, tile height
        // (int)(358*0.96) = 343, label height (int)(343*0.2) = 68, icon size (int)(343*0.12) = 41,
        // banner height (int)(1080*0.43) = 464.
        mScreenWidth = getScreenWidthPixels(getThisContext());
        // Six pixels are removed from the row before dividing by three, and integer division drops
        // any remainder, so three tiles plus the leftover pixels never exceed the screen width.
        int mWidth = (mScreenWidth - 6) / 3;
        int mHeight = (int) (mWidth * 0.96);
        int mHeight01 = (int) (mHeight * 0.2);
        int mHeight02 = (int) (mHeight * 0.12);
        int mHeight03 = (int) (mScreenWidth * 0.43);

        // The banner spans the full screen width, and its height is a fixed fraction of that
        // width, so its aspect ratio is the same on every screen.
        imageView.setLayoutParams(LayoutParamsUtil.getLayoutParams(imageView, mScreenWidth, mHeight03));

        mLayoutComplaints.setLayoutParams(LayoutParamsUtil.getLayoutParams(mLayoutComplaints, mWidth, mHeight));
        // Icons get the single-size overload, which is given only the icon-size value, while
        // labels use getLayoutBottomParams with the label height.
        mComplaintsIcon.setLayoutParams(LayoutParamsUtil.getLayoutParams(mComplaintsIcon, mHeight02));
        mComplaints.setLayoutParams(LayoutParamsUtil.getLayoutBottomParams(mComplaints, mHeight01));
        mLayoutRepairs.setLayoutParams(LayoutParamsUtil.getLayoutParams(mLayoutRepairs, mWidth, mHeight));
        mRepairsIcon.setLayoutParams(LayoutParamsUtil.getLayoutParams(mRepairsIcon, mHeight02));
        mRepairs.setLayoutParams(LayoutParamsUtil.getLayoutBottomParams(mRepairs, mHeight01));
        mLayoutServices.setLayoutParams(LayoutParamsUtil.getLayoutParams(mLayoutServices, mWidth, mHeight));
        mServicesIcon.setLayoutParams(LayoutParamsUtil.getLayoutParams(mServicesIcon, mHeight02));
        mServices.setLayoutParams(LayoutParamsUtil.getLayoutBottomParams(mServices, mHeight01));

        mLayoutExpress.setLayoutParams(LayoutParamsUtil.getLayoutParams(mLayoutExpress, mWidth, mHeight));
        mExpressIcon.setLayoutParams(LayoutParamsUtil.getLayoutParams(mExpressIcon, mHeight02));
        mExpress.setLayoutParams(LayoutParamsUtil.getLayoutBottomParams(mExpress, mHeight01));
        mLayoutBill.setLayoutParams(LayoutParamsUtil.getLayoutParams(mLayoutBill, mWidth, mHeight));
        mBillIcon.setLayoutParams(LayoutParamsUtil.getLayoutParams(mBillIcon, mHeight02));
        mBill.setLayoutParams(LayoutParamsUtil.getLayoutBottomParams(mBill, mHeight01));
        mLayoutLifePay.setLayoutParams(LayoutParamsUtil.getLayoutParams(mLayoutLifePay, mWidth, mHeight));
        mLifePayCostIcon.setLayoutParams(LayoutParamsUtil.getLayoutParams(mLifePayCostIcon, mHeight02));
        mLifePayCost.setLayoutParams(LayoutParamsUtil.getLayoutBottomParams(mLifePayCost, mHeight01));

        mLayoutBulk.setLayoutParams(LayoutParamsUtil.getLayoutParams(mLayoutBulk, mWidth, mHeight));
        mLayoutInvestigate.setLayoutParams(LayoutParamsUtil.getLayoutParams(mLayoutInvestigate, mWidth, mHeight));
        mLayoutItem.setLayoutParams(LayoutParamsUtil.getLayoutParams(mLayoutItem, mWidth, mHeight));
        mLayoutHouse.setLayoutParams(LayoutParamsUtil.getLayoutParams(mLayoutHouse, mWidth, mHeight));
    }

    @Override
    public void onClick(View view) {
        // Tiles that need an account follow one pattern: if the base class's user helper reports a
        // login, open the feature with a slide-in-from-right transition; otherwise start
        // UserLoginActivity for a result with request code 101. The bulk and house tiles skip the
        // login check, and the life-pay tile only opens a dialog.
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                // Back uses the opposite slide animations to the forward navigation, so the screen
                // leaves toward the right.
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            case R.id.property:
                if (mUserHelper.isLogin()) {
                    startActivity(new Intent(this, PropertyTableActivity.class));
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } else {
                    startActivityForResult((new Intent(this, UserLoginActivity.class)), 101);
                }
                break;
            case R.id.layout_door:
                if (mUserHelper.isLogin()) {
                    // A logged-in user reaches the entrance-card screen only when the stored user
                    // info's verification tag is exactly "2"; any other tag, including null, makes
                    // equals return false and shows the verification dialog instead.
                    if (!("2".equals(UserInfoHelper.getInstance(this).getUserInfoTo().getVerificationTag()))) {
                        verifyDialogShow();
                    } else {
                        startActivity(new Intent(this, MyEntranceCardActivity.class));
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                } else {
                    startActivityForResult((new Intent(this, UserLoginActivity.class)), 101);
                }

                break;
            case R.id.layout_complaints:
                if (mUserHelper.isLogin()) {
                    // Complaints, repairs and services share one target screen; only the category
                    // id string passed to goToActivity differs between these three cases.
                    goToActivity("7D2B996C-12EC-4CD4-8499-B453E96AF11F");
                } else {
                    startActivityForResult((new Intent(this, UserLoginActivity.class)), 101);
                }
                break;
            case R.id.layout_repairs:
                if (mUserHelper.isLogin()) {
                    goToActivity("C733AA3D-32FA-4F5B-B299-061044661DC0");
                } else {
                    startActivityForResult((new Intent(this, UserLoginActivity.class)), 101);
                }
                break;
            case R.id.layout_services:
                if (mUserHelper.isLogin()) {
                    goToActivity("9098ED29-072D-4653-A37D-3C2F6DF80861");
                } else {
                    startActivityForResult((new Intent(this, UserLoginActivity.class)), 101);
                }
                break;
            case R.id.layout_express:
                if (mUserHelper.isLogin()) {
                    startActivity(new Intent(this, ExpressActivity.class));
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } else {
                    startActivityForResult((new Intent(this, UserLoginActivity.class)), 101);
                }
                break;
            case R.id.layout_bill:
                if (mUserHelper.isLogin()) {
                    startActivity(new Intent(this, QuickPaymentActivity.class));
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } else {
                    startActivityForResult((new Intent(this, UserLoginActivity.class)), 101);
                }
                break;
            case R.id.layout_life_pay:
                lifePayCostDialogShow();
                break;
            case R.id.layout_bulk:
                startActivity(new Intent(this, BulkActivity.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.layout_investigate:
                if (mUserHelper.isLogin()) {
                    startActivity(new Intent(this, VoteListActivity.class));
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } else {
                    startActivityForResult((new Intent(this, UserLoginActivity.class)), 101);
                }
                break;
            case R.id.layout_house:
                startActivity(new Intent(this, MyRoomProductionActivity.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
        }
    }

    /**
     * Complaints, repairs and services all open PropertyTableActivity and differ only in the
     * category id passed under the "categorySid" extra.
     */
    private void goToActivity(String sid) {
        // getThisContext returns this activity, so the intent is built the same way as in onClick.
        Intent intent = new Intent(getThisContext(), PropertyTableActivity.class);
        intent.putExtra("categorySid", sid);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Shown when a logged-in user who fails the verification-tag check taps the door tile; it
     * offers a jump to the personal center or a cancel.
     */
    private void verifyDialogShow() {
        final CustomDialog dialog = new CustomDialog(this, R.layout.dialog_verify_tips, R.style.myDialogTheme);
        Button btnAdd = (Button) dialog.findViewById(R.id.btn_add);
        Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The personal center is started before the dialog is dismissed, and no transition
                // override is applied on this path.
                startActivity(new Intent(getThisContext(), PersonalCenterActivity.class));
                dialog.dismiss();
            }
        });
        // Both touching outside and the back key can close this dialog, unlike the life-pay dialog
        // below.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    private void lifePayCostDialogShow() {
        // Each call inflates a fresh dialog and re-attaches all listeners; no dialog instance is
        // kept between taps.
        final CustomDialog dialog = new CustomDialog(getThisContext(), R.layout.dialog_life_pay_cost, R.style.myDialogTheme);

        // layout_Item is the dialog's blank background area; its click listener below is one of
        // the ways to close the dialog.
        RelativeLayout layout = (RelativeLayout) dialog.findViewById(R.id.layout_Item);

        RelativeLayout mGasFee = (RelativeLayout) dialog.findViewById(R.id.gas_fee);
        RelativeLayout mWaterFee = (RelativeLayout) dialog.findViewById(R.id.water_fee);
        RelativeLayout mElectricityFee = (RelativeLayout) dialog.findViewById(R.id.electricity_fee);
        RelativeLayout mInternetFee = (RelativeLayout) dialog.findViewById(R.id.internet_fee);

        // The four fee tiles reuse the activity's onTouch, so they get the same shrink-and-restore
        // press animation as the main grid.
        mGasFee.setOnTouchListener(this);
        mWaterFee.setOnTouchListener(this);
        mElectricityFee.setOnTouchListener(this);
        mInternetFee.setOnTouchListener(this);

        // Example for a 1080 px screen: tile width (int)(1080*0.38) = 410 and height
        // (int)(410*1.04) = 426, so the tiles are slightly taller than wide.
        int mWidth = (int) (mScreenWidth * 0.38);
        int mHeight = (int) (mWidth * 1.04);

        mGasFee.setLayoutParams(LayoutParamsUtil.getLayoutParams(mGasFee, mWidth, mHeight));
        mWaterFee.setLayoutParams(LayoutParamsUtil.getLayoutParams(mWaterFee, mWidth, mHeight));
        mElectricityFee.setLayoutParams(LayoutParamsUtil.getLayoutParams(mElectricityFee, mWidth, mHeight));
        mInternetFee.setLayoutParams(LayoutParamsUtil.getLayoutParams(mInternetFee, mWidth, mHeight));

        layout.setOnClickListener(new View.OnClickListener() {//空白处
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        mGasFee.setOnClickListener(new View.OnClickListener() {//燃气费
            @Override
            public void onClick(View view) {
                // The four fee listeners differ only in the appId placed into the same Alipay URL
                // template; returnUrl is always formatted with an empty string.
                String mStrURL = String.format("alipays://platformapi/startapp?appId=%s&sourceId=sample-app&returnUrl=%s", "09999997", "");

                // The app is launched only when isExist finds its package. On success the dialog
                // closes. Otherwise a long toast says the client is missing and the dialog stays
                // open so another tile can be tried.
                if (isExist(getThisContext(), "com.eg.android.AlipayGphone")) {
                    goToAlipayActivity(mStrURL);
                    dialog.dismiss();
                } else {
                    Toast.makeText(getThisContext(), "您还没有安装支付宝客户端哦", Toast.LENGTH_LONG).show();
                }
            }
        });

        mWaterFee.setOnClickListener(new View.OnClickListener() {//水费
            @Override
            public void onClick(View view) {
                String mStrURL = String.format("alipays://platformapi/startapp?appId=%s&sourceId=sample-app&returnUrl=%s", "09999995", "");
                if (isExist(getThisContext(), "com.eg.android.AlipayGphone")) {
                    goToAlipayActivity(mStrURL);
                    dialog.dismiss();
                } else {
                    Toast.makeText(getThisContext(), "您还没有安装支付宝客户端哦", Toast.LENGTH_LONG).show();
                }
            }
        });

        mElectricityFee.setOnClickListener(new View.OnClickListener() {//电费
            @Override
            public void onClick(View view) {
                String mStrURL = String.format("alipays://platformapi/startapp?appId=%s&sourceId=sample-app&returnUrl=%s", "09999996", "");
                if (isExist(getThisContext(), "com.eg.android.AlipayGphone")) {
                    goToAlipayActivity(mStrURL);
                    dialog.dismiss();
                } else {
                    Toast.makeText(getThisContext(), "您还没有安装支付宝客户端哦", Toast.LENGTH_LONG).show();
                }
            }
        });

        mInternetFee.setOnClickListener(new View.OnClickListener() {//宽带费
            @Override
            public void onClick(View view) {
                String mStrURL = String.format("alipays://platformapi/startapp?appId=%s&sourceId=sample-app&returnUrl=%s", "09999998", "");
                if (isExist(getThisContext(), "com.eg.android.AlipayGphone")) {
                    goToAlipayActivity(mStrURL);
                    dialog.dismiss();
                } else {
                    Toast.makeText(getThisContext(), "您还没有安装支付宝客户端哦", Toast.LENGTH_LONG).show();
                }
            }
        });

        // setCancelable(false) is applied last, so the back key does not dismiss this dialog; a
        // successful tile launch and the blank-area listener still close it.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(false);
        dialog.show();
    }

    private void goToAlipayActivity(String mStr) {
        // Opens the URL with a generic view intent, leaving it to the system to pick the handler
        // for the alipays scheme; if no activity accepts it, startActivity throws
        // ActivityNotFoundException, which this method does not catch.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mStr));
        startActivity(intent);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // getAction is compared without masking, so multi-touch pointer events match no case and
        // play no animation.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // ACTION_DOWN shrinks the view; UP and CANCEL both restore it, so a press that is
                // dragged away or interrupted does not leave the tile shrunk.
                view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scale_to_small_9));
                break;
            case MotionEvent.ACTION_UP:
                view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scale_to_normal));
                break;
            case MotionEvent.ACTION_CANCEL:
                view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scale_to_normal));
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own click handling still runs
        // and the onClick listeners fire after the press animation.
        return false;
    }

    @Override
    protected Context getThisContext() {
        // Overrides the base-class hook so context-taking helpers in this activity, such as the
        // intents, the dialog and the toasts, all use this activity.
        return this;
    }

    /**
     * 判断是否安装指定包名的软件
     *
     * @param context     上下文
     * @param packageName 包名
     * @return 是否安装了指定包名的软件
     */
    public boolean isExist(Context context, String packageName) {
        // Flags 0 asks only for basic package info, which is all that is needed to read package
        // names.
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        List<String> packageNames = new ArrayList<>();

        // A null list leaves packageNames empty, so the method returns false and the caller shows
        // the not-installed toast.
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        // Exact, case-sensitive string match against every installed package name; the cost grows
        // with the number of installed apps and is paid again on every tap.
        return packageNames.contains(packageName);
    }

}
