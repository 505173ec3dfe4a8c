/*
 * Hosts the home screen. Three tab bars at the bottom swap a fragment into R.id.container, with
 * tab labels and icons taken from a cached system config when one exists and from local drawables
 * otherwise. onCreate and onStart both do the following: rebuild views, reload the config, clear
 * upload scratch files, reapply the tab held in the static publicIndex, and check storage and
 * phone-state permissions. Only onCreate also sets up the video intercom and starts the
 * asynchronous auto-login, whose reply feeds login() through the static main_phone and
 * main_password. A pending push payload stored under key data is turned into an activity launch by
 * pushMessage and jumpActivity, then cleared once handled.
 */
package com.mivilia.ihome.app.home;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.doormaster.vphone.config.DMCallState;
import com.doormaster.vphone.exception.DMException;
import com.doormaster.vphone.inter.DMModelCallBack;
import com.doormaster.vphone.inter.DMVPhoneModel;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.igexin.sdk.PushManager;
import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.DoorControllerApi;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.UserApi;
import com.mivilia.common.widget.UploadImage;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.activity.HomeActiveDetailActivity;
import com.mivilia.ihome.app.aiKiaHut.OrderDetailActivity;
import com.mivilia.ihome.app.apartment.MyApartmentActivity;
import com.mivilia.ihome.app.asyntask.MainTask;
import com.mivilia.ihome.app.asyntask.TaskParams;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.community.NoticeDetailActivity;
import com.mivilia.ihome.app.door.CallVisualIntercomActivity;
import com.mivilia.ihome.app.door.CheckPermissionUtils;
import com.mivilia.ihome.app.door.MyEntranceCardActivity;
import com.mivilia.ihome.app.door.VisualIntercomActivity;
import com.mivilia.ihome.app.express.AppointmentExpressActivity;
import com.mivilia.ihome.app.guest.MyGuestActivity;
import com.mivilia.ihome.app.home.fragment.MultiLifeFragment;
import com.mivilia.ihome.app.home.fragment.PersonCenterFragment;
import com.mivilia.ihome.app.login.MobileLoginActivity;
import com.mivilia.ihome.app.login.UploadDevice;
import com.mivilia.ihome.app.message.MessageActivity;
import com.mivilia.ihome.app.neighborhood.NeighborhoodDetailActivity;
import com.mivilia.ihome.app.neighborhood.NeighborhoodFragment;
import com.mivilia.ihome.app.payment.PaymentDetailActivity;
import com.mivilia.ihome.app.property.LeaveMessageActivity;
import com.mivilia.ihome.app.property.ProblemDetailActivity;
import com.mivilia.ihome.app.ticket.TicketTableActivity;
import com.mivilia.ihome.app.util.ACache;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.app.vote.VoteDetailActivity;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.owner.UserInfoTo;
import com.mivilia.ihome.module.system.MenuTo;
import com.mivilia.ihome.module.system.SystemConfigTo;
import com.mivilia.library.utils.ConfigUtil;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 首页Activity
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private FragmentManager fragmentManager = getSupportFragmentManager();
    private static String TAG = MainActivity.class.getSimpleName();
    /**
     * Read once from the prefs file programSurvival, key Result, defaulting to false; this class
     * only reads it and never writes it.
     */
    private SharedPreferences programSP;//程序存活判断
    public static boolean programSurvival;//程序存活判断
    /**
     * Filled by the auto-login reply and copied into account and password by login(); being
     * static, it outlives this activity instance within the same process.
     */
    public static String main_phone = "";
    public static String main_password = "";
    /**
     * Request code for the microphone and camera request made in requestPermissiontest; the
     * storage and phone-state request uses the literal 1 instead.
     */
    private static final int REQUEST_CODE_MAIN = 999;
    /**
     * Set only by login(), and always to 1, because its type string is fixed.
     */
    private int login_type;
    private static int call_type;
    /**
     * Written by login(). initVideoIntercom saves whatever value it holds at that moment under
     * PREFS_CONF; in a fresh process that is the empty initial value, since autoLogin is started
     * after initVideoIntercom and answers asynchronously.
     */
    public static String account = "";
    public static String password;
    /**
     * Created in initVideoIntercom and used there for the delayed keyboard hide; public and
     * static, so each new MainActivity replaces it.
     */
    public static Handler mhandler;
    /**
     * Index of the tab shown, 0 to 2. Being static, onRestart, onStart and onRestoreInstanceState
     * can restore the last tab even on a new instance in the same process.
     */
    public static int publicIndex = 0;
    private ImageView mImageView01;
    private ImageView mImageView02;
    private ImageView mImageView03;
    private ACache mCache;
    /**
     * Filled by loadConfigCache; setTabSelection reads entries 0 to 2 for icon names whenever the
     * list is non-empty.
     */
    private List<MenuTo> tabMenus = new ArrayList<>();//四个tab的数据
    private TextView mHomeTable01;
    private TextView mHomeTable02;
    private TextView mHomeTable03;

    /**
     * Set true in onCreate; nothing in this class sets it back to false.
     */
    public static boolean runningState = false;//程序是否是运行在前台

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        runningState = true;
        programSP = getSharedPreferences("programSurvival", Context.MODE_PRIVATE);
        programSurvival = programSP.getBoolean("Result", false);
        mCache = ACache.get(this);
        // initView must run before loadConfigCache and setTabSelection, because both write to the
        // tab TextViews and ImageViews it looks up.
        initView();
        loadConfigCache();//加载配置信息
        initVideoIntercom();
        clearUploadFile();
        setTabSelection(publicIndex);
        //设置消息变化的通知
        MultiLifeFragment.getInstance().setiNoticeChange(PersonCenterFragment.getInstance());

        // 动态获取权限，Android 6.0 新特性，一些保护权限，除了要在AndroidManifest中声明权限，还要使用如下代码动态获取
        if (ActivityCompat.checkSelfPermission(getThisContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(getThisContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getThisContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // When any of the three permissions is missing, versionUpdate and push initialization
            // are deferred to onRequestPermissionsResult for request code 1. Below API 23 nothing
            // is requested, so neither runs from this branch.
            if (Build.VERSION.SDK_INT >= 23) {
                requestPermissions(new String[]{Manifest
                        .permission.READ_EXTERNAL_STORAGE, Manifest
                        .permission.WRITE_EXTERNAL_STORAGE, Manifest
                        .permission.READ_PHONE_STATE}, 1);
            }
        } else {
            PushManager.getInstance().initialize(getApplicationContext(), null);
            //版本更新
            versionUpdate();
        }
        // pushMessage runs before autoLogin, so a stored push opens its screen without waiting for
        // the server check of the login.
        pushMessage();//响应推送消息
        upDevice();//更新设备id
        autoLogin();//进行自动登录
    }

    @Override
    protected void onRestart() {
        // Only swaps in the fragment for publicIndex; tab colors and icons are reapplied by
        // onStart, which the framework calls right after onRestart.
        super.onRestart();
        //响应和恢复状态
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        switch (publicIndex) {
            case 0:
                transaction.replace(R.id.container, MultiLifeFragment.getInstance());
                transaction.commitAllowingStateLoss();
                break;
            case 1:
                transaction.replace(R.id.container, NeighborhoodFragment.getInstance());
                transaction.commitAllowingStateLoss();
                break;
            case 2:
                transaction.replace(R.id.container, PersonCenterFragment.getInstance());
                transaction.commitAllowingStateLoss();
                break;
        }
    }

    @Override
    protected void onStart() {
        // Repeats most of onCreate, so on first launch the view lookup, config load, upload
        // clearing, tab selection and permission check all run twice. versionUpdate,
        // initVideoIntercom and autoLogin are not repeated here, and super.onStart() is called
        // only after all of it.
        mCache = ACache.get(this);
        initView();
        loadConfigCache();//加载配置信息
        clearUploadFile();
        setTabSelection(publicIndex);
        MultiLifeFragment.getInstance().setiNoticeChange(PersonCenterFragment.getInstance());
        // 动态获取权限，Android 6.0 新特性，一些保护权限，除了要在AndroidManifest中声明权限，还要使用如下代码动态获取
        if (ActivityCompat.checkSelfPermission(getThisContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(getThisContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getThisContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= 23) {
                requestPermissions(new String[]{Manifest
                        .permission.READ_EXTERNAL_STORAGE, Manifest
                        .permission.WRITE_EXTERNAL_STORAGE, Manifest
                        .permission.READ_PHONE_STATE}, 1);

            }
        } else {
            // Unlike onCreate, the granted branch here does not call versionUpdate.
            PushManager.getInstance().initialize(getApplicationContext(), null);
        }
        pushMessage();//响应推送消息
        upDevice();//更新设备id
        super.onStart();
    }

    @Override
    protected void onResume() {
        // Registers callStateListener with the intercom SDK, paired with its removal in onDestroy;
        // a call already pending on resume goes straight to CallVisualIntercomActivity.
        DMVPhoneModel.addCallStateListener(callStateListener);
        if (DMVPhoneModel.hasIncomingCall()) {
            startActivity(new Intent(MainActivity.this, CallVisualIntercomActivity.class));
        }
        super.onResume();
    }

    /**
     * app 切换后台
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DMVPhoneModel.removeCallStateListener(callStateListener);
    }

    /**
     * 权限结果回调
     *
     * @param requestCode   请求码
     * @param permissions   权限
     * @param grantedResult 结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantedResult) {
        // Code 1 is the storage and phone-state request from onCreate and onStart. Version update
        // and push start run whatever the user chose, since grantedResult is not inspected here.
        if (requestCode == 1) {
            //版本更新
            versionUpdate();
            //个推
            PushManager.getInstance().initialize(getApplicationContext(), null);
        }

        // Code 1 matches no case and falls through to super. For REQUEST_CODE_MAIN, a non-empty
        // result returns without calling super. An empty result, which the platform delivers when
        // the request is interrupted, toasts each of microphone and camera that no longer needs
        // asking, then breaks to super.
        switch (requestCode) {
            case REQUEST_CODE_MAIN: {
                Log.d(TAG, "grantResults=" + Arrays.toString(grantedResult));


                if (grantedResult.length <= 0) {
                    if (!CheckPermissionUtils.isNeedAddPermission(getThisContext(), Manifest.permission.RECORD_AUDIO)) {
                        Toast.makeText(getThisContext(), "申请权限成功:" + Manifest.permission.RECORD_AUDIO, Toast.LENGTH_LONG).show();
                    }
                    if (!CheckPermissionUtils.isNeedAddPermission(getThisContext(), Manifest.permission.CAMERA)) {
                        Toast.makeText(getThisContext(), "申请权限成功:" + Manifest.permission.CAMERA, Toast.LENGTH_LONG).show();
                    }
                    break;
                }
                return;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantedResult);
    }

    /**
     * auto-login
     */
    private void autoLogin() {
        //如果自己本地是登陆的， 就访问服务器看是否需要重新登录
        if (mUserHelper.isLogin()) {
            // Runs only when the local user helper reports a login; the server reply then decides
            // whether the intercom login proceeds or the user is sent to the login screen.
            final UserApi api = ApiClient.create(UserApi.class);
            api.findUserInfo(mUserHelper.getSid(), new HttpCallback<MessageTo<UserInfoTo>>(getThisContext()) {
                @Override
                public void success(MessageTo<UserInfoTo> msg, Response response) {
                    // The phone and intercom password are copied when the reply carries the user;
                    // login() later reads them. A refusal carries none.
                    main_phone = msg != null && msg.getData() != null ? msg.getData().getPhone() : "";
                    main_password = msg != null && msg.getData() != null ? msg.getData().getDmPwd() : "";
                    //如果自动登录成功，则更新数据缓存
                    if (msg != null && msg.getSuccess() == 0) {
                        mUserHelper.updateUser(msg.getData());
                        mUserHelper.updateLogin(true);
                        login();
                    }
                    //如果自动登录失败，则切换到登录界面
                    else if (msg != null && msg.getSuccess() == 1) {
                        AndTools.showToast(getThisContext(), msg.getMessage());
                        Intent intent = new Intent(getThisContext(), MobileLoginActivity.class);
                        // CLEAR_TOP together with finish() leaves the login screen without this
                        // activity kept behind it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // Error handling is left to HttpCallback, and the intercom login is not
                    // attempted on this path.
                    super.failure(error);
                }
            });
        }
    }

    private void upDevice() {
        // When the push client id is empty nothing is uploaded; since onStart calls this too, a
        // later start tries again.
        String cid = PushManager.getInstance().getClientid(getApplicationContext());
        if (!TextUtils.isEmpty(cid))
            UploadDevice.uploadDevice(getApplicationContext(), mUserHelper.getSid(), mHelper.getSid(), cid);
    }

    /**
     * 推送消息的跳转
     */
    private void pushMessage() {
        // The payload is the JSON string saved under key data. jumpActivity blanks it after any
        // handled type, so the next onStart does not open the same screen again.
        String message = ConfigUtil.getString(sp, "data", "");
        if (!TextUtils.isEmpty(message)) {
            // 999 is the default when the payload has no type; it matches no case in jumpActivity,
            // so nothing opens and the payload stays stored. A non-numeric type throws
            // NumberFormatException from parseInt.
            int type = 999;
            if (JSONObject.parseObject(message).getString("type") != null) {
                type = Integer.parseInt(JSONObject.parseObject(message).getString("type"));
            }
            // isRunningForeground returns true when the process importance is anything but
            // IMPORTANCE_FOREGROUND. In that case the launch context is built for the package of
            // the top task's top activity; otherwise this activity is used.
            if (isRunningForeground(this.getThisContext())) {
                //取最上层任务所在包的上下文来跳转
                ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                assert am != null;
                // getRunningTasks(1) returns at most one task, and get(0) expects at least one to
                // be present.
                ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
                Context c = null;
                try {
                    c = this.createPackageContext(cn.getPackageName(),
                            Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
                } catch (PackageManager.NameNotFoundException e) {
                    // On NameNotFoundException c stays null and is still handed to jumpActivity.
                    ThrowableExtension.printStackTrace(e);
                }
                jumpActivity(type, c, message);
            } else {
                jumpActivity(type, this, message);
            }
        }
    }

    /**
     * Maps the push type to a screen and passes the payload's sid under the extra name each screen
     * reads; e.g. type 7 with sid b1 opens PaymentDetailActivity with billSid b1. Types 1 to 3, 5
     * to 12 and 19 build the intent from c with FLAG_ACTIVITY_NEW_TASK; types 13 to 17 build it
     * from this activity with no flag. Types 4, 18 and any other value do nothing and leave the
     * payload stored.
     */
    private void jumpActivity(int type, Context c, String message) {
        Intent intent;
        // A payload without sid yields null from fastjson's getString, and that null is what the
        // extras then carry.
        String sid = JSONObject.parseObject(message).getString("sid");
        // A payload without isNewOrder reads as 0.
        int isNewOrder = JSONObject.parseObject(message).getIntValue("isNewOrder");
        switch (type) {
            case 1:
                intent = new Intent(c, ProblemDetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("sid", sid);
                intent.putExtra("isNewOrder", isNewOrder);
                startActivity(intent);
                ConfigUtil.saveString(sp, "data", "");
                break;
            case 2:
                intent = new Intent(c, MessageActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                ConfigUtil.saveString(sp, "data", "");
                break;
            case 3:
                intent = new Intent(c, NoticeDetailActivity.class);
                intent.putExtra("sid", sid);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                ConfigUtil.saveString(sp, "data", "");
                break;
            case 5:
                intent = new Intent(c, MyApartmentActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                ConfigUtil.saveString(sp, "data", "");
                break;
            case 6:
                intent = new Intent(c, AppointmentExpressActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("expressSid", sid);
                startActivity(intent);
                ConfigUtil.saveString(sp, "data", "");
                break;
            case 7:
                intent = new Intent(c, PaymentDetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("billSid", sid);
                startActivity(intent);
                ConfigUtil.saveString(sp, "data", "");
                break;
            case 8:
                intent = new Intent(c, VoteDetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("voteSid", sid);
                startActivity(intent);
                ConfigUtil.saveString(sp, "data", "");
                break;
            case 9:
                intent = new Intent(c, LeaveMessageActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("Sid", sid);
                startActivity(intent);
                ConfigUtil.saveString(sp, "data", "");
                break;
            case 10:
                //用网页打开推送中的地址
                intent = new Intent(c, WebViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // For type 10 the sid field carries the page address itself, passed as url.
                intent.putExtra("url", sid);
                startActivity(intent);
                ConfigUtil.saveString(sp, "data", "");
                break;
            case 11:
                //我的门禁卡
                intent = new Intent(c, MyEntranceCardActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                ConfigUtil.saveString(sp, "data", "");
                break;
            case 12:
                //跳转到消息中心
                intent = new Intent(c, MessageActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                ConfigUtil.saveString(sp, "data", "");
                break;
            case 13:
                //跳转到帖子(新闻资讯)详情
                intent = new Intent(getThisContext(), NeighborhoodDetailActivity.class);
                intent.putExtra("postSid", sid);
                startActivity(intent);
                ConfigUtil.saveString(sp, "data", "");
                break;
            case 14:
                //跳转到活动详情
                intent = new Intent(getThisContext(), HomeActiveDetailActivity.class);
                intent.putExtra("activitySid", sid);
                startActivity(intent);
                ConfigUtil.saveString(sp, "data", "");
                break;
            case 15:
                //跳转到工单
                intent = new Intent(getThisContext(), TicketTableActivity.class);
                // Type 15 ignores sid and opens the ticket list at
                // TicketTableActivity.CURRENT_INDEX.
                intent.putExtra("value", TicketTableActivity.CURRENT_INDEX);
                startActivity(intent);
                ConfigUtil.saveString(sp, "data", "");
                break;
            case 16:
                //跳转到订单详情
                intent = new Intent(getThisContext(), OrderDetailActivity.class);
                intent.putExtra("orderSid", sid);
                startActivity(intent);
                ConfigUtil.saveString(sp, "data", "");
                break;
            case 17:
                //跳转到我的到访记录界面
                intent = new Intent(getThisContext(), MyGuestActivity.class);
                startActivity(intent);
                ConfigUtil.saveString(sp, "data", "");
                break;
            case 19:
                //跳转到到家服务详情
                //获取到家服务的url
                String url = String.format("%s/app/%s/%s/android/%s", getString(R.string.server_base_url), mHelper.getSid(), mUserHelper.getSid(), "ps-home-service-detail?serviceSid=" + sid);
                intent = new Intent(c, WebViewActivityHomeService.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("name", "到家服务");
                intent.putExtra("url", url);
                intent.putExtra("orderSid", sid);
                startActivity(intent);
                ConfigUtil.saveString(sp, "data", "");
                break;
        }
    }

    /**
     * 版本更新
     */
    private void versionUpdate() {
        // The params object carries nothing here; the update check itself lives in
        // MainTask.UpdateTask, started with execute.
        TaskParams params = new TaskParams();
        final MainTask.UpdateTask dbTask = new MainTask.UpdateTask(getThisContext(), false);
        dbTask.execute(params);
    }

    /**
     * 判断程序进程的重要级别
     *
     * @param context 上下文
     * @return true 进程存在且重要级别不是 IMPORTANCE_FOREGROUND   false 其他情况
     */
    private boolean isRunningForeground(Context context) {
        // Looks for the process whose name equals the package name. Returns false when none
        // matches, and true when that process is at any importance other than
        // IMPORTANCE_FOREGROUND.
        ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        assert am != null;
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am
                .getRunningAppProcesses();
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)) {
                return appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * 加载配置
     * 首页导航界面
     */
    private void loadConfigCache() {
        // The cache key is suffixed with mHelper.getSid(), so each value of that id has its own
        // config. With no cached JSON, the previous tabMenus and the labels already shown stay as
        // they are.
        String json = mCache.getAsString("SystemConfig" + mHelper.getSid());
        if (!TextUtils.isEmpty(json)) {
            SystemConfigTo systemConfig = JSON.parseObject(json, SystemConfigTo.class);
            tabMenus.clear();

            // Expects at least three tab menus, since entries 0 to 2 are read; an empty name keeps
            // the label already shown for that tab.
            tabMenus.addAll(systemConfig.getTabMenus());
            //初始化选项卡显示的名字
            if (!TextUtils.isEmpty(tabMenus.get(0).getName()))
                mHomeTable01.setText(tabMenus.get(0).getName());
            if (!TextUtils.isEmpty(tabMenus.get(1).getName()))
                mHomeTable02.setText(tabMenus.get(1).getName());
            if (!TextUtils.isEmpty(tabMenus.get(2).getName()))
                mHomeTable03.setText(tabMenus.get(2).getName());
        }
    }

    /**
     * 设置首页 默认显示的界面的fragment
     *
     * @param index 当前索引
     */
    private void setTabSelection(int index) {
        // 开启一个Fragment事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // publicIndex is updated even for an index outside 0 to 2, which then changes neither the
        // views nor the fragment.
        publicIndex = index;
        switch (index) {
            case 0:
                // The selected tab's label gets the first color and the other two get the second;
                // cases 1 and 2 apply the same pattern to their own tab.
                mHomeTable01.setTextColor(0xffe76055);
                mHomeTable02.setTextColor(0xff999999);
                mHomeTable03.setTextColor(0xff999999);
                // With config menus, the icon file is android_<icon>_1.png for the selected tab
                // and _0.png for the others. The offsets always address entries 0, 1 and 2; e.g.
                // index 1 reads get(0) with _0, get(1) with _1 and get(2) with _0. The third
                // argument is the per-tab display options object from MainApp.
                if (tabMenus != null && tabMenus.size() > 0) {
                    mImageLoader.displayImage(MainApp.getImagePath("android_" + tabMenus.get(index).getIcon() + "_1.png"), new ImageViewAware(mImageView01, false), MainApp.mHomeTabP01);
                    mImageLoader.displayImage(MainApp.getImagePath("android_" + tabMenus.get(index + 1).getIcon() + "_0.png"), new ImageViewAware(mImageView02, false), MainApp.mHomeTabN02);
                    mImageLoader.displayImage(MainApp.getImagePath("android_" + tabMenus.get(index + 2).getIcon() + "_0.png"), new ImageViewAware(mImageView03, false), MainApp.mHomeTabN03);
                } else {
                    mImageView01.setImageResource(R.drawable.ic_life_pre);
                    mImageView02.setImageResource(R.drawable.ic_neighbor_nor);
                    mImageView03.setImageResource(R.drawable.ic_user_nor);
                }
                // commitAllowingStateLoss does not throw when the activity's state is already
                // saved, at the cost of this change being lost on a later restore; the fragments
                // come from shared getInstance singletons.
                transaction.replace(R.id.container, MultiLifeFragment.getInstance());
                transaction.commitAllowingStateLoss();
                break;
            case 1:
                mHomeTable01.setTextColor(0xff999999);
                mHomeTable02.setTextColor(0xffe76055);
                mHomeTable03.setTextColor(0xff999999);
                if (tabMenus != null && tabMenus.size() > 0) {
                    mImageLoader.displayImage(MainApp.getImagePath("android_" + tabMenus.get(index - 1).getIcon() + "_0.png"), new ImageViewAware(mImageView01, false), MainApp.mHomeTabN01);
                    mImageLoader.displayImage(MainApp.getImagePath("android_" + tabMenus.get(index).getIcon() + "_1.png"), new ImageViewAware(mImageView02, false), MainApp.mHomeTabP02);
                    mImageLoader.displayImage(MainApp.getImagePath("android_" + tabMenus.get(index + 1).getIcon() + "_0.png"), new ImageViewAware(mImageView03, false), MainApp.mHomeTabN03);
                } else {
                    mImageView01.setImageResource(R.drawable.ic_life_nor);
                    mImageView02.setImageResource(R.drawable.ic_neighbor_pre);
                    mImageView03.setImageResource(R.drawable.ic_user_nor);
                }
                transaction.replace(R.id.container, NeighborhoodFragment.getInstance());
                transaction.commitAllowingStateLoss();
                break;
            case 2:
                mHomeTable01.setTextColor(0xff999999);
                mHomeTable02.setTextColor(0xff999999);
                mHomeTable03.setTextColor(0xffe76055);
                if (tabMenus != null && tabMenus.size() > 0) {
                    mImageLoader.displayImage(MainApp.getImagePath("android_" + tabMenus.get(index - 2).getIcon() + "_0.png"), new ImageViewAware(mImageView01, false), MainApp.mHomeTabN01);
                    mImageLoader.displayImage(MainApp.getImagePath("android_" + tabMenus.get(index - 1).getIcon() + "_0.png"), new ImageViewAware(mImageView02, false), MainApp.mHomeTabN02);
                    mImageLoader.displayImage(MainApp.getImagePath("android_" + tabMenus.get(index).getIcon() + "_1.png"), new ImageViewAware(mImageView03, false), MainApp.mHomeTabP03);
                } else {
                    mImageView01.setImageResource(R.drawable.ic_life_nor);
                    mImageView02.setImageResource(R.drawable.ic_neighbor_nor);
                    mImageView03.setImageResource(R.drawable.ic_user_pre);
                }
                transaction.replace(R.id.container, PersonCenterFragment.getInstance());
                transaction.commitAllowingStateLoss();
                break;

        }
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // Looked up again on each onStart. The three layouts act as the tab buttons and route
        // their clicks to onClick.
        RelativeLayout mLayoutItem01 = (RelativeLayout) findViewById(R.id.layout_item_01);
        RelativeLayout mLayoutItem02 = (RelativeLayout) findViewById(R.id.layout_item_02);
        RelativeLayout mLayoutItem03 = (RelativeLayout) findViewById(R.id.layout_item_03);
        mImageView01 = (ImageView) findViewById(R.id.life_icon);
        mImageView02 = (ImageView) findViewById(R.id.nei_icon);
        mImageView03 = (ImageView) findViewById(R.id.person_icon);
        mHomeTable01 = (TextView) findViewById(R.id.home_table_01);
        mHomeTable02 = (TextView) findViewById(R.id.home_table_02);
        mHomeTable03 = (TextView) findViewById(R.id.home_table_03);

        mLayoutItem01.setOnClickListener(this);
        mLayoutItem02.setOnClickListener(this);
        mLayoutItem03.setOnClickListener(this);
    }

    /**
     * 请求码 101 返回成功时重新加载配置
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 101 with RESULT_OK reloads the tab labels from cache. setTabSelection is
        // not called, so the icons keep their current images until the next tab selection.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 101:
                    loadConfigCache();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * onClick
     *
     * @param v view
     */
    @Override
    public void onClick(View v) {
        // Layout ids map to tab indexes 0, 1 and 2 in setTabSelection.
        switch (v.getId()) {
            case R.id.layout_item_01:
                setTabSelection(0);
                break;
            case R.id.layout_item_02:
                setTabSelection(1);
                break;
            case R.id.layout_item_03:
                setTabSelection(2);
                break;
        }
    }

    /**
     * 控制是否退出App
     */
    int iExitCount = 0;

    /**
     * Back presses alternate: odd counts show the info_back toast, and even counts clear upload
     * files and finish. For example, presses one and two give toast, then exit, with no time limit
     * between them. Any other key resets the count to 0 and goes to default handling, while back
     * is always consumed by returning true.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                iExitCount++;
                if (iExitCount % 2 == 1) {
                    AndTools.showToast(this, getString(R.string.info_back));
                }
                if (iExitCount % 2 == 0) {
                    clearUploadFile();
                    finish();
                }
                result = true;
                break;
            default:
                iExitCount = 0;
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    /**
     * 清空upload文件夹下面的所有图片
     */
    private void clearUploadFile() {
        // Deletes everything under UploadImage.getSDPATH() and blanks the six post_image keys in
        // the same call, so the folder and the keys are reset together.
        UploadImage.deleteFolder(UploadImage.getSDPATH() + "/");
        ConfigUtil.saveString(sp, "post_image_1", "");
        ConfigUtil.saveString(sp, "post_image_1_1", "");
        ConfigUtil.saveString(sp, "post_image_2", "");
        ConfigUtil.saveString(sp, "post_image_2_1", "");
        ConfigUtil.saveString(sp, "post_image_3", "");
        ConfigUtil.saveString(sp, "post_image_3_1", "");

    }

    /**
     * 初始化可视对讲
     */
    private void initVideoIntercom() {

        //记录操作用户
        MXLogRegister();

        // Created on the thread running onCreate, the main thread, and used just below for the
        // delayed keyboard hide.
        mhandler = new Handler();

        // Asks for microphone and camera; the result arrives in onRequestPermissionsResult under
        // REQUEST_CODE_MAIN.
        requestPermissiontest();

        // handle the call when the phone is in background
        if (UWhiteListSetting.obtainPhone().equals("vivo")) {
            // For the one phone value tested above, the incoming-call screen is registered only
            // below API 24; every other value registers it on all versions.
            if (Build.VERSION.SDK_INT < 24) {
                DMVPhoneModel.setActivityToLaunchOnIncomingReceived(VisualIntercomActivity.class);
            }
        } else {
            DMVPhoneModel.setActivityToLaunchOnIncomingReceived(VisualIntercomActivity.class);
        }
        //log switch
        DMVPhoneModel.setLogSwitch(true);
        //添加登录状态回调
        DMVPhoneModel.addLoginCallBack(statusCallback);

        //隐藏键盘
        mhandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 100 ms later on mhandler and hides the soft keyboard only when some view
                // holds focus at that time.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null && MainActivity.this.getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(MainActivity.this.getCurrentFocus().getWindowToken(), 0);
                }
            }
        }, 100);

        //缓存数据
        SharedPreferences preferencesLogin = getThisContext().getSharedPreferences("PREFS_CONF", MODE_PRIVATE);
        // Stores the static account as it is at this moment, not the value autoLogin fills in
        // later.
        SharedPreferences.Editor edit = preferencesLogin.edit();
        edit.putString("account", account);
        edit.apply();
    }

    /**
     * 记录操作用户
     */
    private void MXLogRegister() {
        // The reply body is only logged with empty strings, so nothing depends on this call's
        // outcome; errors are handled by HttpCallback.
        DoorControllerApi api = ApiClient.create(DoorControllerApi.class);
        api.findUserMessageList(mUserHelper.getSid(), new HttpCallback<Response>(this) {
            @Override
            public void success(Response msg, Response response) {
                Log.d("", "");
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
            }
        });
    }

    /**
     * 申请权限
     */
    public void requestPermissiontest() {
        // getNeededPermission narrows the list to those still missing, so nothing is requested
        // when both are granted or below API M.
        String[] permiss = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
        permiss = CheckPermissionUtils.getNeededPermission(getThisContext(), permiss);
        if (permiss.length > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permiss, REQUEST_CODE_MAIN);
        }
    }

    private void login() {

        // Reads the statics filled by autoLogin's reply; it is called only from that reply after
        // success 0.
        account = main_phone;
        password = main_password;
        // strType is fixed at 1, so the empty check never returns and login_type is always 1.
        String strType = "1";

        if (TextUtils.isEmpty(strType)) {
            return;
        }

        login_type = Integer.parseInt(strType);
        // With an empty phone or password from the reply, the intercom login is skipped entirely.
        if (TextUtils.isEmpty(account)) {
            return;
        }
        if (TextUtils.isEmpty(password)) {
            return;
        }

        // The intercom password is passed in the SDK's domain argument position.
        String domain = password;

        // The login result goes to loginCallback; video size 720p is set right after the call
        // returns, regardless of that result.
        DMVPhoneModel.loginVPhoneServer(account, domain, login_type, getThisContext(), loginCallback);
        //设置数据流大小
        DMVPhoneModel.setVideoSize("720p", MainActivity.this);

    }

    /**
     * Its setResult body is empty, so the intercom login result is not acted upon.
     */
    private DMModelCallBack.DMCallback loginCallback = new DMModelCallBack.DMCallback() {

        @Override
        public void setResult(int result, DMException error) {

        }
    };

    /**
     * Registered as the SDK login-status callback in initVideoIntercom, and it ignores every
     * result.
     */
    private DMModelCallBack.DMCallback statusCallback = new DMModelCallBack.DMCallback() {

        @Override
        public void setResult(int result, DMException error) {
        }
    };

    /**
     * For IncomingReceived it only calls obtainPhone and discards the value; OutgoingInit and all
     * other states do nothing. The call screen is opened by the activity registered in
     * initVideoIntercom or by onResume.
     */
    private DMModelCallBack.DMCallStateListener callStateListener = new DMModelCallBack.DMCallStateListener() {

        @Override
        public void callState(DMCallState callState, String call) {
            if (callState == DMCallState.IncomingReceived) {
                UWhiteListSetting.obtainPhone();
            } else if (callState == DMCallState.OutgoingInit) {
            }
        }
    };

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // publicIndex comes from the static field, not the bundle. onSaveInstanceState stores only
        // a marker string, so after the process is killed the tab falls back to 0.
        setTabSelection(publicIndex);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("MainActivity", "MainActivity");
    }
}
