/*
 * Shows the signed-in owner's houses in a pull-to-refresh list grouped by apartment name, and
 * carries out the row actions the adapter reports back. setList fetches all houses and keeps a
 * flat copy in infoToList. It then groups them by apartment name into hashMapList, the same list
 * instance the adapter draws from, so it is cleared and refilled in place before
 * notifyDataSetChanged. Cancelling a verification or removing a house calls the server, then
 * updateHouseData drops the house and regroups, closing the screen with RESULT_OK once no group is
 * left. The add-house screen (request code 1) and the scanner (request code 0) report back through
 * onActivityResult, which reloads the list.
 */
package com.mivilia.ihome.app.apartment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.UserApi;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.apartment.adapter.MyApartmentAdapter;
import com.mivilia.ihome.app.base.BaseListActivity;
import com.mivilia.ihome.app.login.RegisterSecondActivity;
import com.mivilia.ihome.app.scan.CaptureActivity;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.app.util.CustomDialogFragment;
import com.mivilia.ihome.app.util.DialogShowUtils;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.owner.OwnerHouseInfoTo;
import com.mivilia.ihome.module.owner.OwnerHouseParam;
import com.mivilia.ihome.module.owner.OwnerHouseTo;
import com.mivilia.ihome.module.owner.UserInfoTo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class MyApartmentActivity extends BaseListActivity<OwnerHouseInfoTo> implements View.OnClickListener,
        MyApartmentAdapter.IApartmentHouse {
    private static String TAG = MyApartmentActivity.class.getSimpleName();

    /**
     * One entry per apartment name with its houses; the adapter holds this very list from
     * initData, so it must only be mutated in place, never reassigned.
     */
    private List<Map.Entry<String, List<OwnerHouseInfoTo>>> hashMapList = new ArrayList<>();
    private MyApartmentAdapter mAdapter = null;
    /**
     * Flat copy of the last server reply; updateHouseData removes from it and rebuilds the groups
     * from it, so it must stay in step with hashMapList.
     */
    private List<OwnerHouseInfoTo> infoToList = new ArrayList<>();
    /**
     * Loading dialog for cancelHouseVerify; it is created and shown only while the field is still
     * null, and later calls reuse that instance.
     */
    private CustomDialogFragment mDialogFragment;

    @Override
    protected void setToolBar() {
        // Shows the right-hand text view as the add-house button, handled in onClick. The
        // layout-params cast requires the toolbar's parent to be a LinearLayout, and the negative
        // margin shifts the toolbar 5dp to the left.
        super.setToolBar();
        mToolBarTitle.setText(getString(R.string.my_property));
        TextView mTextRight = (TextView) findViewById(R.id.text_right);
        mTextRight.setVisibility(View.VISIBLE);
        mTextRight.setBackgroundResource(R.drawable.btn_addhouse);
        mTextRight.setOnClickListener(this);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mToolbar.getLayoutParams();
        params.leftMargin = -AndTools.dp2px(this, 5.0F);
        mToolbar.setLayoutParams(params);
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void initData() {
        super.initData();
        mAdapter = new MyApartmentAdapter(this);
        // Row actions come back to this activity through the IApartmentHouse methods below.
        mAdapter.setiApartmentHouse(this);
        mAdapter.setList(hashMapList);
        mPullLoadMoreRecyclerView.setAdapter(mAdapter);
        // Load-more is switched off and moreList does nothing; setList fetches the whole list in
        // one call.
        mPullLoadMoreRecyclerView.setPushRefreshEnable(false);
    }

    @Override
    protected void refreshList() {
        // A refresh reloads every house from the server; there is no paging.
        setList();
    }

    @Override
    protected void moreList() {

    }

    private void setList() {
        UserApi api = ApiClient.create(UserApi.class);
        api.findOwnerHouse(mUserHelper.getSid(), new HttpCallback<MessageTo<List<OwnerHouseInfoTo>>>(this) {
            @Override
            public void success(MessageTo<List<OwnerHouseInfoTo>> msg, Response response) {
                // Stops the refresh indicator before the result is checked, so it ends on error
                // replies too.
                refreshOrLoaderMoreComplete();
                // After the first reply the pull gesture is turned off; later reloads come only
                // from autoRefresh in onActivityResult.
                mPullLoadMoreRecyclerView.setPullRefreshEnable(false);
                // A success code of 0 means the data is valid; any other code, or a null message,
                // only shows a toast and keeps the old list.
                if (msg != null && msg.getSuccess() == 0) {
                    hashMapList.clear();
                    infoToList.clear();
                    infoToList.addAll(msg.getData());
                    //按小区名称分组
                    Map<String, List<OwnerHouseInfoTo>> hashMap = new HashMap<>(16);
                    for (OwnerHouseInfoTo houseInfoTo : infoToList) {
                        List<OwnerHouseInfoTo> houseList = hashMap.get(houseInfoTo.getApartmentName());
                        if (houseList == null) {
                            houseList = new ArrayList<>();
                            houseList.add(houseInfoTo);
                            hashMap.put(houseInfoTo.getApartmentName(), houseList);
                        } else {
                            houseList.add(houseInfoTo);
                        }
                    }
                    // Only the map's entries are kept; each entry's value is the same list built
                    // above.
                    hashMapList.addAll(hashMap.entrySet());
                    mAdapter.notifyDataSetChanged();

                } else {
                    AndTools.showToast(getThisContext(), msg != null ? msg.getMessage() : null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                refreshOrLoaderMoreComplete();
                super.failure(error);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        // The home item still goes on to super after onBackPressed.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_right:
                Intent intent = new Intent(this, RegisterSecondActivity.class);
                // The extra "value" 1 goes to RegisterSecondActivity; request code 1 makes
                // onActivityResult reload the list on RESULT_OK.
                intent.putExtra("value", 1);
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK replies are handled, and super runs in every case.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    //房产审核回调
                    OwnerHouseTo ownerHouse = (OwnerHouseTo) data.getSerializableExtra("OwnerHouseTo");
                    OwnerHouseInfoTo houseInfoTo = new OwnerHouseInfoTo();
                    //将其填充到列表数据中
                    houseInfoTo.setApartmentSid(ownerHouse.getApartmentSid());
                    houseInfoTo.setOwnerSid(ownerHouse.getOwnerSid());
                    houseInfoTo.setVerificationTag(ownerHouse.getVerificationTag());
                    // The bare house (no sid, name or room) is not added to the list: it showed as
                    // an empty group after the next regroup. The list is reloaded below instead.

                    List<OwnerHouseTo> localHouseList = mUserHelper.getUserInfoTo().getHouseList();
                    //将其填充到本地缓存中
                    for (OwnerHouseTo to : localHouseList) {
                        if (TextUtils.equals(to.getHouseSid(), ownerHouse.getHouseSid())) {
                            to.setVerificationTag(ownerHouse.getVerificationTag());
                            break;
                        }
                    }

                    // Patches the visible row whose apartment name and house sid match, so the tag
                    // shows at once, before the reload finishes.
                    for (Map.Entry<String, List<OwnerHouseInfoTo>> entry : hashMapList) {
                        if (TextUtils.equals(entry.getKey(), ownerHouse.getApartmentName())) {
                            List<OwnerHouseInfoTo> houseInfoList = entry.getValue();
                            for (OwnerHouseInfoTo house : houseInfoList) {
                                if (TextUtils.equals(house.getHouseSid(), ownerHouse.getHouseSid())) {
                                    house.setVerificationTag(ownerHouse.getVerificationTag());
                                    break;
                                }
                            }
                        }
                    }
                    // reload so the scanned house shows in its apartment's group
                    autoRefresh();
                    break;
                case 1:
                    // The add-house screen returned RESULT_OK, so the list is fetched again.
                    autoRefresh();
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void dialPhone(String telephone) {
        // Without CALL_PHONE, API 23 and later request it together with location and storage under
        // code 1, and below 23 nothing happens; in neither case is the call placed in this pass.
        if (ActivityCompat.checkSelfPermission(this.getThisContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= 23) {
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        } else {
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telephone)));
        }
    }

    @Override
    public void cancelApply(final OwnerHouseInfoTo houseInfo) {
        // The house is revoked only if the user confirms the dialog.
        DialogShowUtils.customViewDialog(this, "撤销审核将清除你已提交的房产信息", "是否确认撤销审核", new DialogShowUtils.Call() {
            @Override
            public void callback() {
                cancelHouseVerify(houseInfo);
            }
        });
    }

    /**
     * @description: 撤销审核
     */
    private void cancelHouseVerify(final OwnerHouseInfoTo houseInfo) {
        UserApi api = ApiClient.create(UserApi.class);
        if (this.mDialogFragment == null) {
            this.mDialogFragment = new CustomDialogFragment();
            this.mDialogFragment.show(getSupportFragmentManager(), "");
        }
        // Revocation is keyed by house sid alone; on success the server returns the sid to drop.
        api.revocation(houseInfo.getHouseSid(), new HttpCallback<MessageTo<String>>() {
            @Override
            public void success(MessageTo<String> msg, Response response) {
                mDialogFragment.dismissAllowingStateLoss();
                if (msg != null && msg.getSuccess() == 0) {
                    String houseSid = msg.getData();
                    // Removes the house by the sid the server returned, not by houseInfo's own
                    // sid.
                    updateHouseData(houseSid);
                } else {
                    AndTools.showToast(getThisContext(), msg != null ? msg.getMessage() : null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                mDialogFragment.dismissAllowingStateLoss();
                super.failure(error);
            }
        });
    }

    /**
     * Removes only the first house whose sid matches, using TextUtils.equals, so a null sid
     * matches a house whose sid is also null. It then rebuilds the groups the same way setList
     * does.
     */
    private void updateHouseData(String houseSid) {
        //移除对应的房屋
        Iterator<OwnerHouseInfoTo> iterator = infoToList.iterator();
        while (iterator.hasNext()) {
            OwnerHouseInfoTo house = iterator.next();
            if (TextUtils.equals(house.getHouseSid(), houseSid)) {
                iterator.remove();
                break;
            }
        }
        hashMapList.clear();
        //将数据填充到列表中
        Map<String, List<OwnerHouseInfoTo>> hashMap = new HashMap<>(16);
        for (OwnerHouseInfoTo houseInfoTo : infoToList) {
            List<OwnerHouseInfoTo> houseList = hashMap.get(houseInfoTo.getApartmentName());
            if (houseList == null) {
                houseList = new ArrayList<>();
                houseList.add(houseInfoTo);
                hashMap.put(houseInfoTo.getApartmentName(), houseList);
            } else {
                houseList.add(houseInfoTo);
            }
        }
        hashMapList.addAll(hashMap.entrySet());
        mAdapter.notifyDataSetChanged();

        // When the last group is gone, this clears the cached house list, saves the user, returns
        // RESULT_OK to the caller and closes the screen.
        if (hashMapList.size() == 0) {
            UserInfoTo helper = mUserHelper.getUserInfoTo();
            List<OwnerHouseTo> houseList = new ArrayList<>();
            helper.setHouseList(houseList);
            mUserHelper.updateUser(helper);
            this.setResult(Activity.RESULT_OK);
            this.finish();
        }
    }

    @Override
    public void scanVerifyCode() {
        // Without camera permission, API 23 and later only request it and no scan starts; with
        // permission the scanner opens under request code 0.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= 23) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
            }
        } else {
            Intent intent = new Intent(this, CaptureActivity.class);
            startActivityForResult(intent, 0);
        }
    }

    @Override
    public void outHouse(final OwnerHouseInfoTo houseInfoTo) {
        // The house is removed only after the user confirms.
        DialogShowUtils.showConfirmDialog(this.getThisContext(), "删除该房屋？", new DialogShowUtils.Call() {
            @Override
            public void callback() {
                out(houseInfoTo);
            }
        });
    }

    private void out(final OwnerHouseInfoTo houseInfoTo) {
        UserApi api = ApiClient.create(UserApi.class);
        // The removal is identified by apartment, owner, category and room number; the house sid
        // is not sent.
        OwnerHouseParam param = new OwnerHouseParam();
        param.setApartmentSid(houseInfoTo.getApartmentSid());
        param.setApartmentName(houseInfoTo.getApartmentName());
        param.setOwnerCategory(houseInfoTo.getOwnerCategory());
        param.setOwnerSid(houseInfoTo.getOwnerSid());
        param.setRoomNo(houseInfoTo.getRoomNo());

        // Each call shows its own loading dialog, and both callbacks dismiss it.
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.show(this.getSupportFragmentManager(), "");

        api.out(param, new HttpCallback<MessageTo<Boolean>>(this) {
            @Override
            public void success(MessageTo<Boolean> msg, Response response) {
                dialogFragment.dismissAllowingStateLoss();
                if (msg != null && msg.getSuccess() == 0) {
                    //成功
                    updateHouseData(houseInfoTo.getHouseSid());
                } else {
                    AndTools.showToast(getThisContext(), msg != null ? msg.getMessage() : null);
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
    public void houseMembers(final OwnerHouseInfoTo houseInfoTo) {
        UserApi api = ApiClient.create(UserApi.class);
        // Members are looked up by apartment, owner, room number and owner category.
        OwnerHouseParam param = new OwnerHouseParam();
        param.setApartmentSid(houseInfoTo.getApartmentSid());
        param.setOwnerSid(houseInfoTo.getOwnerSid());
        param.setRoomNo(houseInfoTo.getRoomNo());
        param.setOwnerCategory(houseInfoTo.getOwnerCategory());

        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "");
        api.findByRoomNo(param, new HttpCallback<MessageTo<List<UserInfoTo>>>() {
            @Override
            public void success(MessageTo<List<UserInfoTo>> msg, Response response) {
                dialogFragment.dismissAllowingStateLoss();
                if (msg != null && msg.getSuccess() == 0) {
                    showHouseMember(msg.getData());
                } else {
                    AndTools.showToast(getThisContext(), msg != null ? msg.getMessage() : null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                dialogFragment.dismissAllowingStateLoss();
                super.failure(error);
            }
        });
    }

    private void showHouseMember(List<UserInfoTo> list) {
        // Shows the fetched member list in a dialog.
        DialogShowUtils.showHouseMemberDialog(getThisContext(), list);
    }
}
