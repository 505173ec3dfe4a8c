/*
 * Lets the user pick a device type to add from a grid filled by a server request. onCreate keeps
 * only the passed-in devices whose type is 1 in the static mPerson_gateway, shows a loading dialog
 * and starts a thread that requests the device types. The callback stores the list in msgs and
 * signals mHandler, which on the main thread builds dataList, binds the adapter and closes the
 * dialog. A tap on position 0, or on an item labelled 智能网关, opens Equipment_gateway. Any other
 * item opens Equipment_add_ordinary_Activity only when the first gateway has a serial; otherwise a
 * toast asks for a gateway.
 */
package com.mivilia.ihome.app.IntelligentMeow.Equipment_add;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.IntelligentMeowApi;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.IntelligentMeow.IntelligentMeow_InfoTo;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.app.util.CustomDialogFragment;
import com.mivilia.ihome.module.vendor.IotDeviceTypeTo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;
import com.mivilia.ihome.app.home.MainApp;

/**
 * 添加设备类型
 */
public class Equipment_add_Activity extends BaseActivity implements View.OnClickListener {
    /**
     * Device types from the server. initData builds one map per entry in the same order, so a grid
     * position indexes both msgs and dataList.
     */
    private List<IotDeviceTypeTo> msgs;
    private GridView et_add;
    private List<Map<String, Object>> dataList;
    private Equipment_add_Adapter adapter;
    /**
     * Static, so it outlives this instance; each onCreate replaces it with the filtered list, and
     * the click handler reads it to decide whether an ordinary device may be added.
     */
    public static List<IntelligentMeow_InfoTo> mPerson_gateway;
    /**
     * Kept so that the error branch of mHandler can pass the server response to
     * AndTools.showResponse.
     */
    private Response responses;
    private List<IntelligentMeow_InfoTo> mPerson;
    /**
     * Shown in initHands and dismissed in both mHandler branches and on request failure, so every
     * outcome closes it.
     */
    private CustomDialogFragment dialogFragment = new CustomDialogFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.equipment_add);
        // If the extra is absent this is null, which Splicing turns into an empty list, so
        // mPerson_gateway is never null after this line.
        mPerson = (List<IntelligentMeow_InfoTo>) getIntent().getSerializableExtra("data");
        mPerson_gateway = Splicing(mPerson);
        // Runs before initView, which is fine because mHandler messages are handled on the main
        // thread only after onCreate returns, by which time et_add is assigned.
        initHands();
        setToolBar();
        initView();
    }

    @SuppressLint("RestrictedApi")
    private void setToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.btn_back_v3);
        ((TextView) findViewById(R.id.text_title)).setText("选择设备型号");
        // 设置偏移位置
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
        params.leftMargin = -AndTools.dp2px(this, 5);
        toolbar.setLayoutParams(params);
        //添加toolbar
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
            //homeAsUp是否显示返回标志
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }
    private void initHands() {
        // Shown here on the main thread (it was shown from the network thread).
        dialogFragment.show(getSupportFragmentManager(), "");
        //连接网络的线程
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                IntelligentMeowApi api = ApiClient.create(IntelligentMeowApi.class);
                api.phoneFindIotDeviceType(new HttpCallback<List<IotDeviceTypeTo>>(getThisContext()) {
                    @Override
                    public void success(List<IotDeviceTypeTo> msg, Response response) {
                        //获取出参
                        responses = response;
                        msgs = msg;
                        // A non-null list, even an empty one, takes branch 0 and yields an empty
                        // grid; only a null body takes branch 1 and shows the response as an
                        // error.
                        if (msg!=null){
                            mHandler.sendEmptyMessage(0);
                        }else {
                            mHandler.sendEmptyMessage(1);
                        }

                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Failure sends no handler message, so the dialog is closed here before
                        // the base callback handles the error.
                        dialogFragment.dismissAllowingStateLoss();
                        super.failure(error);
                    }
                });
            }
        });
        thread.start();
    }
    /**
     * Created during activity construction with the default constructor, so it is bound to the
     * main thread's looper and may touch views.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // initData must run first: it creates dataList, which initIntent hands to the
                    // adapter and which the click listener reads.
                    initData();
                    initIntent();
                    dialogFragment.dismissAllowingStateLoss();
                    break;
                case 1:
                    //显示错误提示
                    AndTools.showResponse(getThisContext(), responses);
                    dialogFragment.dismissAllowingStateLoss();
                    break;
            }
        }
    };

    /**
     * 初始化页面控件
     */
    private void initView() {
        et_add = (GridView) findViewById(R.id.et_add);
    }

    /**
     * 初始化页面数据
     */
    private void initIntent() {
        adapter = new Equipment_add_Adapter(dataList, this);
        et_add.setAdapter(adapter);
        et_add.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 always counts as the gateway whatever its name; for example, a list
                // ordered [plug, 智能网关] sends both the plug and the gateway to Equipment_gateway.
                if (dataList.get(position).get("text").equals("智能网关") || position == 0) {
                    Intent intent = new Intent(Equipment_add_Activity.this, Equipment_gateway.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("data", (Serializable) msgs.get(position));
                    intent.putExtras(mBundle);
                    //跳转界面
                    startActivity(intent);
                } else {
                    if (mPerson_gateway != null && mPerson_gateway.size() != 0) {
                        // Only the first gateway's serial is checked: if it is null or empty the
                        // toast appears, even when a later gateway has a serial.
                        if (mPerson_gateway.get(0).getTvIm_gateway_SN() != null && !(mPerson_gateway.get(0).getTvIm_gateway_SN().equals(""))) {
                            Intent intent = new Intent(Equipment_add_Activity.this, Equipment_add_ordinary_Activity.class);
                            Bundle mBundle = new Bundle();
                            mBundle.putSerializable("data", (Serializable) msgs.get(position));
                            intent.putExtras(mBundle);
                            //跳转界面
                            startActivity(intent);
                        } else {
                            AndTools.showToast(Equipment_add_Activity.this, "请添加智能网关");
                        }
                    } else {
                        AndTools.showToast(Equipment_add_Activity.this, "请添加智能网关");
                    }

                }

            }
        });

    }

    /**
     * 配置页面数据
     */
    @SuppressLint("SetTextI18n")
    private void initData() {
        //获取数据

        dataList = new ArrayList<Map<String, Object>>();

        for (int i = 0; i < msgs.size(); i++) {
            Map<String, Object> map = new HashMap<>();
                // The icon is an image of the app's image host (MainApp.getImagePath).
                map.put("img", MainApp.getImagePath(msgs.get(i).getIcon()));

            // The "text" value is also what the click listener compares against 智能网关.
            map.put("text", msgs.get(i).getName());

            dataList.add(map);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    protected String toPageName() {
        return "";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home goes back like the system back key, and the item is still passed to the
                // superclass.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 挑选出智能网关数据
     */
    private List<IntelligentMeow_InfoTo> Splicing(List<IntelligentMeow_InfoTo> data) {
        // Returns a new list, empty for null input, holding items whose getType() is 1; for
        // example, types [1, 2, 1] keep the first and third entries.
        List<IntelligentMeow_InfoTo> datas = new ArrayList<>();
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getType() == 1) {
                    datas.add(data.get(i));
                }
            }
        }
        return datas;
    }
}
