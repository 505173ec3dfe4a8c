/*
 * Shows the devices of one tapped gateway as a list, followed by its latest door-opening records.
 * Loading is a chain of background requests whose results reach the main thread as Handler
 * messages. Message 0 starts the battery request, 2 builds the device rows, 3 requests the last
 * logs for those devices, 4 appends the log rows, and 1 shows a failure toast. Each step reads
 * fields filled by the step before it (gateway list, battery list, device id maps), so the steps
 * only work in that order. A pull-to-refresh, or an onStart once first has been cleared, restarts
 * the chain.
 */
package com.mivilia.ihome.app.IntelligentMeow.IntelligentMeow_gateway;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.IntelligentMeowApi;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.IntelligentMeow.IntelligentMeow_Activity;
import com.mivilia.ihome.app.IntelligentMeow.IntelligentMeow_Adapter;
import com.mivilia.ihome.app.IntelligentMeow.IntelligentMeow_InfoTo;
import com.mivilia.ihome.app.IntelligentMeow.IntelligentMeow_gateway.Share.Share_Activity;
import com.mivilia.ihome.app.base.BaseListActivity;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.module.vendor.FbGatewayLogsTo;
import com.mivilia.ihome.module.vendor.GatewayTo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class IntelligentMeow_gateway_Activity extends BaseListActivity<String> implements View.OnClickListener {
    /**
     * Number of log entries from the last successful last-log fetch; it is public and static, so
     * it is readable outside this activity and outlives any one instance.
     */
    public static int Record=0;
    private TextView mTextTip;
    private IntelligentMeow_gateway_Adapter mAdapter;
    /**
     * Rows handed to the adapter: type 0 group headers, type 1 devices, type 3 separators between
     * devices, and type 2 log rows that are appended later.
     */
    private List<IntelligentMeow_gateway_InfoTO> Listdata;

    /**
     * One map per shown device, with "id" (device uid as text) and "name"; initDatas rebuilds it,
     * and it is read to build the log request and to name log rows.
     */
    private List<Map<String,String>> deviceUID  = new ArrayList<Map<String, String>>();
    private IntelligentMeow_InfoTo mPerson;
    private int recordLabel;
    /**
     * Log rows are built here first and are only merged into Listdata when message 4 arrives.
     */
    private List<IntelligentMeow_gateway_InfoTO> Listdata_Record = new ArrayList<>();
    /**
     * Battery entries matched to devices by position; null until a battery fetch succeeds.
     */
    private List<Map<String, String>> electric_List;
    /**
     * Gateways from the last successful phoneFind; set before message 0 is sent, and read by every
     * later step.
     */
    private List<GatewayTo> msgs_gateway;
    private Response responses_gateway;
    /**
     * Set in onCreate so that the onStart right after creation does not fetch; refreshList and
     * onStart clear it.
     */
    private boolean first = false;
    /**
     * Starts true and is cleared whenever a fetch starts; while false, every Handler message ends
     * the pull-to-refresh indicator.
     */
    private boolean refresh = true;


    @Override
    protected void setToolBar() {
        super.setToolBar();
        // Requires the "data" extra to be an IntelligentMeow_InfoTo; its gateway name becomes the
        // title.
        mPerson = (IntelligentMeow_InfoTo) getIntent().getSerializableExtra("data");
        mToolBarTitle.setText(mPerson.getTvIm_gateway_name());

        TextView mTextRight = (TextView) findViewById(R.id.text_right);//title右侧菜单
        mTextRight.setVisibility(View.VISIBLE);
        // This overrides the VISIBLE set just above: the share button is hidden whenever
        // IntelligentMeow_Activity.share is true.
        if (IntelligentMeow_Activity.share) {
            mTextRight.setVisibility(View.GONE);
        } else {
            mTextRight.setVisibility(View.VISIBLE);
        }
        mTextRight.setText("共享");
        mTextRight.setTextColor(getResources().getColor(R.color.list_item_zi));
        mTextRight.setTextSize(16);
        mTextRight.setOnClickListener(this);
        // Assumes the toolbar's parent is a LinearLayout, or the cast fails; it adds a 5dp left
        // margin.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mToolbar.getLayoutParams();
        params.leftMargin = AndTools.dp2px(this, 5);
        mToolbar.setLayoutParams(params);

    }


    @Override
    protected void refreshList() {
        // Clearing first lets later onStart calls refetch, and clearing refresh makes the Handler
        // stop the refresh indicator.
        refresh = false;
        first = false;
        gatewayObtain();
    }

    @Override
    protected void moreList() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, so the following onStart skips fetching and the first load
        // depends on refreshList.
        first = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_right:
                Intent intent = new Intent(this, Share_Activity.class);
                startActivity(intent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads when coming back to this screen, for example from the share screen, so changes
        // made there are shown.
        if (!first) {
            refresh = false;
            gatewayObtain();//条目显示
            first = false;
        }

    }


    //Home键
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // There is no early return, so super.onOptionsItemSelected still runs after going
                // back.
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initView() {
        super.initView();
        mTextTip = (TextView) findViewById(R.id.text_tip);
        mTextTip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_default_gateway, 0, 0);
    }

    @Override
    protected void initData() {
        super.initData();
    }


    private void initDatas() {
        refreshOrLoaderMoreComplete();
        mTextTip.setVisibility(View.GONE);
        IntelligentMeow_gateway_InfoTO data;
        // Listdata is replaced on each call, so rows from an earlier load are dropped, and
        // deviceUID is cleared to match.
        Listdata = new ArrayList<IntelligentMeow_gateway_InfoTO>();
        deviceUID.clear();
        boolean fgbool = false;
        int i;
        data = new IntelligentMeow_gateway_InfoTO();
        data.setTvIm_grouping_name("控制");
        data.setType(0);
        Listdata.add(data);
        int size_i = 0;
        // Uses the gateway whose serial equals the tapped gateway's IntelligentMeow_Adapter.item_Sn
        // (it was compared with the owner sid item_Sid, so index 0 was always used).
        size_i = shownGateway();
        if (msgs_gateway.get(size_i).getDevs() != null) {
            for (i = 0; i < msgs_gateway.get(size_i).getDevs().size(); i++) {
                // No separator comes before the first device; for three devices the rows are
                // header, device, separator, device, separator, device.
                if (fgbool) {
                    data = new IntelligentMeow_gateway_InfoTO();
                    data.setType(3);
                    Listdata.add(data);
                }
                data = new IntelligentMeow_gateway_InfoTO();
                // A missing or empty device name falls back to "智能设备", for the row and for the
                // map name below.
                String name = msgs_gateway.get(size_i).getDevs().get(i).getFbDevice().getName();
                name = TextUtils.isEmpty(name) ? "智能设备" : name;
                data.setTvIm_equipment_name(name);
                // An onoff value of 1 shows "已开"; any other value shows "已锁".
                data.setTvIm_equipment_body(msgs_gateway.get(size_i).getDevs().get(i).getFbDevice().getOnoff() == 1 ? "已开" : "已锁");
                data.setTvIm_equipment_picture(R.drawable.lock);
                data.setType(1);
                data.setTvIm_gateway_ownerSid(msgs_gateway.get(size_i).getOwnerSid());
                data.setTvIm_gateway_devs(msgs_gateway.get(size_i).getDevs());
                data.setTvIm_gateway_phone(msgs_gateway.get(size_i).getOwnerPhone());
                // The battery value is halved with integer division, for example "199" becomes 99,
                // shown as "99%". The entry is picked by the device index (it was the gateway
                // index) and is missing after a failed battery fetch.
                if (electric_List != null && i < electric_List.size()) {
                    int electric = Integer.parseInt(electric_List.get(i).get("value")) / 2;
                    data.setTvIm_equipment_electric(electric + "%");
                }
                Map<String, String> map = new HashMap<String, String>();
                map.put("id", "" + msgs_gateway.get(size_i).getDevs().get(i).getFbDevice().getDeviceUid());
                map.put("name", name);
                deviceUID.add(map);
                Listdata.add(data);
                fgbool = true;

            }

        }

        // A new adapter is set each time, so the log rows added later attach to this Listdata.
        mAdapter = new IntelligentMeow_gateway_Adapter(this, Listdata);
        mPullLoadMoreRecyclerView.setAdapter(mAdapter);
        mPullLoadMoreRecyclerView.setPushRefreshEnable(false);//关闭上拉加载更多
        // The log request only starts when devices exist; with none, the list stays at the single
        // header row.
        if (deviceUID.size() > 0) {
            mHandler.sendEmptyMessage(3);
        }
    }


    private void gatewayObtain() {  //获取网关设备
        // The request runs on a new thread, and results come back only as Handler messages, not as
        // direct view updates.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                IntelligentMeowApi api = ApiClient.create(IntelligentMeowApi.class);
                api.phoneFind(mHelper.getSid(), mUserHelper.getSid(), "", new HttpCallback<List<GatewayTo>>(getThisContext()) {
                    @Override
                    public void success(List<GatewayTo> msg, Response response) {
                        responses_gateway = response;
                        msgs_gateway = msg;
                        // A null or empty gateway list is reported like a failure (message 1), so
                        // the later steps, which index msgs_gateway, never start.
                        if (msg == null || msg.size() == 0) {
                            mHandler.sendEmptyMessage(1);
                        } else {
                            mHandler.sendEmptyMessage(0);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        mHandler.sendEmptyMessage(1);
                        super.failure(error);
                    }
                });
            }
        });
        thread.start();
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            // Any message, the failure toast included, ends the refresh indicator once a fetch has
            // started.
            if (!refresh) {
                refreshOrLoaderMoreComplete();
            }
            if (what == 0) {
                iniElectric();
            } else if (what == 1) {
                AndTools.showToast(IntelligentMeow_gateway_Activity.this, "获取数据失败");
            } else if (what == 2) {
                initDatas();
            } else if (what == 3) {
                iniLatelyRecord();
            } else if (what == 4) {
                // recordLast added the log header to Listdata before this message was sent, so the
                // header lands ahead of the log rows.
                Listdata.addAll(Listdata_Record);
                mAdapter.notifyDataSetChanged();
            }
        }
    };


    /**
     * Index of the gateway this screen shows (the tapped one), 0 when none matches.
     */
    private int shownGateway() {
        // The first gateway whose serial equals IntelligentMeow_Adapter.item_Sn wins, so duplicate
        // serials resolve to the lowest index.
        for (int i = 0; i < msgs_gateway.size(); i++) {
            if (msgs_gateway.get(i).getGatewaySn().equals(IntelligentMeow_Adapter.item_Sn)) {
                return i;
            }
        }
        return 0;
    }

    private void iniElectric() { //获取电量
        String devs = "";
        // The index is taken once here and captured by the request thread, so the battery request
        // uses this gateway's serial.
        final int gateway = shownGateway();
        if (msgs_gateway != null && msgs_gateway.get(gateway).getDevs() != null) {
            // Builds a comma-separated id list of the shown gateway's devices (it was always the
            // first gateway's), for example "11,12,13".
            for (int j = 0; j < msgs_gateway.get(gateway).getDevs().size(); j++) {
                if (j == 0) {
                    devs = "" + msgs_gateway.get(gateway).getDevs().get(j).getFbDevice().getDeviceUid();
                } else {
                    devs = devs + "," + msgs_gateway.get(gateway).getDevs().get(j).getFbDevice().getDeviceUid();
                }
            }
        }
        // With no devices the id list stays empty, but the battery request is still sent.
        final String finalDevs = devs;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                IntelligentMeowApi api = ApiClient.create(IntelligentMeowApi.class);
                api.phoneDeviceBattery(msgs_gateway.get(gateway).getGatewaySn(), finalDevs, new HttpCallback<List<Map<String, String>>>(getThisContext()) {
                    @Override
                    public void success(List<Map<String, String>> msg, Response response) {
                        electric_List = msg;
                        // Success and failure both go on to build the device rows; only success
                        // replaces electric_List.
                        mHandler.sendEmptyMessage(2);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        mHandler.sendEmptyMessage(2);
                        super.failure(error);
                    }
                });
            }
        });
        thread.start();
    }

    private void iniLatelyRecord() {//获取最近记录
        // Cleared first so a reload does not repeat the previous log rows.
        Listdata_Record.clear();

        String lastString = "";
        // Joins the device uids with commas, in the same format as the battery request, for
        // example "11,12".
        for (int i = 0; i < deviceUID.size(); i++) {
            if (i == 0) {
                lastString = lastString + deviceUID.get(i).get("id");
            } else {
                lastString = lastString + "," + deviceUID.get(i).get("id");

            }
        }
        final String finalLastString = lastString;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                IntelligentMeowApi api = ApiClient.create(IntelligentMeowApi.class);
                api.phoneGetLastLog(finalLastString, new HttpCallback<List<FbGatewayLogsTo>>(getThisContext()) {
                    @Override
                    public void success(List<FbGatewayLogsTo> msg, Response response) {
                        recordLast(msg);
                        // recordLast runs before message 4 is sent, so Listdata_Record is complete
                        // when the Handler merges it.
                        mHandler.sendEmptyMessage(4);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // On failure Listdata_Record stays empty, so message 4 only redraws the
                        // device rows.
                        mHandler.sendEmptyMessage(4);
                        super.failure(error);
                    }
                });
            }
        });
        thread.start();
    }


    private void recordLast(List<FbGatewayLogsTo> msg) {
        // Record is updated on every successful fetch, and is 0 when the list is empty.
        Record = msg.size();
        // The "最近开门记录" header is added only when at least one log exists.
        if (msg.size() > 0) {
            IntelligentMeow_gateway_InfoTO data5 = new IntelligentMeow_gateway_InfoTO();
            data5.setTvIm_grouping_name("最近开门记录");
            data5.setType(0);
            Listdata.add(data5);
        }
        for (int i = 0; i < msg.size(); i++) {


            IntelligentMeow_gateway_InfoTO data6 = new IntelligentMeow_gateway_InfoTO();
            // Each mismatch sets the default "智能设备", and the first device id equal to the log's
            // bind id overwrites it and stops the loop; with deviceUID empty, the name stays
            // unset.
            for (int j = 0; j < deviceUID.size(); j++) {
                if (deviceUID.get(j).get("id").equals(msg.get(i).getBindId())) {
                    data6.setTvIm_record_name(deviceUID.get(j).get("name"));
                    break;
                } else  {
                        data6.setTvIm_record_name("智能设备");
                }
            }

            // The log's push string is shown as the record's user field.
            data6.setTvIm_record_userid(msg.get(i).getPushstring());
            // The log's createdOn is shown with the pattern yyyy-MM-dd HH:mm:ss, formatted with
            // the China locale.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            String dateString = sdf.format(msg.get(i).getCreatedOn());
            data6.setTvIm_record_time(dateString);
            data6.setType(2);
            Listdata_Record.add(data6);

        }

    }


}
