/*
 * Completes registration as the last of three screens. It takes the phone number and hashed
 * password forwarded by RegisterTwoActivity and collects a nickname, a building and room number,
 * and a host or tenant choice. It posts these, with the apartment held in mHelper, to
 * UserApi.register. On a success code of 0 it stores the returned user, records the apartment and
 * credentials under the user_lived_apartment config key, marks the user logged in, uploads the
 * push client id as device info and opens MainActivity. checking() must pass before nextStep()
 * sends anything, and a progress dialog covers the request until either callback closes it.
 */
package com.mivilia.ihome.app.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.igexin.sdk.PushManager;
import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.CommonApi;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.UserApi;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.home.MainActivity;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.position.ApartmentListActivity;
import com.mivilia.ihome.app.util.CustomDialogFragment;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.apartment.ApartmentInfoTo;
import com.mivilia.ihome.module.common.DeviceParam;
import com.mivilia.ihome.module.common.DeviceTo;
import com.mivilia.ihome.module.owner.RegisterParam;
import com.mivilia.ihome.module.owner.UserInfoTo;
import com.mivilia.library.utils.ConfigUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class RegisterLoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText etNickName;
    private EditText etBuildingNO;
    private EditText etRoom;
    private TextView tvApartment;
    private ImageButton btnHost;
    private ImageButton btnTenant;

    /**
     * Sent unchanged as the RegisterParam type; it stays 0 unless the tenant button is tapped.
     */
    private int type = 0;//默认是0，房东，1，租客

    /**
     * Taken from mHelper once in initDatas. Its place becomes the registration location, and the
     * whole object is stored in the saved apartment record.
     */
    private ApartmentInfoTo apartmentInfoTo;
    private String mPassWord = "";
    private String mPhoneNumber = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_login);

        // 初始化Push配置
        PushManager.getInstance().initialize(getApplicationContext());
        // findById must run first because initDatas writes into tvApartment, which is null until
        // it is looked up.
        findById();
        getIntentData();
        initDatas();
    }

    private void getIntentData() {
        // getStringExtra returns null when an extra is missing, which replaces the empty-string
        // defaults. Both values are passed as they are to RegisterParam and to the saved record.
        mPassWord = getIntent().getStringExtra("PassWord");
        mPhoneNumber = getIntent().getStringExtra("PhoneNumber");
    }

    private void findById() {
        mBack = (ImageView) findViewById(R.id.iv_back);
        mBack.setOnClickListener(this);

        tvApartment = (TextView) findViewById(R.id.tv_apartment);
        // setFlags replaces all paint flags with only the underline flag, so anti-aliasing has to
        // be switched on after it rather than before.
        tvApartment.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvApartment.getPaint().setAntiAlias(true);//抗锯齿
        etBuildingNO = (EditText) findViewById(R.id.et_building_no);
        etRoom = (EditText) findViewById(R.id.et_room);
        btnHost = (ImageButton) findViewById(R.id.btn_host);
        btnHost.setOnClickListener(this);
        btnTenant = (ImageButton) findViewById(R.id.btn_tenant);
        btnTenant.setOnClickListener(this);
        Button btnNextStep = (Button) findViewById(R.id.btn_nextStep);
        btnNextStep.setOnClickListener(this);
        etNickName = (EditText) findViewById(R.id.et_nickname);
    }

    private void initDatas() {
        //根据小区搜索，名字必须显示
        apartmentInfoTo = mHelper.getApartmentInfoTo();
        tvApartment.setText(mHelper.getApartmentName());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            case R.id.tv_apartment:
                Intent intent = new Intent(this, ApartmentListActivity.class);
                intent.putExtra("value", "14");
                startActivity(intent);
                break;
            case R.id.btn_host:
                // Selecting host or tenant puts the pressed image on the chosen button and the
                // plain image on the other, then sets type; the last tap wins.
                btnHost.setImageResource(R.drawable.select_host_press_ic);
                btnHost.setBackgroundResource(R.drawable.select_host_ic);
                btnTenant.setImageResource(R.drawable.select_tenant);
                type = 0;
                break;
            case R.id.btn_tenant:
                btnTenant.setImageResource(R.drawable.select_host_press_ic);
                btnTenant.setBackgroundResource(R.drawable.select_host_ic);
                btnHost.setImageResource(R.drawable.select_tenant);
                type = 1;
                break;
            case R.id.btn_nextStep:
                // checking() returns true when something is missing, so only a false result sends
                // the request.
                if (!checking()) {
                    nextStep();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stops at the first problem: an empty nickname is reported before the door number, and an
     * empty building or room field rejects the input. Returns false only when all three fields
     * have text.
     */
    private boolean checking() {
        boolean flag = true;

        if (TextUtils.isEmpty(etNickName.getText())) {
            Toast.makeText(this, "似乎您忘记输入昵称了", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(etBuildingNO.getText()) || TextUtils.isEmpty(etRoom.getText())) {
            Toast.makeText(this, "门牌号似乎有问题，请检查您输入的门牌号是否正确", Toast.LENGTH_SHORT).show();
        } else {
            flag = false;
        }

        return flag;
    }

    private void nextStep() {
        // The door number is built as building-room, so building "3" and room "1202" are sent as
        // "3-1202". The location comes from the apartmentInfoTo captured at start-up, which must
        // be non-null here.
        RegisterParam param = new RegisterParam();
        //获取绑定的手机号
        param.setMobileNo(mPhoneNumber);
        //获取输入的门牌号
        param.setNo(etBuildingNO.getText().toString() + "-" + etRoom.getText().toString());
        //获取输入的昵称
        param.setNickname(etNickName.getText().toString());
        param.setPwd(mPassWord);
        //获取选择的小区
        param.setApartmentSid(mHelper.getSid());
        //获取选择的类型
        param.setType(type);
        //设置位置，为之前定位的位置
        param.setPlaceTo(apartmentInfoTo.getPlace());

        UserApi api = ApiClient.create(UserApi.class);
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        // The dialog is shown before the call and dismissed first thing in both success and
        // failure. dismissAllowingStateLoss avoids an exception if the activity's state has
        // already been saved.
        dialogFragment.show(getSupportFragmentManager(), "");
        api.register(param, new HttpCallback<MessageTo<UserInfoTo>>(this) {
            @Override
            public void success(MessageTo<UserInfoTo> msg, Response response) {
                dialogFragment.dismissAllowingStateLoss();
                // A success value of 0 means registration succeeded. Any other value shows the
                // server's message and leaves the user on this screen to retry.
                if (msg.getSuccess() == 0) {
                    //如果注册成功，设置小区的Sid
                    mHelper.getApartmentInfoTo().setApartmentSid(msg.getData().getApartmentSid());
                    //保存用户登录信息
                    mUserHelper.updateUser(msg.getData());
                    // The apartment, mobile number and hashed password are written as a JSON list
                    // holding this single map under user_lived_apartment.
                    Map<String, Object> map = new HashMap<>();
                    map.put("ApartmentInfo", apartmentInfoTo);
                    map.put("Mobile", mPhoneNumber);
                    map.put("PassWord", mPassWord);

                    List<Map<String, Object>> mapList = new ArrayList<>();
                    mapList.add(map);

                    ConfigUtil.saveString("user_lived_apartment", JSON.toJSONString(mapList));
                    //更改登录状态
                    mUserHelper.updateLogin(true);
                    //上传PushId
                    String clientId = PushManager.getInstance().getClientid(getThisContext());
                    // The device upload is skipped when the push SDK has no client id yet.
                    // Otherwise it runs asynchronously, and MainActivity opens without waiting for
                    // it.
                    if (!TextUtils.isEmpty(clientId)) {
                        uploadDevice(msg.getData().getSid(), clientId);
                    }

                    Intent intent = new Intent(getThisContext(), MainActivity.class);
                    // If a MainActivity is already in the task, CLEAR_TOP closes the activities
                    // above it, including these registration screens.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } else {
                    Toast.makeText(getThisContext(), msg.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                dialogFragment.dismissAllowingStateLoss();
                // The error goes on to HttpCallback's own failure handling only after the dialog
                // is closed.
                super.failure(error);
            }
        });
    }

    /**
     * Anonymous callbacks call this method because inside them this refers to the callback object,
     * not the activity.
     */
    @Override
    protected Context getThisContext() {
        return this;
    }

    /**
     * Sends the push client id as the device token, together with the owner sid, apartment sid,
     * coordinates, platform, app version and package name. Latitude and longitude are set only
     * when the apartment has both a place and a location. getVersion() must return text that
     * parses as a float; for example, "2.1" becomes 2.1f. The empty success handler ignores the
     * reply.
     */
    private void uploadDevice(String userId, String clientId) {
        DeviceParam deviceParam = new DeviceParam();
        deviceParam.setApartmentSid(mHelper.getSid());
        deviceParam.setOwnerSid(userId);
        ApartmentInfoTo info = mHelper.getApartmentInfoTo();
        if (info.getPlace() != null && info.getPlace().getLocation() != null) {
            deviceParam.setDeviceLat(info.getPlace().getLocation().getLat());
            deviceParam.setDeviceLng(info.getPlace().getLocation().getLng());
        }
        deviceParam.setDeviceToken(clientId);
        deviceParam.setDeviceType("android");
        deviceParam.setAppVersion(Float.parseFloat(getVersion()));
        deviceParam.setAppIdentifier(getPackageName());


        CommonApi commonApi = ApiClient.create(CommonApi.class);
        commonApi.updateOwnerDeviceInfo(deviceParam, new HttpCallback<MessageTo<DeviceTo>>(this) {
            @Override
            public void success(MessageTo<DeviceTo> messageTo, Response response) {
            }
        });
    }
}
