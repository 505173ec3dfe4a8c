/*
 * Builds the home screen: an ad carousel with dot indicators, a rolling notice bar, a function
 * grid, a horizontal service menu and a recommended-activities list. Each section first draws from
 * JSON cached in ACache under a key ending in the current apartment sid. When the network is up,
 * it then fetches fresh data, redraws and rewrites that cache. The system config decides which
 * menus exist and whether door opening by shake or button is offered, which drives ShakeListener
 * and ScanOpenDoorKit, whose result returns through openDoorSuccess. Several public static fields
 * expose this state to other screens, and switching apartment (request 101) reruns every loader.
 */
package com.mivilia.ihome.app.home.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.mivilia.common.api.ActivityApi;
import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.CommonApi;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.NoticeApi;
import com.mivilia.common.api.SystemApi;
import com.mivilia.common.api.VendorApi;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.activity.HomeActiveDetailActivity;
import com.mivilia.ihome.app.aiKiaHut.ShoppingHomeActivity;
import com.mivilia.ihome.app.base.BaseFragment;
import com.mivilia.ihome.app.commonInterface.OnItemClickListener;
import com.mivilia.ihome.app.community.CommunityBulletinActivity;
import com.mivilia.ihome.app.community.NoticeDetailActivity;
import com.mivilia.ihome.app.door.ApartmentAdvertising;
import com.mivilia.ihome.app.door.IDoorStateChange;
import com.mivilia.ihome.app.door.LoaderKeyData;
import com.mivilia.ihome.app.door.LoaderKeyList;
import com.mivilia.ihome.app.door.MyEntranceCardActivity;
import com.mivilia.ihome.app.door.ScanCodeOpenDoorActivity;
import com.mivilia.ihome.app.door.ScanOpenDoorKit;
import com.mivilia.ihome.app.express.AppointmentExpressActivity;
import com.mivilia.ihome.app.guest.GuestActivity;
import com.mivilia.ihome.app.home.ChangeApartmentActivity;
import com.mivilia.ihome.app.home.CouponData;
import com.mivilia.ihome.app.home.IApartmentChange;
import com.mivilia.ihome.app.home.INoticeChange;
import com.mivilia.ihome.app.home.MainActivity;
import com.mivilia.ihome.app.home.MainApp;
import com.mivilia.ihome.app.home.ObtainCoupon;
import com.mivilia.ihome.app.home.StatisticsService;
import com.mivilia.ihome.app.home.UWhiteListSetting;
import com.mivilia.ihome.app.home.WebViewActivity;
import com.mivilia.ihome.app.home.WebViewActivityHomeService;
import com.mivilia.ihome.app.home.adapter.FunMenusAdapter;
import com.mivilia.ihome.app.home.adapter.HomeActivityAdapter;
import com.mivilia.ihome.app.home.adapter.ServiceMenuAdapter;
import com.mivilia.ihome.app.home.adapter.TextViewAdapter;
import com.mivilia.ihome.app.house.MyRoomProductionActivity;
import com.mivilia.ihome.app.life.ShowCaseActivity;
import com.mivilia.ihome.app.login.UserAutoLogin;
import com.mivilia.ihome.app.message.MessageActivity;
import com.mivilia.ihome.app.neighborhood.NeighborhoodFragment;
import com.mivilia.ihome.app.neighborhood.NeighborhoodPostTypeLoad;
import com.mivilia.ihome.app.payment.QuickPaymentActivity;
import com.mivilia.ihome.app.property.PropertyTableActivity;
import com.mivilia.ihome.app.propertyDynamic.PropertyDynamicActivity;
import com.mivilia.ihome.app.ticket.TicketTableActivity;
import com.mivilia.ihome.app.util.ACache;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.app.util.AutoScrollPoster;
import com.mivilia.ihome.app.util.CustomDialog;
import com.mivilia.ihome.app.util.DialogShowUtils;
import com.mivilia.ihome.app.util.FullyLinearLayoutManager;
import com.mivilia.ihome.app.util.GuidePageDialogUtil;
import com.mivilia.ihome.app.util.LayoutParamsUtil;
import com.mivilia.ihome.app.util.NoScrollGridView;
import com.mivilia.ihome.app.util.ShakeListener;
import com.mivilia.ihome.app.util.VerticalRollingTextView;
import com.mivilia.ihome.app.vote.VoteListActivity;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.activity.ActivityFindParam;
import com.mivilia.ihome.module.activity.ActivityTo;
import com.mivilia.ihome.module.common.AdInfoTo;
import com.mivilia.ihome.module.common.TipParam;
import com.mivilia.ihome.module.common.TipTo;
import com.mivilia.ihome.module.notice.HomeNoticeTo;
import com.mivilia.ihome.module.owner.OwnerHouseTo;
import com.mivilia.ihome.module.system.MenuTo;
import com.mivilia.ihome.module.system.SystemConfigTo;
import com.mivilia.ihome.module.vendor.YouZanLoginParam;
import com.mivilia.ihome.module.vendor.YouZanTokenTo;
import com.mivilia.library.utils.ConfigUtil;
import com.mivilia.library.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * One shared instance listens for its own view clicks, carousel page changes, shake events, door
 * results, apartment changes, activity item clicks and service menu clicks, so every home-screen
 * event is handled on this object.
 */
public class MultiLifeFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener,
        ShakeListener.OnShakeListener, IDoorStateChange, View.OnKeyListener, IApartmentChange,
        OnItemClickListener<ActivityTo>, ServiceMenuAdapter.IServiceClick {
    private static String TAG = MultiLifeFragment.class.getSimpleName();
    /**
     * Request code used when the system location settings screen is opened; onActivityResult acts
     * only on 101, so returning from that screen triggers nothing here.
     */
    private static int REQUEST_CODE_LOCATION_SETTINGS = 3;
    /**
     * Filled lazily by getInstance; onAttach and onCreate hand this static reference, not this, to
     * other components, so registrations carry the right object only when the fragment was
     * obtained through getInstance.
     */
    private static MultiLifeFragment instance = null;
    private static String HOME_GUIDE_PAGE_CACHE = "home_page_guide";
    /**
     * Cache key that holds the value of shown once the scan-to-open guide has been displayed or
     * the config carried no door menu; scanCodeGuide compares against it.
     */
    private static String HOME_GUIDE_SCAN_OPEN_DOOR = "home_scan_open_door";
    /**
     * Gate for onShake. It is cleared when a door attempt starts and while paused, and set again
     * on resume, when the loading dialog is tapped away, and when a door result arrives (a failed
     * result clears it again before leaving for the key screen).
     */
    private static boolean isShaken = true;
    public static boolean School = false;
    /**
     * Set by setHomeActivity: true only while at least one recommended activity is listed.
     */
    public static boolean wonderfulActivities = false;
    /**
     * Set by setConfig: true while the current config carries a door menu.
     */
    public static boolean entranceGuard = false;
    /**
     * Set only from a fresh server config, never from the cached one: true when its doorMaster
     * value is above zero.
     */
    public static boolean entranceGuardVisual = false;
    /**
     * After the first non-null config, setConfig points this and myOrder at funMenus and serMenus
     * themselves, so they share the same list objects and later clears empty them as well.
     */
    public static List<MenuTo> SchoolFunMenus = new ArrayList<>();
    public static List<MenuTo> myOrder = new ArrayList<>();
    /**
     * Raw doorMaster value of the last non-null config, whether it came from cache or from the
     * server.
     */
    public static int VisualDoorMaster = 0;
    public static boolean firstBoot = false;
    /**
     * Receives codes from setConfig: 1 or 0 when the door menu is absent or present, then 2 or 3
     * depending on whether the function grid holds the express menu.
     */
    private INoticeChange iNoticeChange;
    /**
     * Holds one dot view per ad; setAdInfo rebuilds it each time the ad list is set.
     */
    private LinearLayout llPoint;
    //广告轮播栏
    private ImageView mAdvertisingBanner;
    private RelativeLayout mLayoutAdv;
    // 快捷服务
    private NoScrollGridView mNoScrollGridView;
    // 水平居中的功能
    private RecyclerView mHorizontalRecycleView;
    //轮播图广告
    private AutoScrollPoster mPosterView;
    //信息
    private ImageButton mButtonHomeMsg;
    // 小区名称设置
    private TextView mTextApartmentName;
    // 活动推荐
    private RecyclerView mRecyclerView;
    //活动推荐
    private TextView mTextLabel;
    //service menu layout
    private RelativeLayout mServiceLayout;
    private AppCompatImageView mHomeMessageTip;
    private AppCompatImageView mHomeNoticeTip;
    //集合所有的点的布局
    private ImageView[] tips;
    /**
     * Ads currently in the carousel; onPageSelected uses its size to wrap pager positions onto dot
     * indexes.
     */
    private List<AdInfoTo> adInfoToList = new ArrayList<>();
    private FunMenusAdapter mFunAdapter = null;
    private ServiceMenuAdapter mSerAdapter = null;
    private HomeActivityAdapter mHomeActivityAdapter = null;
    /**
     * Backing lists handed to the adapters once in initData and refilled in place with clear and
     * addAll, so notifyDataSetChanged is enough to redraw. The grid click listener also reads
     * funMenus by position.
     */
    private List<MenuTo> funMenus = new ArrayList<>();
    private List<MenuTo> serMenus = new ArrayList<>();
    private List<ActivityTo> mActivityList = new ArrayList<>();
    //摇一摇
    private ShakeListener shakeListener;
    private Button mBtnShake;
    //自动开门dialog
    private CustomDialog shakeOpenLoadingDialog;
    private ACache mCache;
    /**
     * Kept across onCreateView calls so inflation and the initial loads happen once per view
     * lifetime; onDestroyView resets it.
     */
    private View mRootView = null;
    /**
     * Created only on API 18 and above, so it stays null on older devices and each use checks for
     * null.
     */
    private ScanOpenDoorKit mOpenDoor;
    /**
     * Door menu from the last non-null config; setConfig overwrites it only when data is non-null.
     * A null value hides the shake button and disables shake opening.
     */
    private MenuTo mMenuDoor = null;
    // 公告滚动条
    private VerticalRollingTextView mVerticalRollingTextView;
    private TextViewAdapter mTextViewAdapter;
    /**
     * Marker written to and compared with the scan-guide cache entry.
     */
    private String shown = "Y";
    /**
     * Notified after a successful apartment switch (request 101) so dependent screens can reload.
     */
    private IApartmentChange mIApartmentChange = null;

    public IApartmentChange getIApartmentChange() {
        return mIApartmentChange;
    }

    public void setIApartmentChange(IApartmentChange mIApartmentChange) {
        this.mIApartmentChange = mIApartmentChange;
    }

    public void setiNoticeChange(INoticeChange iNoticeChange) {
        this.iNoticeChange = iNoticeChange;
    }

    private boolean reloadData = true;

    /**
     * Double-checked lazy creation; every caller gets the same object, so its views, lists and
     * cache persist between uses.
     */
    public static MultiLifeFragment getInstance() {
        if (instance == null) {
            synchronized (MultiLifeFragment.class) {
                if (instance == null) {
                    instance = new MultiLifeFragment();
                }
            }
        }
        return instance;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registers the shared instance as the neighborhood fragment's apartment-change listener,
        // so a switch made there calls apartmentChange here.
        NeighborhoodFragment.getInstance().setIApartmentChange(instance);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Warms the data singletons, then builds the shake loading dialog. Tapping its layout
        // dismisses it, detaches the door callback so a late result is not delivered, and reopens
        // the shake gate.
        super.onCreate(savedInstanceState);
        initializeData();
        shakeOpenLoadingDialog = new CustomDialog(mContext, R.layout.activity_shake_open_door, R.style.myDialogTheme);
        RelativeLayout mLayoutProgress = (RelativeLayout) shakeOpenLoadingDialog.findViewById(R.id.layout);
        mLayoutProgress.setOnClickListener(view -> {
            shakeOpenLoadingDialog.dismiss();
            if (mOpenDoor != null) {
                mOpenDoor.setiDoorStateChange(null);
            }
            isShaken = true;
        });
        // The door kit is Bluetooth LE based and is used only on API 18 or newer; on older devices
        // mOpenDoor remains null.
        if (Build.VERSION.SDK_INT >= 18) {
            mOpenDoor = ScanOpenDoorKit.getmInstance(getActivity().getApplication());
            mOpenDoor.setiDoorStateChange(instance);
        }
    }

    /**
     * Clears the stored coupon instance before asking for it again, then touches the ad, key-data,
     * key-list and post-type singletons with the application context. onActivityResult calls this
     * again after an apartment switch.
     */
    private void initializeData() {
        CouponData.setOurInstance(null);
        CouponData.getInstance(MultiLifeFragment.this.getThisContext().getApplicationContext());
        //获取首页广告
        ApartmentAdvertising.getInstance(mContext.getApplicationContext());
        //获取开门数据
        LoaderKeyData.getInstance(mContext.getApplicationContext());
        LoaderKeyList.getInstance(mContext.getApplicationContext());
        //获取帖子的全部类型
        NeighborhoodPostTypeLoad.getInstance(mContext.getApplicationContext());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_multi_life, container, false);
            // The cache must exist before the loaders, since each reads it first.
            mCache = ACache.get(mContext);
            // Views and then adapters must be ready before the loaders, because the cached-data
            // paths call setAdInfo, setNotice, setConfig and setHomeActivity at once, and those
            // touch views and adapters.
            initView(mRootView);
            initData();
            loadAdInfo();
            loadNotice();
            loadHomeTip();
            loadConfig();
            loadActivity();
        }
        goShowCase();
        return mRootView;
    }

    @Nullable
    private Date handTipDate(String timeSign) {
        String time = ConfigUtil.getString(sp,
                mHelper.getSid() + timeSign,
                "");
        return TextUtils.isEmpty(time) ? new Date() : DateUtil.getFormatDateLongTime(time);
    }

    /**
     * Asks the server how many messages and notices are newer than the stored view times. Each red
     * dot is shown when its count is above zero. Both are hidden when the response has no data,
     * and a non-zero success code toasts the server message.
     */
    private void loadHomeTip() {
        CommonApi api = ApiClient.create(CommonApi.class);
        TipParam param = new TipParam();
        param.setApartmentSid(mHelper.getSid());
        param.setOwnerSid(mUserHelper.getSid());
        param.setMessageDate(handTipDate("home_message"));
        param.setNoticeDate(handTipDate("home_notice"));
        api.getAppTipInfoData(param, new HttpCallback<MessageTo<TipTo>>(getActivity()) {
            @Override
            public void success(MessageTo<TipTo> msg, Response response) {
                if (msg != null && msg.getSuccess() == 0) {
                    if (msg.getData() != null) {
                        TipTo tip = msg.getData();
                        if (tip.getNewMsgQty() > 0)
                            mHomeMessageTip.setVisibility(View.VISIBLE);
                        else
                            mHomeMessageTip.setVisibility(View.GONE);
                        if (tip.getNewNoticeQty() > 0) {
                            mHomeNoticeTip.setVisibility(View.VISIBLE);
                        } else {
                            mHomeNoticeTip.setVisibility(View.GONE);
                        }
                    } else {
                        mHomeNoticeTip.setVisibility(View.GONE);
                        mHomeMessageTip.setVisibility(View.GONE);
                    }
                } else {
                    AndTools.showToast(mContext, msg != null ? msg.getMessage() : null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
            }
        });
    }

    /**
     * 加载精彩活动广播
     */
    private void loadActivity() {
        loadActivityCache();
        if (!AndTools.isNetworkUnavailable(mContext)) {
            ActivityApi api = ApiClient.create(ActivityApi.class);
            ActivityFindParam findParam = new ActivityFindParam();
            findParam.setApartmentSid(mHelper.getSid());
            api.find(findParam, new HttpCallback<MessageTo<List<ActivityTo>>>(mContext) {
                @Override
                public void success(MessageTo<List<ActivityTo>> msg, Response response) {
                    if (msg != null && msg.getSuccess() == 0) {
                        setHomeActivity(msg.getData());
                        mCache.put("Activity" + mHelper.getSid(), JSON.toJSONString(msg.getData()));
                    } else {
                        AndTools.showToast(mContext, msg != null ? msg.getMessage() : null);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    super.failure(error);
                }
            });
        }
    }

    /**
     * 加载活动缓存
     */
    private void loadActivityCache() {
        // Parses the cached JSON array element by element into ActivityTo objects. A missing or
        // empty cache passes null, which hides the label.
        String activityJson = mCache.getAsString("Activity" + mHelper.getSid());
        if (!TextUtils.isEmpty(activityJson)) {
            List<ActivityTo> dataList = new ArrayList<>();
            JSONArray array = JSON.parseArray(activityJson);
            for (int i = 0; i < array.size(); i++) {
                ActivityTo to = array.getObject(i, ActivityTo.class);
                dataList.add(to);
            }
            setHomeActivity(dataList);
        } else {
            setHomeActivity(null);
        }
    }

    private void setHomeActivity(List<ActivityTo> dataList) {
        // Cleared in place because the adapter holds this same list; a null or empty input hides
        // the label and clears the static flag.
        mActivityList.clear();
        if (dataList != null && dataList.size() > 0) {
            mTextLabel.setVisibility(View.VISIBLE);
            wonderfulActivities = true;
            mActivityList.addAll(dataList);
        } else {
            mTextLabel.setVisibility(View.GONE);
            wonderfulActivities = false;
        }
        mHomeActivityAdapter.notifyDataSetChanged();
    }

    /**
     * Runs only when the guide is not yet marked shown and the fragment is attached. The mark is
     * written only from the guide's callback.
     */
    private void scanCodeGuide() {
        String guideStr = mCache.getAsString(HOME_GUIDE_SCAN_OPEN_DOOR);
        if (!TextUtils.equals(shown, guideStr) && getActivity() != null) {
            GuidePageDialogUtil.dialogHomeScanCodeGuide(getActivity(), new GuidePageDialogUtil.Callback() {
                @Override
                public void callback() {
                    mCache.put(HOME_GUIDE_SCAN_OPEN_DOOR, shown);
                }
            });
            // Separately, on the first pass with the "isFirstIn" preference unset, the flag is
            // committed as false before the permission dialog opens, so that dialog appears once
            // for these preferences.
            Boolean isFirstBoot = false;
            SharedPreferences preferences = mContext.getSharedPreferences("myActivityName", Context.MODE_PRIVATE);
            isFirstBoot = preferences.getBoolean("isFirstIn", true);
            if (isFirstBoot) {
                //第一次打开app
                SharedPreferences.Editor editor = mContext.getSharedPreferences("myActivityName", Context.MODE_PRIVATE).edit();
                editor.putBoolean("isFirstIn", false);
                editor.commit();
                //请求白名单权限
                DialogShowUtils.customViewDialogButton(MultiLifeFragment.this.getThisContext(), "“爱家微社区”请求接收来电消息权限，是否开启？", "您可以在\"设置\">\"应用程序\">\"权限\"中更改权限配置", "不需要", "去设置", new DialogShowUtils.CallButton() {
                    @Override
                    public void confirm() {

                    }

                    @Override
                    public void callback() {
                        UWhiteListSetting.enterWhiteListSetting(getThisContext());
                    }
                });
            }
        }
    }

    /**
     * 加载数据配置
     */
    private void loadConfig() {
        loadSystemConfigCache();
        if (!AndTools.isNetworkUnavailable(getThisContext())) {
            SystemApi api = ApiClient.create(SystemApi.class);
            api.findSystemConfig(mHelper.getSid(), new HttpCallback<MessageTo<SystemConfigTo>>(getThisContext()) {
                @Override
                public void success(MessageTo<SystemConfigTo> msg, Response response) {
                    if (msg != null && msg.getSuccess() == 0) {
                        if (msg.getData().getDoorMaster() > 0) {
                            entranceGuardVisual = true;
                        } else {
                            entranceGuardVisual = false;
                        }
                        setConfig(msg.getData());
                        mCache.put("SystemConfig" + mHelper.getSid(), JSON.toJSONString(msg.getData()));
                        //处理扫码开门逻辑
                        if (msg.getData().getDoor() != null) {
                            //首页扫码开门
                            scanCodeGuide();
                        } else {
                            mCache.put(HOME_GUIDE_SCAN_OPEN_DOOR, shown);
                        }
                    } else {
                        AndTools.showToast(getThisContext(), msg != null ? msg.getMessage() : null);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    super.failure(error);
                }
            });
        }
    }

    /**
     * 加载系统配置缓存
     */
    private void loadSystemConfigCache() {
        // A missing cache passes null to setConfig, which empties every menu list and leaves the
        // door state as it was.
        String systemConfigJson = mCache.getAsString("SystemConfig" + mHelper.getSid());
        if (!TextUtils.isEmpty(systemConfigJson)) {
            SystemConfigTo systemConfig = JSON.parseObject(systemConfigJson, SystemConfigTo.class);
            setConfig(systemConfig);
        } else {
            setConfig(null);
        }
    }

    /**
     * 加载广告轮播图
     */
    private void loadAdInfo() {
        // The apartment name is set here, so calling this after a switch also refreshes the title.
        // The cache is shown before the server list.
        mTextApartmentName.setText(mHelper.getApartmentName());
        loadAdInfoCache();
        if (!AndTools.isNetworkUnavailable(getThisContext())) {
            CommonApi api = ApiClient.create(CommonApi.class);
            api.findAdListInfoByApartmentSid(mHelper.getSid(), 0, new HttpCallback<MessageTo<List<AdInfoTo>>>(getThisContext()) {
                @Override
                public void success(MessageTo<List<AdInfoTo>> msg, Response response) {
                    if (msg != null && msg.getSuccess() == 0) {
                        setAdInfo(msg.getData());
                        mCache.put("AdInfo" + mHelper.getSid(), JSON.toJSONString(msg.getData()));
                    } else {
                        AndTools.showToast(getThisContext(), msg != null ? msg.getMessage() : null);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    super.failure(error);
                }
            });
        }
    }

    /**
     * 加载广告轮播图缓存
     */
    private void loadAdInfoCache() {
        // The parsed local list shadows the field; setAdInfo copies it into the field.
        String adInfoJson = mCache.getAsString("AdInfo" + mHelper.getSid());
        if (!TextUtils.isEmpty(adInfoJson)) {
            List<AdInfoTo> adInfoToList = JSON.parseArray(adInfoJson, AdInfoTo.class);
            setAdInfo(adInfoToList);
        } else {
            setAdInfo(null);
        }
    }

    /**
     * 加载公告栏
     */
    private void loadNotice() {
        // Same cache-then-network pattern as the other loaders, cached under "HomeNotice" plus the
        // apartment sid.
        loadNoticeCache();
        if (!AndTools.isNetworkUnavailable(getThisContext())) {
            NoticeApi api = ApiClient.create(NoticeApi.class);
            api.findNoticePageByApartmentSid(mHelper.getSid(), 0, new HttpCallback<MessageTo<List<HomeNoticeTo>>>(getThisContext()) {
                @Override
                public void success(MessageTo<List<HomeNoticeTo>> msg, Response response) {
                    if (msg != null && msg.getSuccess() == 0) {
                        setNotice(msg.getData());
                        mCache.put("HomeNotice" + mHelper.getSid(), JSON.toJSONString(msg.getData()));
                    } else {
                        AndTools.showToast(getThisContext(), msg != null ? msg.getMessage() : null);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    super.failure(error);
                }
            });
        }
    }

    /**
     * 加载公告栏缓存
     */
    private void loadNoticeCache() {
        String noticeJson = mCache.getAsString("HomeNotice" + mHelper.getSid());
        if (!TextUtils.isEmpty(noticeJson)) {
            List<HomeNoticeTo> noticeList = JSON.parseArray(noticeJson, HomeNoticeTo.class);
            setNotice(noticeList);
        } else {
            setNotice(null);
        }
    }

    /**
     * Opens the property table screen filtered by the given category sid, passed as extra
     * "categorySid".
     */
    private void goToActivity(String cid) {
        Intent intent = new Intent(getThisContext(), PropertyTableActivity.class);
        intent.putExtra("categorySid", cid);
        startActivity(intent);
    }

    private void setNotice(List<HomeNoticeTo> list) {
        // Keeps at most three notices: five give indexes 0 to 2, two give both. Null or empty
        // yields a single placeholder item. With one item the rolling stops; with more it runs.
        final List<HomeNoticeTo> noticeList = new ArrayList<>();
        if (list != null && list.size() > 3) {
            noticeList.add(list.get(0));
            noticeList.add(list.get(1));
            noticeList.add(list.get(2));
        } else if (list != null) {
            noticeList.addAll(list);
        }
        //显示默认文案
        if (noticeList.size() == 0) {
            HomeNoticeTo noticeTo = new HomeNoticeTo();
            noticeTo.setNoticeTitle("暂无公告");
            noticeList.add(noticeTo);
        }
        mTextViewAdapter.setData(noticeList);
        mVerticalRollingTextView.setDataSetAdapter(mTextViewAdapter);
        if (noticeList.size() == 1) {
            mVerticalRollingTextView.stop();
        } else {
            mVerticalRollingTextView.run();
        }
        // The listener captures this call's final list, so each index maps to the item that was
        // displayed; out-of-range indexes are ignored.
        mVerticalRollingTextView.setOnItemClickListener(new VerticalRollingTextView.OnItemClickListener() {
            @Override
            public void onItemClick(VerticalRollingTextView view, int index) {
                if (noticeList.size() != 0 && index < noticeList.size()) {
                    HomeNoticeTo notice = noticeList.get(index);
                    if (notice != null) {
                        Intent intent = new Intent(getThisContext(), NoticeDetailActivity.class);
                        intent.putExtra("sid", notice.getNoticeSid());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView(View view) {
        //公告滚动
        mVerticalRollingTextView = (VerticalRollingTextView) view.findViewById(R.id.text_vertical_rolling);

        // 摇一摇的开门
        mBtnShake = (Button) view.findViewById(R.id.btn_shake);
        mAdvertisingBanner = (ImageView) view.findViewById(R.id.default_image);
        // 指示器布局
        llPoint = (LinearLayout) view.findViewById(R.id.ll_point);
        // 快捷服务
        mNoScrollGridView = (NoScrollGridView) view.findViewById(R.id.grid_view);
        // 水平居中的功能
        mHorizontalRecycleView = (RecyclerView) view.findViewById(R.id.horizontal_listView);
        // 轮播广告
        mPosterView = (AutoScrollPoster) view.findViewById(R.id.auto_viewpager);
        // 信息
        mButtonHomeMsg = (ImageButton) view.findViewById(R.id.home_msg);
        // 小区名称
        mTextApartmentName = (TextView) view.findViewById(R.id.text_apartment_name);
        // 活动推荐列表
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        //活动推荐
        mTextLabel = (TextView) view.findViewById(R.id.text_label);
        // 消息小红点
        mHomeMessageTip = (AppCompatImageView) view.findViewById(R.id.home_message_tip);
        // 公告小红点
        mHomeNoticeTip = (AppCompatImageView) view.findViewById(R.id.home_notice_tip);
        //advertising layout
        mLayoutAdv = (RelativeLayout) view.findViewById(R.id.adv_layout);
        //service layout
        mServiceLayout = (RelativeLayout) view.findViewById(R.id.service_layout);
        /**摇一摇的类*/
        shakeListener = new ShakeListener(mContext);
        /**新增摇一摇开门*/
        mBtnShake.setOnClickListener(this);
        // Hidden until setConfig finds a door menu.
        mBtnShake.setVisibility(View.GONE);
        view.findViewById(R.id.home_notice).setOnClickListener(this);
        view.findViewById(R.id.text_label_2).setOnClickListener(this);
        mButtonHomeMsg.setOnClickListener(this);
        mTextApartmentName.setOnClickListener(this);
        //计算屏幕宽度
        int mScreenWidth = AndTools.getScreenWidthPixels(getActivity());
        // Ad area height is 40% of screen width: 1080 px gives 432 px.
        int height = (int) (mScreenWidth * 0.4);
        mLayoutAdv.setLayoutParams(LayoutParamsUtil.getLayoutParams(mLayoutAdv, height));
        // Service row height is width × 0.2 × 4/3: 1080 px gives 288 px.
        int height2 = (int) (mScreenWidth * 0.2 * 4.0 / 3.0);
        mHorizontalRecycleView.setLayoutParams(LayoutParamsUtil.getLayoutParams(mHorizontalRecycleView, height2));
        // Consuming ACTION_MOVE keeps the grid from acting on drags; other events return false, so
        // taps still reach item clicks.
        mNoScrollGridView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                return true;
            }
            return false;
        });
    }

    /**
     * 实例化数据
     */
    private void initData() {
        // Adapters are bound to the shared backing lists before any data arrives, so later
        // in-place refills only need a notify.
        mFunAdapter = new FunMenusAdapter(getThisContext());
        mFunAdapter.setList(funMenus);
        mNoScrollGridView.setAdapter(mFunAdapter);

        mSerAdapter = new ServiceMenuAdapter(getThisContext());
        mSerAdapter.setList(serMenus);
        mSerAdapter.setIServiceClick(this);
        mHorizontalRecycleView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        //拼接URL
        SplicingUrl();
        mHorizontalRecycleView.setAdapter(mSerAdapter);

        //文字适配器
        mTextViewAdapter = new TextViewAdapter();

        //主题活动适配器
        mHomeActivityAdapter = new HomeActivityAdapter(mContext);
        // Activity item taps come back to onItemClick(ActivityTo).
        mHomeActivityAdapter.setOnItemClickListener(MultiLifeFragment.this);
        mHomeActivityAdapter.setList(mActivityList);
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        // The vertical list uses a full-measuring layout manager with nested scrolling off, so it
        // does not take scroll gestures from an enclosing scrolling parent.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setAdapter(mHomeActivityAdapter);
    }

    private void setAdInfo(List<AdInfoTo> adList) {
        // Ads and dots are cleared first. A non-empty list shows the poster and hides the default
        // image. A null or empty list does the reverse and hides the dots.
        adInfoToList.clear();
        // 移除点之前先清空所有的点
        llPoint.removeAllViews();
        if (adList != null && adList.size() > 0) {
            mPosterView.setVisibility(View.VISIBLE);
            mAdvertisingBanner.setVisibility(View.GONE);
            adInfoToList.addAll(adList);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AndTools.dp2px(getThisContext(), 5), AndTools.dp2px(getThisContext(), 5));
            // These margins are raw pixels, while the dot size is converted from 5 dp.
            params.leftMargin = 6;
            params.rightMargin = 6;
            // 把图片集合的长度给tips
            tips = new ImageView[adInfoToList.size()];
            // 先判断当前有多少个子view 当全部子view移除完再add新ImgeView
            // for循环创建imageview加入点点容器
            if (llPoint.getChildCount() > 0) {
                llPoint.removeAllViews();
            }
            for (int i = 0; i < tips.length; i++) {
                tips[i] = new ImageView(MainApp.mContext);
                tips[i].setLayoutParams(params);
                if (i == 0) {
                    tips[i].setImageResource(R.drawable.shape_select_point);
                } else {
                    tips[i].setImageResource(R.drawable.shape_point);
                }
                // 将点添加到布局当中
                llPoint.addView(tips[i]);
            }
            // Dots are shown only for two or more ads; a single ad keeps the row's space with
            // INVISIBLE.
            if (tips.length > 1)
                llPoint.setVisibility(View.VISIBLE);
            else
                llPoint.setVisibility(View.INVISIBLE);
            mPosterView.setScaleType(ImageView.ScaleType.FIT_XY);
            mPosterView.addItems(adInfoToList);
            // Starts auto scrolling with 3000 as the interval and routes page changes to
            // onPageSelected.
            mPosterView.startAutoScroll(3000);
            mPosterView.setOnPageChangeListener(this);
        } else {
            adInfoToList.clear();
            mPosterView.setVisibility(View.GONE);
            llPoint.setVisibility(View.GONE);
            mAdvertisingBanner.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected Context getThisContext() {
        // Returns the hosting activity, which is null while the fragment is detached.
        return getActivity();
    }

    /**
     * 设置公共数据
     */
    private void setConfig(SystemConfigTo data) {
        // 清空全局数据
        funMenus.clear();
        serMenus.clear();
        SchoolFunMenus.clear();
        myOrder.clear();
        if (data != null) {
            VisualDoorMaster = data.getDoorMaster();
            funMenus.addAll(data.getFunMenus());
            serMenus.addAll(data.getSerMenus());
            // 设置全局数据
            SchoolFunMenus = funMenus;
            myOrder = serMenus;
            mMenuDoor = data.getDoor();
        }
        mFunAdapter.notifyDataSetChanged();
        mSerAdapter.notifyDataSetChanged();
        if (serMenus.size() > 0) {
            // 当服务的数据大于0 的时候 显示出来
            mServiceLayout.setVisibility(View.VISIBLE);
        } else {
            mServiceLayout.setVisibility(View.GONE);
        }
        // Without a door menu the shake listener is stopped and detached; with one it is started
        // and pointed at this fragment.
        if (mMenuDoor == null) {
            mBtnShake.setVisibility(View.GONE);
            entranceGuard = false;
            shakeListener.stop();
            shakeListener.setOnShakeListener(null);
            if (iNoticeChange != null) {
                iNoticeChange.dataChange(1);
            }
        } else {
            shakeListener.start();
            shakeListener.setOnShakeListener(this);
            mBtnShake.setVisibility(View.VISIBLE);
            entranceGuard = true;
            if (iNoticeChange != null) {
                iNoticeChange.dataChange(0);
            }
        }
        boolean flag = false;
        for (MenuTo menu : funMenus) {
            if (TextUtils.equals(menu.getName(), "我的快递")) {
                flag = true;
                break;
            }
        }
        if (iNoticeChange != null) {
            if (flag) {
                iNoticeChange.dataChange(2);
            } else {
                iNoticeChange.dataChange(3);
            }
        }
        // Reinstalled on every config; the tapped position indexes funMenus, the same list the
        // grid adapter shows.
        mNoScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MenuTo menuTo = funMenus.get(position);
                if (TextUtils.equals(menuTo.getSid(), "F11")) {
                    // Both of the first two sids open the property table with a fixed category sid
                    // each.
                    goToActivity("C733AA3D-32FA-4F5B-B299-061044661DC0");
                } else if (TextUtils.equals(menuTo.getSid(), "F12")) {
                    goToActivity("7D2B996C-12EC-4CD4-8499-B453E96AF11F");
                } else if (TextUtils.equals(menuTo.getSid(), "F13")) {// 我的快递
                    startActivity(new Intent(getThisContext(), AppointmentExpressActivity.class));
                } else if (TextUtils.equals(menuTo.getSid(), "F14")) {// 投票
                    startActivity(new Intent(getThisContext(), VoteListActivity.class));
                } else if (TextUtils.equals(menuTo.getSid(), "F15")) {// 过客访问
                    // Guest access and scan opening both need a house in the current apartment
                    // with verification tag 2; otherwise a toast says verification is in progress.
                    boolean flag = false;
                    List<OwnerHouseTo> houseList = mUserHelper.getUserInfoTo().getHouseList();
                    for (OwnerHouseTo house : houseList) {
                        int verifyTag = house.getVerificationTag();
                        if (TextUtils.equals(mHelper.getSid(), house.getApartmentSid()) && verifyTag == 2) {
                            flag = true;
                            break;
                        }
                    }
                    if (flag) {
                        startActivity(new Intent(getThisContext(), GuestActivity.class));
                    } else {
                        AndTools.showToast(getActivity(), "身份验证中，暂不能使用该功能");
                    }
                } else if (TextUtils.equals(menuTo.getSid(), "F16")) {// 快捷支付
                    startActivity(new Intent(getThisContext(), QuickPaymentActivity.class));
                } else if (TextUtils.equals(menuTo.getSid(), "F17")) {// 物业动态
                    startActivity(new Intent(getThisContext(), PropertyDynamicActivity.class));
                } else if (TextUtils.equals(menuTo.getSid(), "F18")) {// 扫码开门
                    boolean flag = false;
                    List<OwnerHouseTo> houseList = mUserHelper.getUserInfoTo().getHouseList();
                    for (OwnerHouseTo house : houseList) {
                        int verifyTag = house.getVerificationTag();
                        if (TextUtils.equals(mHelper.getSid(), house.getApartmentSid()) && verifyTag == 2) {
                            flag = true;
                            break;
                        }
                    }
                    if (flag) {
                        startActivity(new Intent(getThisContext(), ScanCodeOpenDoorActivity.class));
                    } else {
                        AndTools.showToast(getActivity(), "身份验证中，暂不能使用该功能");
                    }
                } else {
                    // Any sid not matched above only shows a toast.
                    AndTools.showToast(getThisContext(), "敬请期待");
                }
            }
        });
    }

    @Override
    public void onResume() {
        // Resumes the carousel and notice rolling and reopens the shake gate. When a door kit
        // exists, its GATT receiver is registered; onPause undoes each step.
        if (getActivity() != null)
            UserAutoLogin.getInstance(getActivity().getApplicationContext());
        mPosterView.resumeScroll();
        mVerticalRollingTextView.run();
        Log.d(TAG, "OnResume");
        isShaken = true;
        if (mOpenDoor != null) {
            mOpenDoor.gattRegisterReceiver();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        mPosterView.stopScroll();
        mVerticalRollingTextView.stop();
        super.onPause();
        // Set after super.onPause so shakes arriving while paused are ignored until onResume.
        isShaken = false;
        if (mOpenDoor != null) {
            mOpenDoor.gattUnregisterReceiver();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 101 with RESULT_OK acts: after an apartment switch it clears the ads,
        // rewarms the singletons, and reruns every loader with the new sid before notifying the
        // listener.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 101:
                    adInfoToList.clear();
                    initializeData();
                    loadAdInfo();
                    loadConfig();
                    loadNotice();
                    loadActivity();
                    loadHomeTip();
                    if (mIApartmentChange != null) {
                        mIApartmentChange.apartmentChange();
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        // Opening messages or notices saves the current time under the apartment sid plus
        // "home_message" or "home_notice" and hides that dot, so the next loadHomeTip counts only
        // newer items. text_label_2 opens the bulletin without touching that time.
        switch (view.getId()) {
            case R.id.text_apartment_name:
                startActivityForResult(new Intent(mContext, ChangeApartmentActivity.class), 101);
                break;
            case R.id.home_msg: {//首页消息
                String dateStr = DateUtil.getFormatTime("yyyy-MM-dd HH:mm:ss");
                ConfigUtil.saveString(sp, mHelper.getSid() + "home_message", dateStr);
                mHomeMessageTip.setVisibility(View.GONE);
                startActivity(new Intent(getThisContext(), MessageActivity.class));
            }
            break;
            case R.id.home_notice: {//公告
                mHomeNoticeTip.setVisibility(View.GONE);
                String dateString = DateUtil.getFormatTime("yyyy-MM-dd HH:mm:ss");
                ConfigUtil.saveString(sp, mHelper.getSid() + "home_notice", dateString);
                startActivity(new Intent(getThisContext(), CommunityBulletinActivity.class));
            }
            break;
            case R.id.text_label_2:
                startActivity(new Intent(getThisContext(), CommunityBulletinActivity.class));
                break;
            case R.id.btn_shake://摇一摇
                // The gate is closed first so a shake during this attempt is ignored. With stored
                // keys the Bluetooth flow starts with type 0; without keys the entrance card
                // screen opens.
                isShaken = false;
                if (getKeyList())
                    checkedBlueToothIsEnable(0);
                else
                    startActivity(new Intent(mContext, MyEntranceCardActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 根据设备状态进行不同的操作
     *
     * @param type 0 为开门，其他跳转到我的钥匙
     */
    private void checkedBlueToothIsEnable(int type) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity() != null && getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                //未开启定位权限
                if (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    AndTools.showToast(getThisContext(), "定位权限被拒绝，请在设置中打开");
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);//自定义的code为requestCode 的值
                } else {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);//自定义的code
                }
            } else if (getActivity() != null && !AndTools.isOPen(getActivity().getApplication()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (getActivity() != null) AndTools.showToast(getActivity(), "请打开GSP定位");
            } else {
                //判断手机是否打开了GSP
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!AndTools.isOPen(getThisContext())) {
                        Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(locationIntent, REQUEST_CODE_LOCATION_SETTINGS);
                    }
                }
                if (mOpenDoor != null) {
                    // The door callback is reattached here because tapping the loading dialog away
                    // detaches it.
                    mOpenDoor.setiDoorStateChange(instance);
                }
                // Below API 18 there is no Bluetooth LE, so only a toast is shown.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    AndTools.showToast(getThisContext(), R.string.ble_not_supported);
                } else {
                    final BluetoothManager bluetoothManager = (BluetoothManager) getThisContext().getSystemService(Context.BLUETOOTH_SERVICE);
                    assert bluetoothManager != null;
                    BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
                    // Checks if Bluetooth is supported on the device.
                    if (mBluetoothAdapter == null) {
                        AndTools.showToast(getThisContext(), R.string.ble_not_supported);
                    } else if (!mBluetoothAdapter.isEnabled()) { //判断手机蓝牙是否打开
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        // Request code 1 is not handled in onActivityResult, so after Bluetooth is
                        // enabled the user has to shake or tap again.
                        startActivityForResult(enableBtIntent, 1);
                    } else if (ActivityCompat.checkSelfPermission(getThisContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            //未开启定位权限
                            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);    //自定义的code
                        }
                    } else {
                        if (type == 0) {
                            Log.d(TAG, "开始摇一摇");
                            //设置摇一摇开门loading
                            if (shakeOpenLoadingDialog != null)
                                shakeOpenLoadingDialog.show();
                            if (mOpenDoor != null) {
                                mOpenDoor.openDoor();
                            }
                        } else {
                            goMyDoorActivity();
                        }
                    }
                }
            }
        } else {//低端版本
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!AndTools.isOPen(getThisContext())) {
                    Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(locationIntent, REQUEST_CODE_LOCATION_SETTINGS);
                }
            }
            if (mOpenDoor != null) {
                mOpenDoor.setiDoorStateChange(instance);
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                AndTools.showToast(getThisContext(), R.string.ble_not_supported);
            } else {
                final BluetoothManager bluetoothManager = (BluetoothManager) getThisContext().getSystemService(Context.BLUETOOTH_SERVICE);
                assert bluetoothManager != null;
                BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
                // Checks if Bluetooth is supported on the device.
                if (mBluetoothAdapter == null) {
                    AndTools.showToast(getThisContext(), R.string.ble_not_supported);
                } else if (!mBluetoothAdapter.isEnabled()) { //判断手机蓝牙是否打开
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, 1);
                } else if (ActivityCompat.checkSelfPermission(getThisContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    //未开启定位权限
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);      //自定义的code
                    }
                } else {
                    if (type == 0) {
                        Log.d(TAG, "开始摇一摇");
                        if (shakeOpenLoadingDialog != null)
                            shakeOpenLoadingDialog.show();
                        if (mOpenDoor != null) {
                            mOpenDoor.openDoor();
                        }
                    } else {
                        goMyDoorActivity();
                    }
                }
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (adInfoToList.size() > 0) {
            selectImageBack(position % adInfoToList.size());
        } else {
            selectImageBack(position);
        }
    }

    /**
     * 切换原点
     *
     * @param position position
     */
    private void selectImageBack(int position) {
        for (int i = 0; i < tips.length; i++) {
            if (tips[i] == null) {
                Log.d(MultiLifeFragment.class.getName(), "tip[i]  is  null ");
                break;
            }
            if (i == position) {
                tips[i].setImageResource(R.drawable.shape_select_point);
            } else {
                tips[i].setImageResource(R.drawable.shape_point);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onShake() {
        Log.d(TAG, "摇一摇  isShaken:" + isShaken);
        Log.d(TAG, "MenuTo :" + mMenuDoor);
        if (mMenuDoor != null && isShaken) {
            isShaken = false;
            if (getKeyList())
                checkedBlueToothIsEnable(0);
            else
                goMyDoorActivity();
        }
    }

    /**
     * 跳转到我的钥匙
     */
    private void goMyDoorActivity() {
        // Opens the key screen only while a context is held.
        if (mContext != null)
            startActivity(new Intent(mContext, MyEntranceCardActivity.class));
    }

    /**
     * 开门结果回调
     *
     * @param result 是否开门成功
     */
    @Override
    public void openDoorSuccess(boolean result) {
        Log.d(TAG, " 开门结果 ：" + result);
        if (shakeOpenLoadingDialog != null) {
            shakeOpenLoadingDialog.dismiss();
        }
        isShaken = true;
        // 弹框提示
        if (result) {
            CouponData couponData = CouponData.getInstance(getActivity());
            if (couponData.getCouponToList().size() > 0) {
                ObtainCoupon.getInstance(getActivity());
                DialogShowUtils.customObtainCoupon(mContext, new DialogShowUtils.Call() {
                    @Override
                    public void callback() {
                        Intent intent = new Intent(mContext, TicketTableActivity.class);
                        intent.putExtra("value", TicketTableActivity.CURRENT_INDEX);
                        startActivity(intent);
                    }
                });
            } else {
                if (mContext != null)
                    DialogShowUtils.openDoorSuccessDialog(mContext, new DialogShowUtils.ICallback() {
                        @Override
                        public void callback(Intent intent) {
                            startActivity(intent);
                        }

                        @Override
                        public void callDismiss() {
                            // Dismissing the success dialog reopens the shake gate.
                            isShaken = true;
                        }
                    });
            }
        } else {
            Log.d(TAG, "跳转*******");
            isShaken = false;
            goMyDoorActivity();
        }
    }

    @Override
    public void onDestroyView() {
        // Dropping the root makes the next onCreateView inflate again and rerun every loader.
        super.onDestroyView();
        if (mRootView != null) {
            mRootView = null;
        }
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        switch (keyEvent.getAction()) {
            case 0:
            default:
                return false;
        }
    }

    public boolean getKeyList() {
        // True when the loaded door key list holds at least one key; this decides between the
        // Bluetooth flow and the key screen.
        return LoaderKeyData.getKeyToList().size() > 0;
    }

    @Override
    public void apartmentChange() {
        reloadData = true;
    }

    @Override
    public void onItemClick(ActivityTo item) {
        // Opens the activity detail screen, passing the item's sid as "activitySid".
        Intent intent = new Intent(mContext, HomeActiveDetailActivity.class);
        intent.putExtra("activitySid", item.getSid());
        startActivity(intent);
    }

    @Override
    public void onItemClickListener(MenuTo menuTo) {
        if (TextUtils.equals(menuTo.getSid(), "F21")) {// 我的产品
            startActivity(new Intent(getThisContext(), MyRoomProductionActivity.class));
        } else if (TextUtils.equals(menuTo.getSid(), "F22")) {// 商家
            Intent intent = new Intent(getThisContext(), ShoppingHomeActivity.class);
            intent.putExtra("name", menuTo.getName());
            startActivity(intent);
        } else if (TextUtils.equals(menuTo.getSid(), "F27")) {
            Intent intent = new Intent(getActivity(), ShowCaseActivity.class);
            intent.putExtra("name", menuTo.getName());
            startActivity(intent);
        } else if (TextUtils.equals(menuTo.getParentSid(), "F100")) {
            if (TextUtils.equals(menuTo.getUrl(), "ps-home")) {
                assert getActivity() != null;
                // For "ps-home" the URL is built from the base-URL string, apartment sid, user sid
                // and menu URL: base "B", apartment "A", user "U" gives
                // "B/app/A/U/android/ps-home".
                String url = String.format("%s/app/%s/%s/android/%s", getString(R.string.server_base_url), mHelper.getSid(), mUserHelper.getSid(), menuTo.getUrl());
                StatisticsService.getInstance(getActivity().getApplicationContext(), url);
                Intent intent = new Intent(getActivity(), WebViewActivityHomeService.class);
                intent.putExtra("url", url);
                intent.putExtra("name", menuTo.getName());
                startActivity(intent);
            } else {
                assert getActivity() != null;
                StatisticsService.getInstance(getActivity().getApplicationContext(), menuTo.getUrl());
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("name", menuTo.getName());
                    // Other web items have every "#phone" placeholder replaced with
                    // MainActivity.main_phone before the page opens.
                    intent.putExtra("url", menuTo.getUrl().replace("#phone", MainActivity.main_phone));
                    startActivity(intent);
                }
            }
        } else {
            AndTools.showToast(getThisContext(), "敬请期待");
        }
    }

    /**
     * 获取客户端信息
     */
    private void goShowCase() {
        // Logs in again when no timestamp is stored or at least six whole days have passed. The
        // integer division truncates, so 6.5 days gives 6 and logs in, while 5.9 days gives 5 and
        // skips.
        String dateJson = ConfigUtil.getString(sp, "client_date", "");
        if (!TextUtils.isEmpty(dateJson)) {
            Long dateMill = Long.parseLong(dateJson);
            Long currentMill = System.currentTimeMillis();
            Long betweenMill = currentMill - dateMill;
            if (betweenMill / (24 * 1000 * 60 * 60) >= 6) {
                loginShowCase();
            }
        } else {
            loginShowCase();
        }
    }

    private void loginShowCase() {
        // Logs in with the user sid. On HTTP 200 it stores the current time in milliseconds as
        // "client_date" and the token JSON as "client", which goShowCase reads next time.
        YouZanLoginParam param = new YouZanLoginParam();
        param.setUserSid(mUserHelper.getSid());
        VendorApi api = ApiClient.create(VendorApi.class);
        api.login(param, new HttpCallback<YouZanTokenTo>(getThisContext()) {
            @Override
            public void success(YouZanTokenTo to, Response response) {
                if (response.getStatus() == 200) {
                    Long date = System.currentTimeMillis();
                    ConfigUtil.saveString(sp, "client_date", date.toString());
                    ConfigUtil.saveString(sp, "client", JSON.toJSONString(to));
                    ConfigUtil.saveString(sp, "client", JSON.toJSONString(to));
                } else {
                    AndTools.showResponse(getThisContext(), response);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
            }
        });
    }

    /**
     * 吧手机号码拼接到URL
     */
    private void SplicingUrl() {
        if (mSerAdapter.getList() != null) {
            for (int i = 0; i < mSerAdapter.getList().size(); i++) {
                if (mSerAdapter.getList().get(i).getUrl() != null && mSerAdapter.getList().get(i).getUrl().indexOf("#phone") != -1) {
                    String lin = mSerAdapter.getList().get(i).getUrl().replace("#phone", "10000000000");
                    mSerAdapter.getList().get(i).setUrl(lin);
                }
            }
        }
    }
}
