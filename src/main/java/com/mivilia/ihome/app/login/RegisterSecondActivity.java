/*
 * Second registration screen where the user picks an apartment complex, enters or picks a room,
 * chooses owner or tenant, and submits the binding to the server. On start the activity adds
 * itself to Constant.activityArrayList and asks for location and storage permissions. On a
 * location fix it preselects the first nearby complex unless the user already picked one. The
 * complex's room tag switches between free-text building and room fields and a room picker, and
 * Enabled recomputes whether Next is allowed from flags that the text watchers and role buttons
 * set. Submitting through nextStep, or scanning a code through CaptureActivity, either returns
 * RESULT_OK to a caller that passed extra value 1 or opens MainActivity and finishes every tracked
 * activity.
 */
package com.mivilia.ihome.app.login;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivilia.common.api.ApartmentApi;
import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.UserApi;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.constant.Constant;
import com.mivilia.ihome.app.home.MainActivity;
import com.mivilia.ihome.app.scan.CaptureActivity;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.app.util.CustomDialogFragment;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.apartment.ApartmentInfoTo;
import com.mivilia.ihome.module.owner.OwnerHouseParam;
import com.mivilia.ihome.module.owner.OwnerHouseTo;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements ILocationChanged so LocationLngLat can deliver fixes to changeLocation; clicks on
 * every wired view go through the single onClick switch.
 */
public class RegisterSecondActivity extends BaseActivity implements View.OnClickListener, LocationLngLat.ILocationChanged {
    //是否处于当前活动状态
    private boolean mCurrentActivity;

    private LinearLayout mLayoutBuildingRoom;
    private AppCompatTextView mTextApartmentName;
    private AppCompatTextView mTextRoomNo;
    private AppCompatTextView mBtnHost;
    private AppCompatTextView mBtnTenant;
    private AppCompatButton mBtnNextStep;
    private AppCompatEditText mEditBuilding;
    private AppCompatEditText mEditRoom;
    private AppCompatTextView mVerifyCodeEnter;


    /**
     * Sent as the owner category in nextStep; -1 means no role chosen yet and blocks submission in
     * onClick and in the room-picker result. updateApartmentInfo does not reset it.
     */
    private int userType = -1;//户主 0 1租户
    /**
     * Complex chosen in SearchApartmentActivity or taken from the location lookup; its roomTag
     * decides the input mode, and its sid is sent by nextStep and passed to SelectHouseNoActivity.
     */
    private ApartmentInfoTo apartmentInfoTo = null;

    //显示提示
    private CustomDialogFragment dialogFragment = null;

    //判断栋室的号码是否为空
    private boolean textbool = false;
    /**
     * True when the building field holds a non-space character; together with textshi_bool it
     * gates Next in free-text mode.
     */
    private boolean textzhuang_bool = false;
    private boolean textshi_bool = false;
    //判断角色
    private boolean button_bool = false;
    /**
     * Becomes true once the user picks a complex by hand; after that, location results no longer
     * replace the choice, and each new complex resets the look of the role buttons.
     */
    private boolean con = false;
    /**
     * True when the current complex uses free-text building and room fields (roomTag 0), false for
     * the room picker (roomTag 1); Enabled branches on it.
     */
    private boolean inputChoice = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_second);
        // Tracked so that a successful binding can finish the whole registration stack;
        // onBackPressed hands it to Constant.removeThisActivity.
        Constant.activityArrayList.add(this);

        mCurrentActivity = true;

        //设置ToolBar
        setToolBar();

        //定位
        initLocation();

        //初始化View
        initView();
    }

    @SuppressLint("RestrictedApi")
    private void setToolBar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setNavigationIcon(R.drawable.btn_back_v3);
        mToolbar.setTitle("");
        ((TextView) (findViewById(R.id.text_title))).setText("我住在");
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Registers for location only when all four permissions are already granted. Otherwise, on
     * Android 6.0 and later, it requests them with code 1 and waits for
     * onRequestPermissionsResult; below that level nothing is requested and no listener is set.
     */
    private void initLocation() {
        if (ActivityCompat.checkSelfPermission(getThisContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getThisContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getThisContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getThisContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            LocationLngLat.getInstance(getApplicationContext()).setiLocationChanged(this);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        //定位
        if (requestCode == 1) {
            // Registers the listener whatever the grant results are. The camera request in onClick
            // also uses code 1, so its result reaches this branch too.
            LocationLngLat.getInstance(getApplicationContext()).setiLocationChanged(this);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Looks up the views and wires click handling; the three text watchers keep the input flags
     * current and call Enabled on every change.
     */
    private void initView() {
        mTextApartmentName = (AppCompatTextView) findViewById(R.id.text_apartment);
        mTextApartmentName.setOnClickListener(this);

        mLayoutBuildingRoom = (LinearLayout) findViewById(R.id.layout_building_room);
        mTextRoomNo = (AppCompatTextView) findViewById(R.id.text_room_no);
        mTextRoomNo.setOnClickListener(this);

        mBtnHost = (AppCompatTextView) findViewById(R.id.btn_host);
        mBtnTenant = (AppCompatTextView) findViewById(R.id.btn_tenant);
        mBtnHost.setOnClickListener(this);
        mBtnTenant.setOnClickListener(this);

        mBtnNextStep = (AppCompatButton) findViewById(R.id.btn_next_step);
        mBtnNextStep.setOnClickListener(this);

        mEditBuilding = (AppCompatEditText) findViewById(R.id.edit_building);
        mEditRoom = (AppCompatEditText) findViewById(R.id.edit_room);

        mVerifyCodeEnter = (AppCompatTextView) findViewById(R.id.text_verify_code_enter);
        mVerifyCodeEnter.setOnClickListener(this);
        mTextRoomNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both conditions test the same picker text; every change, including clearing it,
                // recomputes the Next state.
                if (s.length() > 0 && !mTextRoomNo.getText().toString().equals("")) {
                    textbool = true;
                    Enabled();
                } else {
                    textbool = false;
                    Enabled();

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        mEditBuilding.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Spaces are stripped before the emptiness check, so a building of only spaces,
                // for example "  ", leaves the flag false.
                if (s.length() > 0 && !mEditBuilding.getText().toString().replace(" ", "").equals("")) {
                    textzhuang_bool = true;
                    Enabled();
                } else {
                    textzhuang_bool = false;
                    Enabled();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEditRoom.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same space-stripping rule as the building field, feeding textshi_bool.
                if (s.length() > 0 && !mEditRoom.getText().toString().replace(" ", "").equals("")) {
                    textshi_bool = true;
                    Enabled();
                } else {
                    textshi_bool = false;
                    Enabled();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // After this, changeLocation ignores late fixes and starts no lookup.
        mCurrentActivity = false;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow behaves like the back key, including the tracked-list call in
            // onBackPressed.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.btn_next_step:
                // A role must be chosen first, even though the picker result can enable the button
                // on its own.
                if (userType == -1) {
                    AndTools.showToast(this, "选择用户类型");
                    break;
                }
                //设置绑定
                if (mTextRoomNo.getText().toString().equals("")) {
                    if (mEditBuilding.getText().toString().equals("")) {
                        AndTools.showToast(this, "请输入您的住房信息");
                    } else {
                        nextStep();
                    }
                } else {
                    nextStep();
                }
                break;
            case R.id.text_apartment://选择小区名字
                startActivityForResult(new Intent(this, SearchApartmentActivity.class), 0);
                break;
            case R.id.text_room_no:
                // The picker needs the complex sid, so a complex must be chosen first; its answer
                // arrives in onActivityResult as request code 1.
                if (apartmentInfoTo == null) {
                    AndTools.showToast(this.getThisContext(), "请选择小区");
                    return;
                }
                Intent intent = new Intent(this, SelectHouseNoActivity.class);
                intent.putExtra("apartmentSid", apartmentInfoTo.getApartmentSid());
                startActivityForResult(intent, 1);
                break;
            //选择户主
            case R.id.btn_host:
                // 0 marks an owner; the tapped button gets the filled background and white text,
                // and the other one the plain look.
                userType = 0;
                mBtnHost.setBackgroundResource(R.drawable.shape_radius_bg_01);
                mBtnTenant.setBackgroundResource(R.drawable.shape_radius_bg_02);
                mBtnHost.setTextColor(getResources().getColor(R.color.white));
                mBtnTenant.setTextColor(getResources().getColor(R.color.color_03));
                button_bool = true;
                Enabled();

                break;
            //选择租户
            case R.id.btn_tenant:
                // 1 marks a tenant, with the button styles swapped relative to the owner case.
                userType = 1;
                mBtnHost.setBackgroundResource(R.drawable.shape_radius_bg_02);
                mBtnTenant.setBackgroundResource(R.drawable.shape_radius_bg_01);
                mBtnHost.setTextColor(getResources().getColor(R.color.color_03));
                mBtnTenant.setTextColor(getResources().getColor(R.color.white));
                button_bool = true;
                Enabled();
                break;
            case R.id.text_verify_code_enter:
                // Without camera permission it asks for it, shows a toast and stops, so after
                // granting the user must tap again to open the scanner.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
                    AndTools.showToast(this, "无权限");
                    break;
                }
                // The scanner's answer arrives with code 101; execution then falls through to
                // default, which only breaks.
                startActivityForResult(new Intent(this, CaptureActivity.class), 101);
            default:
                break;
        }
    }

    /**
     * Builds the binding request from the current complex, the user sid and the role, shows a
     * progress dialog and calls UserApi.apply. apartmentInfoTo must already be set, because it is
     * dereferenced unchecked.
     */
    private void nextStep() {
        UserApi api = ApiClient.create(UserApi.class);
        OwnerHouseParam param = new OwnerHouseParam();
        param.setApartmentName(mTextApartmentName.getText().toString());
        param.setApartmentSid(apartmentInfoTo.getApartmentSid());
        param.setOwnerSid(mUserHelper.getSid());
        // For roomTag 0 the room number is joined from the fields and two string resources, for
        // example building "3" and room "201" give "3" + text_building + "201" + text_room; for
        // any other tag the picker text is sent as is.
        if (apartmentInfoTo.getRoomTag() == 0) {
            param.setRoomNo(mEditBuilding.getText().toString() + getString(R.string.text_building)
                    + mEditRoom.getText().toString() + getString(R.string.text_room));
        } else {
            param.setRoomNo(mTextRoomNo.getText().toString());
        }
        param.setOwnerCategory(userType);
        // A local dialog, separate from the location dialog field, dismissed in both success and
        // failure.
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "");
        api.apply(param, new HttpCallback<MessageTo<OwnerHouseTo>>(this) {
            @Override
            public void success(MessageTo<OwnerHouseTo> msg, Response response) {
                dialogFragment.dismissAllowingStateLoss();
                // A success code of 0 means the binding was accepted; any other code, or a null
                // message, shows the server message in a toast.
                if (msg != null && msg.getSuccess() == 0) {
                    // Extra value 1 means the screen was opened from the home page to add a house:
                    // the new house is appended to the cached list when that list exists, and the
                    // caller receives RESULT_OK.
                    if (getIntent().getIntExtra("value", 0) == 1) {//首页添加房屋
                        if (mUserHelper.getUserInfoTo() != null
                                && mUserHelper.getUserInfoTo().getHouseList() != null) {
                            mUserHelper.getUserInfoTo().getHouseList().add(msg.getData());
                        }
                        RegisterSecondActivity.this.setResult(RESULT_OK);
                        RegisterSecondActivity.this.finish();
                    } else {//注册后添加房屋
                        // In the registration flow the returned complex becomes the current one in
                        // mHelper, and the cached house list is replaced by a list holding only
                        // this house.
                        ApartmentInfoTo apartmentInfoTo = new ApartmentInfoTo();
                        apartmentInfoTo.setApartmentName(msg.getData().getApartmentName());
                        apartmentInfoTo.setApartmentSid(msg.getData().getApartmentSid());
                        mHelper.updateApartment(apartmentInfoTo);
                        List<OwnerHouseTo> houseToList = new ArrayList<>();
                        houseToList.add(msg.getData());
                        mUserHelper.getUserInfoTo().setHouseList(houseToList);
                        Intent intent = new Intent(getThisContext(), MainActivity.class);
                        // MainActivity is started before the tracked registration screens, this
                        // one included, are finished in the loop below.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        for (Activity activity : Constant.activityArrayList) {
                            activity.finish();
                        }
                    }
                } else {
                    AndTools.showToast(RegisterSecondActivity.this.getThisContext(), msg != null ? msg.getMessage() : null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                dialogFragment.dismissAllowingStateLoss();
                super.failure(error);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, so cancelling a picker or the scanner keeps
        // the previous state.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    //选择小区
                    apartmentInfoTo = (ApartmentInfoTo) data.getSerializableExtra("ApartmentInfoTo");
                    // Marks a manual choice, so later location results cannot override it and
                    // updateApartmentInfo resets the role buttons.
                    con = true;
                    updateApartmentInfo(apartmentInfoTo);
                    Enabled();
                    break;
                case 1:
                    //选择栋号
                    String selectRoom = data.getStringExtra("selectRoom");
                    // setText fires the picker watcher, which runs Enabled; the lines below then
                    // overwrite that result based only on whether a role was chosen.
                    mTextRoomNo.setText(selectRoom);
                    if (userType != -1)
                        mBtnNextStep.setEnabled(true);
                    else
                        mBtnNextStep.setEnabled(false);
                    break;
                case 101:
                    // The scanner returns a completed house binding, so no request is sent from
                    // here.
                    final OwnerHouseTo ownerHouse = (OwnerHouseTo) data.getSerializableExtra("OwnerHouseTo");
                    // Unlike nextStep, this home-page branch does not append the house to the
                    // cached list before returning RESULT_OK.
                    if (getIntent().getIntExtra("value", 0) == 1) {//首页添加房屋
                        RegisterSecondActivity.this.setResult(RESULT_OK);
                        RegisterSecondActivity.this.finish();
                    } else {
                        //注册后添加房屋
                        List<OwnerHouseTo> houseToList = new ArrayList<>();
                        houseToList.add(ownerHouse);
                        mUserHelper.getUserInfoTo().setHouseList(houseToList);
                        ApartmentInfoTo apartmentInfoTo = new ApartmentInfoTo();
                        apartmentInfoTo.setApartmentSid(ownerHouse.getApartmentSid());
                        apartmentInfoTo.setApartmentName(ownerHouse.getApartmentName());
                        mHelper.updateApartment(apartmentInfoTo);
                        Intent intent = new Intent(getThisContext(), MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        for (Activity activity : Constant.activityArrayList) {
                            activity.finish();
                        }
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the complex name and switches the input mode by roomTag, clearing the inputs and flags
     * of the new mode; a tag other than 0 or 1 changes only the name.
     */
    private void updateApartmentInfo(ApartmentInfoTo infoTo) {
        mTextApartmentName.setText(infoTo.getApartmentName());
        if (infoTo.getRoomTag() == 0) {
            mLayoutBuildingRoom.setVisibility(View.VISIBLE);
            mTextRoomNo.setVisibility(View.GONE);
            // Clearing the fields fires their watchers, which set the flags false and run Enabled
            // before the flags are reset explicitly below.
            mEditBuilding.setText("");
            mEditRoom.setText("");
            textbool = false;
            textzhuang_bool = false;
            textshi_bool = false;
            // button_bool is cleared while userType keeps its value, so the role must be tapped
            // again before Enabled allows Next.
            button_bool = false;
            // Only a manual choice resets the look of the role buttons; a location preselection
            // leaves it unchanged.
            if (con == true) {
                mBtnHost.setBackgroundResource(R.drawable.shape_radius_bg_02);
                mBtnHost.setTextColor(getResources().getColor(R.color.color_03));
                mBtnTenant.setBackgroundResource(R.drawable.shape_radius_bg_02);
                mBtnTenant.setTextColor(getResources().getColor(R.color.color_03));
            }

            inputChoice = true;
        } else if (infoTo.getRoomTag() == 1) {
            mLayoutBuildingRoom.setVisibility(View.GONE);
            mTextRoomNo.setVisibility(View.VISIBLE);
            mTextRoomNo.setText("");
            textbool = false;
            button_bool = false;
            if (con == true) {
                mBtnHost.setBackgroundResource(R.drawable.shape_radius_bg_02);
                mBtnHost.setTextColor(getResources().getColor(R.color.color_03));
                mBtnTenant.setBackgroundResource(R.drawable.shape_radius_bg_02);
                mBtnTenant.setTextColor(getResources().getColor(R.color.color_03));
            }
            inputChoice = false;
        }
        if (userType != -1) {
        }
    }

    @Override
    public void changeLocation(double lat, double lnt) {
        // Asks the server for complexes near the fix; after onDestroy nothing is requested.
        if (mCurrentActivity) {
            ApartmentApi api = ApiClient.create(ApartmentApi.class);
            if (dialogFragment == null) {
                dialogFragment = new CustomDialogFragment();
                dialogFragment.show(getSupportFragmentManager(), "");
            }
            api.findApartmentByLocation(lat, lnt, 0, new HttpCallback<MessageTo<List<ApartmentInfoTo>>>(this) {
                @Override
                public void success(MessageTo<List<ApartmentInfoTo>> msg, Response response) {
                    if (dialogFragment != null)
                        dialogFragment.dismissAllowingStateLoss();
                    if (msg != null && msg.getSuccess() == 0) {
                        // 附近没有小区时不更新
                        if (!con && msg.getData() != null && !msg.getData().isEmpty()) {
                            // The first entry of the returned list is taken as the preselected
                            // complex.
                            apartmentInfoTo = msg.getData().get(0);
                            // con is false on this path, so updateApartmentInfo keeps the role
                            // buttons' current look.
                            updateApartmentInfo(apartmentInfoTo);
                            Enabled();
                        }
                    } else {
                        AndTools.showToast(getThisContext(), msg != null ? msg.getMessage() : null);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (dialogFragment != null)
                        dialogFragment.dismissAllowingStateLoss();
                    super.failure(error);
                }
            });
        }
    }

    @Override
    protected Context getThisContext() {
        return this;
    }

    @Override
    public void onBackPressed() {
        Constant.removeThisActivity(this);
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key goes through onBackPressed so the tracked-list call runs, and the event
            // is still passed to the default handler afterwards.
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    //判断进行到那一部
    private void Enabled() {
        // Next is enabled only when a complex name is shown, the current mode's input is filled
        // and a role was tapped: both building and room flags in free-text mode, a non-empty
        // picker text in picker mode. For example, complex picked, building "3", room empty and
        // owner tapped keeps Next disabled.
        if (inputChoice) {
            if (mTextApartmentName.getText() == null || mTextApartmentName.getText().equals("")) {
                mBtnNextStep.setEnabled(false);
            } else {
                if (textzhuang_bool) {
                    if (textshi_bool) {
                        if (button_bool) {
                            mBtnNextStep.setEnabled(true);

                        } else {
                            mBtnNextStep.setEnabled(false);
                        }
                    } else {
                        mBtnNextStep.setEnabled(false);
                    }
                } else {
                    mBtnNextStep.setEnabled(false);
                }
            }
        } else {
            // Picker mode reads the picker text directly rather than textbool, so a text set
            // before the watcher ran still counts.
            if (mTextApartmentName.getText() == null || mTextApartmentName.getText().equals("")) {
                mBtnNextStep.setEnabled(false);
            } else {
                if (mTextRoomNo.getText() == null || mTextRoomNo.getText().equals("")) {
                    mBtnNextStep.setEnabled(false);
                } else {
                    if (button_bool) {
                        mBtnNextStep.setEnabled(true);

                    } else {
                        mBtnNextStep.setEnabled(false);
                    }
                }
            }
        }

    }
}
