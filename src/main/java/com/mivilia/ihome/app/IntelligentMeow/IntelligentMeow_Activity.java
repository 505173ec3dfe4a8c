/*
 * Shows the user's smart gateways and favourite devices in a pull-to-refresh list, loading the
 * data through IntelligentMeowApi on worker threads. iniInterface fetches the gateways, sets the
 * static share and default fields from the first gateway, and posts a code to mHandler. Code 0
 * leads to iniElectric, which fetches battery levels only when the user owns the first gateway.
 * After that, code 3 rebuilds the rows in initDatas. An empty result posts code 1, which shows a
 * tip over an empty list, and a network failure posts code 2, which shows a toast.
 */
package com.mivilia.ihome.app.IntelligentMeow;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.IntelligentMeowApi;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.IntelligentMeow.Equipment_add.Equipment_add_Activity;
import com.mivilia.ihome.app.base.BaseListActivity;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.module.vendor.GatewayTo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class IntelligentMeow_Activity extends BaseListActivity<String> implements View.OnClickListener {
    private IntelligentMeow_Adapter mAdapter;
    /**
     * Rows in display order, rebuilt from scratch on every successful load; also handed to the add
     * screen.
     */
    private List<IntelligentMeow_InfoTo> Listdata;
    private List<GatewayTo> msgs;
    /**
     * Starts true and is only ever set to false, in refreshList, so after the first pull every
     * later handler message also ends the refresh indicator.
     */
    private boolean refresh = true;
    private Response responses;
    /**
     * Battery maps read through their "value" key, positioned like the first gateway's device
     * list.
     */
    private List<Map<String, String>> electric_List;
    /**
     * True when the first gateway's owner sid differs from the current user's sid, meaning the
     * gateways are shared with this user; it hides the add button. Being static, it survives
     * across instances of this screen.
     */
    public static boolean share = false;
    /**
     * Hold the first gateway's SN and owner sid from the last non-empty response; an empty
     * response leaves them unchanged.
     */
    public static String default_Sn = "";
    public static String default_Sid = "";
    private TextView mTextRight;
    private TextView mTextTip;
    /**
     * Besides the title, turns the right-hand text view into an add icon whose clicks go to
     * onClick.
     */
    @Override
    protected void setToolBar() {
        super.setToolBar();
        mToolBarTitle.setText("智能喵");
        mTextRight = (TextView) findViewById(R.id.text_right);
        mTextRight.setVisibility(View.VISIBLE);
        mTextRight.setBackgroundResource(R.drawable.ic_add);
        mTextRight.setOnClickListener(this);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mToolbar.getLayoutParams();
        params.leftMargin = AndTools.dp2px(IntelligentMeow_Activity.this, 5);//更改左边距
        mToolbar.setLayoutParams(params);
    }
    /**
     * Clearing refresh makes the handler close the pull-to-refresh indicator when the reload's
     * message arrives.
     */
    @Override
    protected void refreshList() {
        refresh = false;
        iniInterface();
    }

    /**
     * Left empty because initDatas and initData_null turn push-to-load off.
     */
    @Override
    protected void moreList() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_right:
                Intent intent = new Intent(this, Equipment_add_Activity.class);
                Bundle mBundle = new Bundle();
                // The add screen receives the current row list under the key "data".
                mBundle.putSerializable("data", (Serializable) Listdata);
                intent.putExtras(mBundle);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads every time the screen becomes visible, for example after returning from the add
        // screen.
        iniInterface();
    }

    /**
     * 点击标题左键
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        switch (item.getItemId()) {
            case android.R.id.home: // 返回
                onBackPressed();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initHand() {
        iniInterface();
    }

    /**
     * Created with no Looper argument, so it runs on the thread that built the activity, the UI
     * thread. That is where the network callbacks' codes get turned into view changes.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //上拉加载完成
            if (!refresh) {
                refreshOrLoaderMoreComplete();
            }
            //填充对象
            switch (msg.what) {
                // 0: gateways found, so check batteries next; 1: no gateways; 2: request failed;
                // 3: data ready to render.
                case 0:
                    iniElectric();
                    break;
                case 1:
                    initData_null();
                    break;
                case 2:
                    AndTools.showToastOnce(getThisContext(), "请检查网络");
                    break;
                case 3:
                    initDatas();
                    break;
            }
        }
    };

    private void iniElectric() {
        // Only the owner of the first gateway gets battery levels; everyone else goes straight to
        // rendering with code 3.
        if (mUserHelper.getSid().equals(msgs.get(0).getOwnerSid())) {
            final String finalDevs;
            String devs = "";

            if (msgs != null) {
                if (msgs.get(0).getDevs() != null) {
                    // Joins the first gateway's device uids with commas, e.g. uids 101, 102 and
                    // 103 become "101,102,103".
                    for (int j = 0; j < msgs.get(0).getDevs().size(); j++) {
                        if (j == 0) {
                            devs = "" + msgs.get(0).getDevs().get(j).getFbDevice().getDeviceUid();
                        } else {
                            devs += "," + msgs.get(0).getDevs().get(j).getFbDevice().getDeviceUid();
                        }
                    }
                }
            }
            finalDevs = devs;
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    IntelligentMeowApi api = ApiClient.create(IntelligentMeowApi.class);
                    // Queries batteries for the first gateway's SN and the joined uids. Success
                    // and failure both post 3, so the list is built either way. On failure
                    // electric_List keeps its earlier value, null before any success.
                    api.phoneDeviceBattery(msgs.get(0).getGatewaySn(), finalDevs, new HttpCallback<List<Map<String, String>>>(getThisContext()) {
                        @Override
                        public void success(List<Map<String, String>> msg, Response response) {
                            electric_List = msg;
                            mHandler.sendEmptyMessage(3);
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            mHandler.sendEmptyMessage(3);
                        }
                    });
                }
            });
            thread.start();
        } else {
            mHandler.sendEmptyMessage(3);
        }
    }

    private void iniInterface() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                IntelligentMeowApi api = ApiClient.create(IntelligentMeowApi.class);
                // The empty third argument is passed unchanged to phoneFind.
                api.phoneFind(mHelper.getSid(), mUserHelper.getSid(), "", new HttpCallback<List<GatewayTo>>(getThisContext()) {
                    @Override
                    public void success(List<GatewayTo> msg, Response response) {
                        responses = response;
                        msgs = msg;
                        // A null list and an empty list are treated alike: not shared, and show
                        // the empty state.
                        if (msgs == null) {
                            share = false;
                            mHandler.sendEmptyMessage(1);
                        } else if (msgs.size() == 0) {
                            share = false;
                            mHandler.sendEmptyMessage(1);
                        } else {
                            // Only the first gateway decides share, and it then governs every row
                            // built from this response.
                            if (mUserHelper.getSid().equals(msgs.get(0).getOwnerSid())) {
                                share = false;
                            } else {
                                share = true;
                            }
                            default_Sn = msgs.get(0).getGatewaySn();
                            default_Sid = msgs.get(0).getOwnerSid();
                            mHandler.sendEmptyMessage(0);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Posts the toast code before handing the error to the base callback.
                        mHandler.sendEmptyMessage(2);
                        super.failure(error);
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initView() {
        super.initView();
        mTextTip=(TextView)findViewById(R.id.text_tip);
        // Shows the gateway drawable above the tip text.
        mTextTip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_default_gateway2, 0, 0);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    /**
     * Rebuilds all rows from msgs on each call. With share false, gateway A holding d1
     * (favourite), d2 and d3 (favourite), and gateway B, the order is: header type 0, A and B as
     * type 1, favourites header type 4, d1 type 2, separator type 3, d3 type 2.
     */
    private void initDatas() {
        if (share) {
            mTextRight.setVisibility(View.GONE);
        } else {
            mTextRight.setVisibility(View.VISIBLE);
        }
        mTextTip.setVisibility(View.GONE);
        {
            //对象分类
            Listdata = new ArrayList<IntelligentMeow_InfoTo>();
            IntelligentMeow_InfoTo data = new IntelligentMeow_InfoTo();
            boolean fgbool = false;
            boolean cygbool = true;
            data.setTvIm_grouping_name("网关");
            data.setType(0);
            Listdata.add(data);
            // One gateway row per gateway, in response order, carrying its SN, owner and device
            // list for the adapter.
            for (int i = 0; i < msgs.size(); i++) {
                IntelligentMeow_InfoTo data1 = new IntelligentMeow_InfoTo();
                data1.setTvIm_gateway_name(msgs.get(i).getGatewayName());
                data1.setTvIm_gateway_picture(R.drawable.gateway);
                data1.setType(1);
                data1.setTvIm_gateway_SN(msgs.get(i).getGatewaySn());
                data1.setTvIm_gateway_ownerSid(msgs.get(i).getOwnerSid());
                data1.setTvIm_gateway_devs(msgs.get(i).getDevs());
                data1.setTvIm_garteway_phone(msgs.get(i).getOwnerPhone());
                Listdata.add(data1);
            }
            // A second pass, after all gateway rows, appends only devices whose favourite flag is
            // 1, across every gateway.
            for (int i = 0; i < msgs.size(); i++) {
                if (msgs.get(i).getDevs() != null) {
                    for (int j = 0; j < msgs.get(i).getDevs().size(); j++) {

                        if (msgs.get(i).getDevs().get(j).getFavorite() == 1) {
                            if (cygbool) {
                                data = new IntelligentMeow_InfoTo();
                                data.setTvIm_equipment_user_name("常用设备");
                                data.setType(4);
                                Listdata.add(data);
                                fgbool = false;
                                // One header above all favourites (it used to head every one).
                                cygbool = false;
                            }
                            // False until the first favourite row is added, so separators fall
                            // only between favourites and never before the first.
                            if (fgbool) {
                                data = new IntelligentMeow_InfoTo();
                                data.setType(3);
                                Listdata.add(data);
                            }
                            // Shared rows label the source as the owner's phone followed by "的共享"
                            // and never get a battery value. Owned rows show the plain phone.
                            if (share) {
                                data = new IntelligentMeow_InfoTo();
                                data.setTvIm_equipment_name(msgs.get(i).getDevs().get(j).getFbDevice().getName());
                                // An onoff of 0 picks the first label; any other value picks the
                                // second.
                                data.setTvIm_equipment_body(msgs.get(i).getDevs().get(j).getFbDevice().getOnoff() == 0 ? "已锁" : "已开");
                                data.setTvIm_equipment_picture(R.drawable.x_lock);
                                data.setTvIm_equipment_come(msgs.get(i).getOwnerPhone() + "的共享");
                                data.setTvIm_equipment_deviceUid(msgs.get(i).getDevs().get(j).getFbDevice().getDeviceUid());
                                data.setTvIm_equipment_ownerSid(msgs.get(i).getOwnerSid());
                                data.setType(2);
                                Listdata.add(data);
                            } else {
                                data = new IntelligentMeow_InfoTo();
                                data.setTvIm_equipment_name(msgs.get(i).getDevs().get(j).getFbDevice().getName());
                                data.setTvIm_equipment_body(msgs.get(i).getDevs().get(j).getFbDevice().getOnoff() == 0 ? "已锁" : "已开");
                                data.setTvIm_equipment_picture(R.drawable.x_lock);
                                data.setTvIm_equipment_come(msgs.get(i).getOwnerPhone());
                                data.setTvIm_equipment_deviceUid(msgs.get(i).getDevs().get(j).getFbDevice().getDeviceUid());
                                data.setTvIm_equipment_ownerSid(msgs.get(i).getOwnerSid());
                                // Battery entries are matched to devices by index j within the
                                // gateway. Integer division halves the value, so "151" shows as
                                // "75%". A non-numeric value makes parseInt throw
                                // NumberFormatException.
                                // Batteries were fetched for the first gateway's devices only, and
                                // are missing after a failed fetch (both used to be read anyway).
                                if (i == 0 && electric_List != null && j < electric_List.size()) {
                                    int electric = Integer.parseInt(electric_List.get(j).get("value")) / 2;
                                    data.setTvIm_equipment_electric(electric + "%");
                                }
                                data.setType(2);
                                Listdata.add(data);
                            }
                            // Separators go between favourites (this was never set, so none showed).
                            fgbool = true;
                        }
                    }
                }

            }

            // A new adapter replaces the old one on each rebuild instead of updating it in place.
            mAdapter = new IntelligentMeow_Adapter(IntelligentMeow_Activity.this, Listdata);
            mPullLoadMoreRecyclerView.setAdapter(mAdapter);
            mPullLoadMoreRecyclerView.setPushRefreshEnable(false);
        }
    }

    /**
     * iniInterface clears share before posting code 1, so from that path the add button ends up
     * visible; both branches show the tip.
     */
    private void initData_null() {
            if (share) {
                mTextRight.setVisibility(View.GONE);
                mTextTip.setVisibility(View.VISIBLE);
            } else {
                mTextRight.setVisibility(View.VISIBLE);
                mTextTip.setVisibility(View.VISIBLE);
            }
            mTextTip.setText("您还没有接入智能设备\n请先点击右上角添加网关~");
            //对象分类
            Listdata = new ArrayList<IntelligentMeow_InfoTo>();
            mAdapter = new IntelligentMeow_Adapter(IntelligentMeow_Activity.this, Listdata);
            mPullLoadMoreRecyclerView.setAdapter(mAdapter);
            mPullLoadMoreRecyclerView.setPushRefreshEnable(false);

    }
}
