/*
 * Shows and edits the settings of one smart device, reached with a serialized
 * Equipment_Detailed_InfoTo under the extra "data". onCreate titles the toolbar from that object,
 * wires the click handlers, then gatewayObtain fetches the gateway list on a background thread.
 * Its callback stores the list in msgs_gateway and posts a code to mHandler, which runs initData
 * on the main thread. initData finds the device by UID and records its gateway and device indices,
 * which the detail dialog later receives with the list. The favorite and reminder flags are
 * changed only locally and are uploaded by iniInterface when the screen is destroyed.
 */
package com.mivilia.ihome.app.IntelligentMeow.IntelligentMeow_gateway.EquipmentDetailed;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.IntelligentMeowApi;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.IntelligentMeow.Equipment_Detailed_InfoTo;
import com.mivilia.ihome.app.IntelligentMeow.Equipment_record.Equipment_record_Activity;
import com.mivilia.ihome.app.IntelligentMeow.IntelligentMeow_Activity;
import com.mivilia.ihome.app.IntelligentMeow.IntelligentMeow_Adapter;
import com.mivilia.ihome.app.IntelligentMeow.IntelligentMeow_gateway.EquipmentDetailed.Password_Mod.PassWordFragment;
import com.mivilia.ihome.app.IntelligentMeow.IntelligentMeow_gateway.IntelligentMeow_gateway_Adapter;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.vendor.GatewayTo;
import com.mivilia.ihome.module.vendor.IotDeviceParam;
import com.mivilia.ihome.module.vendor.IotDeviceTo;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.io.Serializable;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;
import android.text.TextUtils;

public class EquipmentDetailed_Activity extends BaseActivity implements View.OnClickListener {
    private PullLoadMoreRecyclerView pullLoadMoreRecyclerView;
    TextView imc_electric;
    TextView imc_control;
    TextView imc_state;
    ImageView imc_often;
    ImageView imc_push;

    RelativeLayout imcr_record;
    RelativeLayout imcr_used;
    RelativeLayout imcr_push;
    RelativeLayout imcr_state;
    RelativeLayout imcr_controlled;
    RelativeLayout imcr_electric;
    RelativeLayout imcr_detailed;
    LinearLayout imcr_unlock;
    private Equipment_Detailed_InfoTo mPerson;
    /**
     * Favorite and Push use 1 for on; both stay 0 until initData loads them from the server list.
     */
    private int Favorite;
    private int Push;

    /**
     * Toggled locally to show or hide the unlock row; iniInterface does not upload it.
     */
    private int control;//可控
    private int Off;//开关
    public static boolean modify = false;

    private Response responses;
    private MessageTo<String> msgs;
    /**
     * Null until the fetch succeeds; an empty list is stored too, before code 3 is posted.
     */
    private List<GatewayTo> msgs_gateway;
    private Response responses_gateway;
    /**
     * Gateway index and device index of the current device in msgs_gateway; if no UID matches they
     * stay 0, so the first device of the first gateway is shown.
     */
    private int size_i = 0;
    private int size_j = 0;
    /**
     * Empty until initData finds a device; while empty, the detail dialog and the upload in
     * onDestroy are both skipped.
     */
    private String deviceUid = "";//设备UID


    /**
     * Static, so it holds the title view of the most recently created instance of this screen.
     */
    public static TextView mTextToolBarTitle;
    //设置Title文字

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intelligent_meow_control);

        // Required: setToolBar reads its name right away and initData and iniInterface read its
        // UID, so a missing extra makes these calls throw.
        mPerson = (Equipment_Detailed_InfoTo) getIntent().getSerializableExtra("data");
        setToolBar();
        initView();
        initIntent();
        // Runs last so that the views initData fills are already bound when its result arrives.
        gatewayObtain();
    }

    @SuppressLint("RestrictedApi")
    private void setToolBar() {

        Toolbar toolbar_detailed = (Toolbar) findViewById(R.id.toolbar);
        toolbar_detailed.setTitle("");
        toolbar_detailed.setNavigationIcon(R.drawable.btn_back_v3);
        mTextToolBarTitle = (TextView) findViewById(R.id.text_title);
        mTextToolBarTitle.setText(mPerson.getName());//改变标题
        // The cast expects the toolbar's parent to be a LinearLayout; a margin of -5 dp pulls the
        // toolbar to the left.
        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) toolbar_detailed.getLayoutParams();
        params.leftMargin = -AndTools.dp2px(this, 5);
        toolbar_detailed.setLayoutParams(params);
        setSupportActionBar(toolbar_detailed);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);//默认显示返回箭头
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);//显示返回箭头
        }

    }


    private void initView() {
        imc_state = (TextView) findViewById(R.id.imc_state);
        imc_electric = (TextView) findViewById(R.id.imc_electric);
        imc_control = (TextView) findViewById(R.id.imc_control);
        imc_often = (ImageView) findViewById(R.id.imc_often);
        imc_push = (ImageView) findViewById(R.id.imc_push);
        pullLoadMoreRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.pullLoadMoreRecyclerView);
        imcr_unlock = (LinearLayout) findViewById(R.id.imcr_unlock);
        imcr_state = (RelativeLayout) findViewById(R.id.imcr_state);
        imcr_electric = (RelativeLayout) findViewById(R.id.imcr_electric);
        imcr_controlled = (RelativeLayout) findViewById(R.id.imcr_controlled);
        imcr_record = (RelativeLayout) findViewById(R.id.imcr_record);
        imcr_used = (RelativeLayout) findViewById(R.id.imcr_used);
        imcr_push = (RelativeLayout) findViewById(R.id.imcr_push);
        imcr_detailed = (RelativeLayout) findViewById(R.id.imcr_detailed);
        // Shared devices hide the usage-record, favorite and reminder rows; the static flag is
        // read once, when the views are set up.
        if (IntelligentMeow_Activity.share) {
            imcr_record.setVisibility(View.GONE);
            imcr_used.setVisibility(View.GONE);
            imcr_push.setVisibility(View.GONE);
        } else {
            imcr_record.setVisibility(View.VISIBLE);
            imcr_used.setVisibility(View.VISIBLE);
            imcr_push.setVisibility(View.VISIBLE);
        }
        //使用记录
        imcr_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EquipmentDetailed_Activity.this, Equipment_record_Activity.class);
                // Passes deviceUid as it stands, which is still empty if tapped before initData
                // has run.
                intent.putExtra("deviceUid", deviceUid);
                startActivity(intent);
            }
        });
        //点击解锁
        imcr_unlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PassWordFragment.newInstace().show(getSupportFragmentManager(), "PassWordFragment");
            }
        });


        //点击详细属性
        imcr_detailed.setOnClickListener(new View.OnClickListener() {
            @Override
                public void onClick(View view) {
                    // msgs_gateway is null until the fetch succeeds, and deviceUid stays empty
                    // while the gateway has no devices: a tap then does nothing (the dialog read
                    // the missing device and crashed). The cast throws if the list is not
                    // Serializable.
                    if (msgs_gateway == null || TextUtils.isEmpty(deviceUid)) return;
                    EquipmentDetailed_detailedFragment mEquipment_Detailed_InfoTo =
                            new EquipmentDetailed_detailedFragment();
                    Bundle bundle = new Bundle();
                    // The dialog gets the whole list plus both indices and looks the device up
                    // itself.
                    bundle.putSerializable("data", (Serializable) msgs_gateway);
                    bundle.putSerializable("size_i", size_i);
                    bundle.putSerializable("size_j", size_j);
                    mEquipment_Detailed_InfoTo.setArguments(bundle);
                    // Uses the platform fragment manager, unlike the unlock dialog, which uses the
                    // support one.
                    mEquipment_Detailed_InfoTo.show(getFragmentManager(), "EquipmentDetailed_detailedFragment");
                }
            });


        //点击是否可控设置
        imcr_controlled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any value other than 1 becomes 1, so the first tap (control starts at 0) shows
                // the unlock row.
                if (control == 1) {
                    control = 0;
                } else {
                    control = 1;
                }
                if (control == 1) {
                    imcr_unlock.setVisibility(View.VISIBLE);
                    imc_control.setText("可控");
                } else {
                    imcr_unlock.setVisibility(View.GONE);
                    imc_control.setText("不可控");
                }
            }
        });
        //点击是否常用
        imc_often.setOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            public void onClick(View view) {
                // Flips the flag and the switch image together; the new value only reaches the
                // server when onDestroy uploads it.
                if (Favorite == 1) {
                    imc_often.setBackground(getResources().getDrawable(R.drawable.ic_close));
                    Favorite = 0;
                } else {
                    imc_often.setBackground(getResources().getDrawable(R.drawable.ic_open));
                    Favorite = 1;
                }
            }
        });
        //点击设备提醒
        imc_push.setOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            public void onClick(View view) {
                // Same toggle as the favorite switch, for the reminder flag.
                if (Push == 1) {
                    imc_push.setBackground(getResources().getDrawable(R.drawable.ic_close));
                    Push = 0;
                } else {
                    imc_push.setBackground(getResources().getDrawable(R.drawable.ic_open));
                    Push = 1;
                }

            }
        });
    }


    //接受动作
    private void initIntent() {

    }

    /**
     * Called only through mHandler code 2, which is posted only for a non-null, non-empty list, so
     * msgs_gateway has at least one gateway here.
     */
    @SuppressLint("SetTextI18n")
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void initData() {
        // The device of the intent is looked up in every gateway. (It was matched against the
        // adapters' statics, which are stale when the screen is opened from the home list.)
        for (int i = 0; i < msgs_gateway.size(); i++) {
            // Gateways without a device list are skipped instead of being dereferenced.
            if (msgs_gateway.get(i).getDevs() == null) {
                continue;
            }
            for (int j = 0; j < msgs_gateway.get(i).getDevs().size(); j++) {
                // When several devices match, the last one scanned wins, because the indices are
                // overwritten on each match.
                if (msgs_gateway.get(i).getDevs().get(j).getFbDevice().getDeviceUid() == mPerson.getDeviceUid()) {
                    size_i = i;
                    size_j = j;
                }
            }
        }

        // Also catches the no-match case, where the indices are 0/0 and gateway 0 may have no
        // devices; returning leaves deviceUid empty.
        if (msgs_gateway.get(size_i).getDevs() == null || msgs_gateway.get(size_i).getDevs().isEmpty()) {
            return;
        }
        // Concatenating with "" turns the UID into its string form for the record screen and the
        // guards.
        deviceUid =  msgs_gateway.get(size_i).getDevs().get(size_j).getFbDevice().getDeviceUid()+"";
        // Falls back to a generic title when the device has no name.
        if (TextUtils.isEmpty(msgs_gateway.get(size_i).getDevs().get(size_j).getFbDevice().getName())) {
            mTextToolBarTitle.setText("智能设备");
        } else {
            mTextToolBarTitle.setText(msgs_gateway.get(size_i).getDevs().get(size_j).getFbDevice().getName());
        }
        Favorite = msgs_gateway.get(size_i).getDevs().get(size_j).getFavorite();
        Push = msgs_gateway.get(size_i).getDevs().get(size_j).getPush();
        Off = msgs_gateway.get(size_i).getDevs().get(size_j).getFbDevice().getOnoff();
        if (Favorite == 1) {
            imc_often.setBackground(getResources().getDrawable(R.drawable.ic_open));

        } else {
            imc_often.setBackground(getResources().getDrawable(R.drawable.ic_close));
        }
        if (Push == 1) {
            imc_push.setBackground(getResources().getDrawable(R.drawable.ic_open));

        } else {
            imc_push.setBackground(getResources().getDrawable(R.drawable.ic_close));
        }
        // Only 1 is shown as open; every other value is shown as locked.
        imc_state.setText(Off == 1 ? "已开" : "已锁");//开关状态1代表开

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's back arrow acts like the system back key, and the call still falls
            // through to super.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Created during construction on the main thread, so its messages run there. Code 2 loads the
     * device, code 3 (empty list) shows a toast, and codes 0 and 1 (upload result, fetch failure)
     * do nothing.
     */
    Handler mHandler = new Handler() {

        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://成功
                case 1:
                    break;//失败
                case 2:
                    initData();
                    break;
                case 3:
                    AndTools.showToast(EquipmentDetailed_Activity.this, "获取数据失败");
                    break;
            }
        }
    };


    @Override
    protected String toPageName() {
        // Returns an empty page name to BaseActivity.
        return "";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Started after super.onDestroy. The request and its callback can outlive this activity,
        // and the callback only posts to mHandler. Only once the device was loaded: before that
        // the flags are 0 and uploading them cleared the device's settings.
        if (!TextUtils.isEmpty(deviceUid)) iniInterface();
        // Cleared whether or not the device was loaded.
        IntelligentMeow_Adapter.meow_bool = false;
    }

    //上传常用和提醒设置
    private void iniInterface() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Sends the current Favorite and Push with mPerson's UID and owner and the
                // apartment sid from mHelper.
                IntelligentMeowApi api = ApiClient.create(IntelligentMeowApi.class);
                IotDeviceParam devicehParam = new IotDeviceParam();
                // Uses the UID from the intent object, not the deviceUid string found in the list.
                devicehParam.setDeviceUid(mPerson.getDeviceUid());
                devicehParam.setFavorite(Favorite);
                devicehParam.setPush(Push);
                devicehParam.setOwnerSid(mPerson.getOwnerSid());
                devicehParam.setApartmentSid(mHelper.getSid());
                api.phoneUpdateSetting(devicehParam, new HttpCallback<MessageTo<String>>(getThisContext()) {
                            @Override
                            public void success(MessageTo<String> msg, Response response) {
                                responses = response;
                                msgs = msg;
                                // A null or empty reply posts 1 and anything else posts 0; the
                                // handler ignores both, so the user sees no result.
                                if (msg == null || msg.toString().length() == 0) {
                                    mHandler.sendEmptyMessage(1);
                                    return;
                                }
                                mHandler.sendEmptyMessage(0);
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                super.failure(error);
                            }
                        }
                );
            }
        });
        thread.start();
    }


    //网络获取网关列表
    private void gatewayObtain() {
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                IntelligentMeowApi api = ApiClient.create(IntelligentMeowApi.class);
                // Requests the gateways for the apartment and user sids, with an empty third
                // argument.
                api.phoneFind(mHelper.getSid(), mUserHelper.getSid(), "", new HttpCallback<List<GatewayTo>>(getThisContext()) {
                            @Override
                            public void success(List<GatewayTo> msg, Response response) {
                                responses_gateway = response;
                                msgs_gateway = msg;
                                if (msg == null || msg.size() == 0) {
                                    mHandler.sendEmptyMessage(3);
                                    return;
                                }
                                mHandler.sendEmptyMessage(2);
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                // Code 1 is ignored by mHandler, so a failed fetch leaves the
                                // screen unfilled apart from whatever HttpCallback does itself.
                                mHandler.sendEmptyMessage(1);
                                super.failure(error);
                            }
                        }
                );
            }
        });
        thread.start();
    }


}
