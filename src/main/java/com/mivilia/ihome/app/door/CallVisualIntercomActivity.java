package com.mivilia.ihome.app.door;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.doormaster.vphone.config.DMCallState;
import com.doormaster.vphone.inter.DMModelCallBack;
import com.doormaster.vphone.inter.DMVPhoneModel;
import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.DoorControllerApi;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.home.MainActivity;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.module.door.DmDeviceLogParam;
import com.mivilia.ihome.module.door.DmDeviceLogTo;
import com.mivilia.ihome.module.door.DmDeviceLogType;
import com.mivilia.ihome.module.owner.OwnerHouseTo;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Incoming-call screen for the visual intercom. It logs the call to the server and closes when the
 * call ends, fails or is declined.
 */
public class CallVisualIntercomActivity extends BaseActivity {
    private LinearLayout leftButton;
    private LinearLayout rightButton;
    private TextView textContent;

    private String displayName;

    /**
     * Only Error and CallEnd close the screen. Connected, OutgoingRinging and StreamsRunning leave
     * it as it is.
     */
    private DMModelCallBack.DMCallStateListener callStateListener = new DMModelCallBack.DMCallStateListener() {
        @Override
        public void callState(DMCallState curState, String message) {
            if (curState == DMCallState.Connected) {

            } else if (curState == DMCallState.OutgoingRinging
                    || curState == DMCallState.StreamsRunning) {

            } else if (curState == DMCallState.Error) {
                //拨号失败
                CallDestroy();
            } else if (curState == DMCallState.CallEnd) {
                //通话结束
                CallDestroy();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // displayName must be read before CallAdd, because CallAdd sends it as the device name in
        // the log.
        displayName = DMVPhoneModel.getDisplayName(this);
        // The incoming call is logged before the layout is set. No log is sent when no device is
        // connected or when its serial or name is empty.
        CallAdd("CALL_IN");

        setContentView(R.layout.activity_call_visual_intercom);
        findById();
        initData();
    }

    private void findById() {
        textContent = (TextView) findViewById(R.id.text_content);
        leftButton = (LinearLayout) findViewById(R.id.left_button);
        rightButton = (LinearLayout) findViewById(R.id.right_button);
    }

    private void initData() {
        textContent.setText(displayName);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AndTools.showToast(getThisContext(), "拒绝接听");
                decline();
            }
        });
        // Answering passes control to VisualIntercomActivity with "Push" set to "1", then closes
        // this screen without going through CallDestroy.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getThisContext(), VisualIntercomActivity.class);
                intent.putExtra("Push", "1");
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Order: refuse the call, log HANG_OFF, then leave the screen.
     */
    private void decline() {
        DMVPhoneModel.refuseCall();
        CallAdd("HANG_OFF");

        CallDestroy();
    }

    @Override
    protected void onResume() {
        // The listener is added on every resume, so call state changes reach this screen while it
        // is shown.
        DMVPhoneModel.onVideoResume();
        DMVPhoneModel.removeCallStateListener(callStateListener);
        DMVPhoneModel.addCallStateListener(callStateListener);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        DMVPhoneModel.removeCallStateListener(callStateListener);
        super.onDestroy();
    }

    /**
     * If MainActivity is already running, finishing returns to it. Otherwise MainActivity is
     * started first, so closing the call screen still leaves a screen. FLAG_ACTIVITY_SINGLE_TOP
     * reuses MainActivity if it is already on top.
     */
    private void CallDestroy() {
        if (MainActivity.runningState) {
            finish();
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Sends one device log entry of the named type. str is expected to be CALL_IN, CALL_OUT,
     * HANG_OFF or OPEN_DOOR; any other value leaves the log type unset.
     */
    private void CallAdd(String str) {
        DoorControllerApi api = com.mivilia.common.api.ApiClient.create(DoorControllerApi.class);
        DmDeviceLogParam data = new DmDeviceLogParam();
        if (null == DMVPhoneModel.getCurConnDevice() || DMVPhoneModel.getCurConnDevice().dev_sn.equals("") || DMVPhoneModel.getCurConnDevice().dev_name.equals("")) {
            return;
        }
        data.setApartmentSid(mHelper.getSid());
        data.setOwnerSid(mUserHelper.getSid());
        data.setDeviceSid(DMVPhoneModel.getCurConnDevice().dev_sn + "");
        data.setDeviceName(displayName);
        List<OwnerHouseTo> houseInfoList = null;
        if (mUserHelper != null) {
            houseInfoList = mUserHelper.getUserInfoTo().getHouseList();
        }
        if (houseInfoList != null) {
            // The room number comes from the first of the owner's houses that belongs to the
            // current apartment. With no match it stays unset.
            for (OwnerHouseTo house : houseInfoList) {
                if (TextUtils.equals(house.getApartmentSid(), mHelper.getSid())) {
                    data.setRoomNo(house.getRoomNo());
                    break;
                }
            }
        }
        if (str.equals("CALL_IN")) {
            data.setLogType(DmDeviceLogType.CALL_IN);
        } else if (str.equals("CALL_OUT")) {
            data.setLogType(DmDeviceLogType.CALL_OUT);
        } else if (str.equals("HANG_OFF")) {
            data.setLogType(DmDeviceLogType.HANG_OFF);
        } else if (str.equals("OPEN_DOOR")) {
            data.setLogType(DmDeviceLogType.OPEN_DOOR);
        }
        api.findDeviceLogsAdd(data, new HttpCallback<DmDeviceLogTo>(getThisContext()) {
            @Override
            public void success(DmDeviceLogTo maps, Response response) {
                if (response.getStatus() == 200) {
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
            }
        });
    }
}
