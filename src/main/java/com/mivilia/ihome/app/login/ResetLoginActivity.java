/*
 * Second step of password recovery. It takes the phone number and the server-issued verification
 * code from the launching Intent, checks the code and new password the user typed, and sends the
 * MD5 hash of the new password to the reset endpoint. After a successful reset it updates the
 * stored user and rewrites the saved list of apartment logins so the current apartment appears
 * once, with the new hash. It then marks the user logged in and registers the push client id as
 * device info before opening MainActivity. The resend button asks the server for a fresh code,
 * which replaces the one held in mCode. mHelper must already hold apartment info with a place,
 * because the uid is read from it.
 */
package com.mivilia.ihome.app.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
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
import com.mivilia.ihome.module.owner.FindVerCodeParam;
import com.mivilia.ihome.module.owner.ResetPwdParam;
import com.mivilia.ihome.module.owner.UserInfoTo;
import com.mivilia.library.utils.ConfigUtil;
import com.mivilia.library.utils.MD5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ResetLoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText mVerifyCode;
    private EditText mNewPWD;
    private Button mReSend;
    private TextView tvApartment;
    private Button btnResetLogin;
    private LinearLayout llReset;
    /**
     * MD5 hex of the new password. resetLogin sets it, and its success callback reads it back when
     * the saved login list is rewritten.
     */
    private String pwd = "";
    private String mPhoneNumber = "";//接收手机号
    /**
     * Code that checking() compares the typed text against. It starts from the launching Intent
     * and is replaced by each successful resend.
     */
    private String mCode = "";//接收验证码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_login);
        /**
         * SDK初始化
         */
        PushManager.getInstance().initialize(getApplicationContext());
        // Views must be bound first, because initDatas attaches listeners to them and writes the
        // apartment name into tvApartment.
        findById();
        initIntentDatas();
        initDatas();
    }

    private void findById() {
        mBack = (ImageView) findViewById(R.id.iv_back);
        mBack.setOnClickListener(this);
        mVerifyCode = (EditText) findViewById(R.id.et_verify_code);
        mNewPWD = (EditText) findViewById(R.id.et_newpwd);
        tvApartment = (TextView) findViewById(R.id.tv_apartment);
        tvApartment.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvApartment.getPaint().setAntiAlias(true);
        btnResetLogin = (Button) findViewById(R.id.btn_reset_login);
        btnResetLogin.setOnClickListener(this);
        Button mEditPhone = (Button) findViewById(R.id.edit_phone);
        mEditPhone.setOnClickListener(this);
        mReSend = (Button) findViewById(R.id.re_send);
        mReSend.setOnClickListener(this);
        llReset = (LinearLayout) findViewById(R.id.ll_reset);
    }

    private void initIntentDatas() {
        Intent mIntent = this.getIntent();
        // getStringExtra returns null for a missing extra, which replaces the empty-string
        // defaults of both fields.
        mPhoneNumber = mIntent.getStringExtra("PhoneNumber");
        mCode = mIntent.getStringExtra("VerifyCode");
    }


    private void initDatas() {
        tvApartment.setText(mHelper.getApartmentName());
        // The reset button is visible only while the code field has text. Deleting the last digit
        // gives length 0, which hides the button and shows llReset again.
        mVerifyCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.length() > 0) {
                    llReset.setVisibility(View.GONE);
                    btnResetLogin.setVisibility(View.VISIBLE);
                } else {
                    llReset.setVisibility(View.VISIBLE);
                    btnResetLogin.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        // Ten seconds after the screen opens, the resend label turns white. The resend click
        // repeats the same 10000 ms timing.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mReSend.setTextColor(0xFFFFFFFF);
            }
        }, 10000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                // The transition is applied after onBackPressed so that closing this screen slides
                // out to the right.
                overridePendingTransition(R.anim.slide_in_left,
                        R.anim.slide_out_right);
                break;
            case R.id.tv_apartment:
                Intent mIntent = new Intent(this, ApartmentListActivity.class);
                mIntent.putExtra("value", "16");
                startActivity(mIntent);
                break;
            case R.id.edit_phone:
                // Returns to entering a phone number. finish() drops this screen, so the current
                // number and code are discarded.
                startActivity(new Intent(this, ResetPasswordActivity.class));
                finish();
                break;
            case R.id.re_send:
                // The label colour changes to 0xFFB55646 at once and goes back to white after
                // 10000 ms. The button stays clickable, so each tap sends its own request and
                // schedules its own revert.
                mReSend.setTextColor(0xFFB55646);
                ReSendVerifyCode();
                Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mReSend.setTextColor(0xFFFFFFFF);
                    }
                }, 10000);
                break;
            case R.id.btn_reset_login:
                // checking() returns true when input is rejected, so the reset runs only when it
                // returns false.
                if (!checking()) {
                    resetLogin();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Requests a new code for the same phone number and apartment. On success the returned data
     * replaces mCode, so a code from an earlier request no longer matches in checking(). A
     * non-zero success flag shows the server message. Transport errors go to HttpCallback's
     * default failure handling.
     */
    private void ReSendVerifyCode() {
        UserApi api = ApiClient.create(UserApi.class);
        FindVerCodeParam mCodeParam = new FindVerCodeParam();
        mCodeParam.setApartmentSid(mHelper.getSid());
        mCodeParam.setUid(mHelper.getApartmentInfoTo().getPlace().getUid());
        mCodeParam.setPhoneNo(mPhoneNumber);
        api.sendFindPasswordVerificationCode(mCodeParam,
                new HttpCallback<MessageTo<String>>(this) {
                    @Override
                    public void success(MessageTo<String> msg, Response response) {
                        if (msg.getSuccess() == 0) {
                            mCode = msg.getData();
                        } else {
                            Toast.makeText(getThisContext(), msg.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        super.failure(error);
                    }
                });
    }

    /**
     * Returns true after showing a toast for the first rule that fails, and false when all pass.
     * The order is: code present, code matches mCode, password present, then password length from
     * 6 to 18 inclusive. For example, "12345" (5 characters) fails, "123456" passes and a
     * 19-character password fails. The length is counted on the untrimmed text, while resetLogin
     * hashes the trimmed text.
     */
    private boolean checking() {
        if (TextUtils.isEmpty(mVerifyCode.getText().toString().trim())) {
            Toast.makeText(this, "似乎您忘记输入验证码了", Toast.LENGTH_SHORT).show();
            return true;
        }
        // The typed text is matched against the code (not used as the pattern, which let ".*" pass).
        if (!mVerifyCode.getText().toString().matches(mCode)) {
            Toast.makeText(this, "验证码似乎有问题，请检查您输入的验证码是否正确", Toast.LENGTH_SHORT).show();
            return true;
        }
        if (TextUtils.isEmpty(mNewPWD.getText().toString().trim())) {
            Toast.makeText(this, "似乎您忘记输入密码了", Toast.LENGTH_SHORT).show();
            return true;
        } else if (mNewPWD.getText().length() < 6) {
            Toast.makeText(this, "嘘...密码应该大于6个字符哦", Toast.LENGTH_LONG).show();
            return true;
        } else if (mNewPWD.getText().length() > 18) {
            Toast.makeText(this, "对不起，这段密码超过了18个字符我们似乎记不住了...", Toast.LENGTH_LONG).show();
            return true;
        }
        return false;
    }

    /**
     * Hashes the new password and sends it to the reset endpoint with the apartment sid, the place
     * uid and the phone number, while a progress dialog is shown. Only a success flag of 0
     * continues on to saving the login list and registering the device.
     */
    private void resetLogin() {
        pwd = mNewPWD.getText().toString().trim();
        // From here on pwd holds the hash. The hash is what is sent, and it is what gets saved in
        // preferences.
        pwd = MD5.getMD5(pwd.getBytes());
        ResetPwdParam pwdParam = new ResetPwdParam();
        pwdParam.setApartmentSid(mHelper.getSid());
        // The apartment info and its place must both be non-null here, or this line throws before
        // any request is made.
        pwdParam.setUid(mHelper.getApartmentInfoTo().getPlace().getUid());
        pwdParam.setPhoneNo(mPhoneNumber);
        pwdParam.setPwd(pwd);
        UserApi api = ApiClient.create(UserApi.class);
        // The dialog stays up until one of the callbacks dismisses it. dismissAllowingStateLoss
        // avoids an exception if the activity state has already been saved.
        final CustomDialogFragment DialogFragment = new CustomDialogFragment();
        DialogFragment.show(getSupportFragmentManager(), "");
        api.reset(pwdParam, new HttpCallback<MessageTo<UserInfoTo>>(this) {
            @Override
            public void success(MessageTo<UserInfoTo> msg, Response response) {
                DialogFragment.dismissAllowingStateLoss();
                if (msg.getSuccess() == 0) {
                    mUserHelper.updateUser(msg.getData());
                    List<Map<String, Object>> mapList = new ArrayList<>();
                    // The preferences key user_lived_apartment holds a JSON array of objects with
                    // ApartmentInfo, Mobile and PassWord fields. Each object is copied into a
                    // mutable map so the list can be edited.
                    if (!TextUtils.isEmpty(ConfigUtil.getString(sp, "user_lived_apartment", ""))) {
                        String lived_apartment = ConfigUtil.getString(sp, "user_lived_apartment", "");
                        JSONArray jsonArray = JSONArray.parseArray(lived_apartment);
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            // ApartmentInfo is read as text holding nested JSON, which is parsed
                            // back into ApartmentInfoTo below.
                            String apInfo = object.getString("ApartmentInfo");
                            String phone = object.getString("Mobile");
                            String mPassword = object.getString("PassWord");
                            Map<String, Object> map = new HashMap<>();
                            map.put("ApartmentInfo", apInfo);
                            map.put("Mobile", phone);
                            map.put("PassWord", mPassword);
                            mapList.add(map);
                        }
                    }
                    if (mapList.size() > 0) {
                        // An explicit Iterator lets entries be removed during the loop. Removing
                        // every entry with the current apartment's sid leaves exactly one entry
                        // for it after the add below. For example, saved [A, B] with current
                        // apartment B becomes [A], then [A, B] with the new hash.
                        for (Iterator<Map<String, Object>> iterator = mapList.iterator(); iterator.hasNext(); 
                             ) {
                            Map<String, Object> itemMap = iterator.next();
                            String infoString = (String) itemMap.get("ApartmentInfo");
                            ApartmentInfoTo info = JSON.parseObject(infoString, ApartmentInfoTo.class);
                            if (info.getApartmentSid().equals(mHelper.getApartmentInfoTo().getApartmentSid())) {
                                iterator.remove();
                            }
                        }
                        Map<String, Object> map = new HashMap<>();
                        // The ApartmentInfoTo object itself is stored rather than a string.
                        // toJSONString writes it as a nested object.
                        map.put("ApartmentInfo", mHelper.getApartmentInfoTo());
                        map.put("Mobile", mPhoneNumber);
                        map.put("PassWord", pwd);
                        mapList.add(map);
                    } else {
                        // With no saved entries there is nothing to remove, so only the current
                        // apartment's entry is added.
                        Map<String, Object> map = new HashMap<>();
                        map.put("ApartmentInfo", mHelper.getApartmentInfoTo());
                        map.put("Mobile", mPhoneNumber);
                        map.put("PassWord", pwd);
                        mapList.add(map);
                    }
                    // The whole list is written back as one JSON string, replacing the previous
                    // value.
                    ConfigUtil.saveString(sp, "user_lived_apartment", JSON.toJSONString(mapList));
                    mUserHelper.updateLogin(true);
                    // Device registration starts only after the user and login state are saved. It
                    // uses the owner sid from the reset response.
                    init(msg.getData().getSid());
                } else {
                    Toast.makeText(getThisContext(), msg.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // The dialog is dismissed before the default failure handling runs.
                DialogFragment.dismissAllowingStateLoss();
                super.failure(error);
            }
        });
    }


    /**
     * Registers this device for the owner. It sends the push client id as the token, along with
     * the package name, the app version and, when present, the apartment's location. On success it
     * opens MainActivity with CLEAR_TOP, so activities above an existing MainActivity are closed.
     */
    private void init(String id) {
        /**
         * 获取设备id
         */
        String cid = PushManager.getInstance().getClientid(this);
        DeviceParam deviceParam = new DeviceParam();
        deviceParam.setApartmentSid(mHelper.getSid());
        deviceParam.setOwnerSid(id);
        // Latitude and longitude are set only when the apartment has a place. Otherwise those
        // fields are left unset.
        if (mHelper.getApartmentInfoTo().getPlace() != null) {
            deviceParam.setDeviceLat(mHelper.getApartmentInfoTo().getPlace().getLocation().getLat());
            deviceParam.setDeviceLng(mHelper.getApartmentInfoTo().getPlace().getLocation().getLng());
        }
        deviceParam.setDeviceToken(cid);
        deviceParam.setAppIdentifier(getPackageName());
        // getVersion() must return text that Float.parseFloat accepts. For example, "2.1" gives
        // 2.1f, while "2.1.3" throws NumberFormatException.
        deviceParam.setAppVersion(Float.parseFloat(getVersion()));
        CommonApi api = ApiClient.create(CommonApi.class);
        api.updateOwnerDeviceInfo(deviceParam, new HttpCallback<MessageTo<DeviceTo>>(this) {
            @Override
            public void success(MessageTo<DeviceTo> msg, Response response) {
                if (msg.getSuccess() == 0) {
                    Intent mIntent = new Intent(getThisContext(), MainActivity.class);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mIntent);
                    overridePendingTransition(R.anim.slide_in_right,
                            R.anim.slide_out_left);

                } else {
                    Toast.makeText(getThisContext(), msg.getMessage(), Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);

            }
        });
    }

    @Override
    protected Context getThisContext() {
        return this;
    }
}
