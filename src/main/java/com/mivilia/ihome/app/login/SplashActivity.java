/*
 * Shows the splash screen on each start. It may create a launcher shortcut once, shows a cached
 * splash ad, and runs a five-second countdown that then sends the user on. The ad list is read as
 * JSON from shared preferences; an ad dated today is preferred, and otherwise one is picked at
 * random. The countdown ends either through a runnable posted when the counter shows "1" or
 * through the timer's onFinish. The enter button can skip both, and onStop cancels the timer and
 * the pending runnable.
 */
package com.mivilia.ihome.app.login;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.igexin.sdk.PushManager;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.home.MainActivity;
import com.mivilia.ihome.app.home.MainApp;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.module.common.AdInfoTo;
import com.mivilia.ihome.module.owner.OwnerHouseTo;
import com.mivilia.library.utils.ConfigUtil;
import com.mivilia.library.utils.DateUtil;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.RandomUtils;

/**
 * <p>
 * Title: SplashActivity
 * </p>
 * <p>
 * Description: 欢迎界面
 * </p>
 */

public class SplashActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "SplashActivity";
    /**
     * Logo background and ad image; the logo is hidden only when a randomly picked ad is shown.
     */
    private ImageView mLogBackground, mSplashAd;
    private TextView mBtnEnter, mTextCount;
    private List<AdInfoTo> adInfoToList;
    /**
     * Created again on each start and stopped in onStop; the runnable is the navigation step
     * posted near the end of the countdown.
     */
    private CountDownTimer mCountDownTimer;
    private Handler mHandler = null;
    private Runnable mRunnable;

    /**
     * Initialises the push SDK and looks up the views; the countdown does not start here but in
     * onStart.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        PushManager.getInstance().initialize(this, null);
        mHandler = new Handler();
        mLogBackground = (ImageView) findViewById(R.id.log_background);
        mSplashAd = (ImageView) findViewById(R.id.splash_ad);
        mBtnEnter = (TextView) findViewById(R.id.btn_enter);
        mBtnEnter.setOnClickListener(this);
        mTextCount = (TextView) findViewById(R.id.text_count);
        hasShortcut(this);
    }

    /**
     * Runs on every start, so returning to this screen shows the ad again and restarts the
     * countdown.
     */
    @Override
    protected void onStart() {
        getLoading();
        super.onStart();
    }

    @Override
    protected void onStop() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // Also removes the posted navigation runnable, so a countdown that already reached "1"
        // does not navigate after the screen has stopped.
        mHandler.removeCallbacks(mRunnable);
        super.onStop();
    }

    private void getLoading() {
        // A stored flag limits the shortcut broadcast to once while that preference is kept.
        if (!ConfigUtil.getBoolean(sp, "SHORTCUT ")) {
            createShortCut();// 创建快捷方式
            ConfigUtil.saveBoolean(sp, "SHORTCUT ", true);
        }

        String mLoadInformation = ConfigUtil.getString(sp, "loading", "");
        Log.d(TAG, mLoadInformation);

        openLoading();
    }

    private void openLoading() {
        String splashAdStr = ConfigUtil.getString(sp, "loading_splash", "");
        if (!TextUtils.isEmpty(splashAdStr)) {
            // Parsed again on each start; when the preference is empty the field keeps any list
            // from an earlier start.
            adInfoToList = JSON.parseArray(splashAdStr, AdInfoTo.class);

            String currentDate = DateUtil.getDateString(new Date(), "yyyy-MM-dd");
            boolean flag = true;
            // Dates are compared as yyyy-MM-dd strings; the first ad whose splash date equals
            // today is shown and ends the loop.
            for (AdInfoTo adInfoTo : adInfoToList) {
                if (!TextUtils.isEmpty(currentDate)
                        && TextUtils.equals(currentDate, adInfoTo.getSplashDate())) {
                    flag = false;
                    mImageLoader.displayImage(MainApp.getImagePath(adInfoTo.getAdImage()),
                            new ImageViewAware(mSplashAd, false), MainApp.mSplashDefault);
                    break;
                }
            }

            // When no ad is dated today, the logo is hidden and a random ad is shown; when today's
            // ad was found, the logo stays visible.
            if (flag && adInfoToList.size() > 0) {
                mLogBackground.setVisibility(View.GONE);
                // RandomUtils.nextInt(0, n) returns a value from 0 to n-1, for example 0, 1 or 2
                // for three ads.
                int index = RandomUtils.nextInt(0, adInfoToList.size());
                mImageLoader.displayImage(MainApp.getImagePath(adInfoToList.get(index).getAdImage()),
                        new ImageViewAware(mSplashAd), MainApp.mSplashDefault);
            } else {
                mLogBackground.setVisibility(View.VISIBLE);
            }
        }

        // The counter and the enter button appear only when there is at least one ad.
        if (adInfoToList != null && adInfoToList.size() > 0) {
            mTextCount.setVisibility(View.VISIBLE);
            mBtnEnter.setVisibility(View.VISIBLE);
        }

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // A timer from an earlier start is cancelled and the runnable reset, so onFinish
                // can navigate again for this countdown.
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                }
                mRunnable = null;
                mCountDownTimer = new CountDownTimer(5000, 1000) {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Shows the whole seconds left minus one: with 2500 ms left, 2500/1000 is
                        // 2, so "1" is shown and the navigation runnable is posted.
                        mTextCount.setText(millisUntilFinished / 1000 - 1 + "");

                        // onFinish navigates only when no tick showed "1". The
                        // runnable is kept in a field so the enter button can remove it.
                        if (TextUtils.equals(mTextCount.getText(), "1")) {
                            mRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    into();
                                }
                            };
                            mHandler.post(mRunnable);
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (mRunnable == null) {
                            into();
                        }
                    }
                };
                mCountDownTimer.start();// 不要忘记启动
            }
        });
    }

    /**
     * 首次安装 1，进入登陆界面，2，登陆后进入主界面，3，没有绑定房子就进入绑定房子界面
     * <p>
     * 二次安装后 1，自动跳过登陆界面，进入主界面，2，没有绑定房子就进入绑定房子界面
     */
    private void into() {
        // Runs its work on the UI thread because it is reached from timer and handler callbacks as
        // well as the enter button, and it starts activities and shows toasts.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Online, a logged-in user with at least one house goes to the main screen, one
                // without houses goes to RegisterSecondActivity, and a logged-out user goes to
                // login.
                if (AndTools.isNetworkAvailable(getApplicationContext())) {
                    if (mUserHelper.isLogin()) {
                        List<OwnerHouseTo> list = mUserHelper.getUserInfoTo().getHouseList();
                        if (list != null && list.size() > 0) {
                            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            String data = ConfigUtil.getString(sp, "data", "");
                            if (!TextUtils.isEmpty(data)) {
                                // setFlags replaces the earlier value, so when a non-empty "data"
                                // value is stored the intent carries CLEAR_TOP instead of
                                // SINGLE_TOP, not both.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            }
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getThisContext(),
                                    RegisterSecondActivity.class);
                            startActivity(intent);
                        }
                        finish();
                    } else {
                        goToLoginActivity();
                    }
                } else {
                    // Offline, a logged-in user goes to the main screen whatever the house list
                    // holds; the network toast is shown in both cases, and a logged-out user stays
                    // on this screen.
                    if (mUserHelper.isLogin()) {
                        Intent intent = new Intent(getThisContext(), MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        String data = ConfigUtil.getString(sp, "data", "");
                        if (!TextUtils.isEmpty(data)) {
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        }
                        startActivity(intent);
                        finish();
                    }

                    AndTools.showToast(getThisContext(), "请检查网络或稍后再试");
                }
            }
        });
    }

    /**
     * 进入登陆界面
     */
    private void goToLoginActivity() {
        Intent intent = new Intent(this, MobileLoginActivity.class);
        // SINGLE_TOP avoids stacking a second login screen on one already on top; finishing the
        // splash keeps back from returning to it.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    // region 快捷方式

    /**
     * 判断是否已经有快捷方式
     */
    public static boolean hasShortcut(Context cx) {
        // Looks for a launcher favorites row whose title equals the app label; it returns true
        // only if the query gives a cursor with at least one row.
        boolean result = false;
        // 获取当前应用名称
        String title = null;
        try {
            final PackageManager pm = cx.getPackageManager();
            title = pm
                    .getApplicationLabel(
                            pm.getApplicationInfo(cx.getPackageName(), PackageManager.GET_META_DATA))
                    .toString();
        } catch (Exception e) {
            // If the label lookup fails, the title stays null and the query still runs with it.
            e.printStackTrace();
        }

        String uriStr;
        // The launcher settings authority depends on the platform level; below level 8 the older
        // launcher provider is queried.
        if (android.os.Build.VERSION.SDK_INT < 8) {
            uriStr = "content://com.android.launcher.settings/favorites?notify=true";
        } else {
            uriStr = "content://com.android.launcher2.settings/favorites?notify=true";
        }
        Uri CONTENT_URI = Uri.parse(uriStr);
        final Cursor c = cx.getContentResolver().query(CONTENT_URI, null, "title=?",
                new String[]{title}, null);
        if (c != null) {
            if (c.moveToFirst()) {
                result = true;
            }
            c.close();
        }
        return result;
    }

    /**
     * 创建快捷方式
     */
    private void createShortCut() {
        // Asks the launcher, by broadcast, to add a home-screen shortcut with the app name and
        // launcher icon that opens this activity; the duplicate extra refuses a second copy.
        Intent shortCutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // 是否允许重复创建
        shortCutIntent.putExtra("duplicate", false);
        // 快捷方式名称
        shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
        Parcelable icon = Intent.ShortcutIconResource.fromContext(this.getApplicationContext(),
                R.drawable.ic_launcher);
        // 快捷方式的图标
        shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        // 快捷方式的动作
        Intent appIntent = new Intent();
        appIntent.setAction(Intent.ACTION_MAIN);
        appIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // The class name is built from the application package name, so it resolves only while
        // that name matches the code's package prefix.
        String appClass = getPackageName() + ".app.login.SplashActivity";
        ComponentName comp = new ComponentName(getPackageName(), appClass);
        appIntent.setComponent(comp);
        shortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, appIntent);
        sendBroadcast(shortCutIntent);
    }
    // endregion

    @Override
    protected Context getThisContext() {
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_enter:
                // Enter skips the countdown: the pending runnable and the timer are stopped first
                // so that into() runs only from here.
                mHandler.removeCallbacks(mRunnable);
                mCountDownTimer.cancel();
                into();
                break;
            default:
                break;
        }
    }
}
