/*
 * Fragment that lists the current user's DMVIDEO door devices and starts a video call when one is
 * tapped. setList fetches devices for the apartment and user sids and copies them into the list
 * the adapter holds. A tap registers a call-state listener and calls call(), which shows the
 * refresh spinner and places the call through DMVPhoneModel. The listener opens
 * VisualIntercomActivity once the call rings or connects, or stops loading when it ends; a
 * 30-second fallback clears the listener and spinner in any case, and onStop and onDestroy remove
 * it too.
 */
package com.mivilia.ihome.app.door;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.doormaster.vphone.config.DMCallState;
import com.doormaster.vphone.inter.DMModelCallBack;
import com.doormaster.vphone.inter.DMVPhoneModel;
import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.DoorControllerApi;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseListFragment;
import com.mivilia.ihome.app.door.adapter.MyVisualEntranceCardAdapter;
import com.mivilia.ihome.app.home.MainActivity;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.app.util.CustomDialogFragment;
import com.mivilia.ihome.module.door.DoorDeviceTo;
import com.mivilia.ihome.module.home.ServiceMainTo;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/*我的可视对讲门禁*/
public class VisualEntranceCard extends BaseListFragment<ServiceMainTo> implements MyVisualEntranceCardAdapter.IRecycleViewClick {
    private static String TAG = MyEntranceCardActivity.class.getSimpleName();
    private boolean isOpening = false;
    private MyVisualEntranceCardAdapter mAdapter;
    private List<DoorDeviceTo> DoorDeviceToList = new ArrayList<DoorDeviceTo>();
    private CustomDialogFragment dialogFragment = null;
    private BluetoothAdapter mBluetoothAdapter = null;
    private Handler mHandler = null;
    private Handler mStopHandler = null;
    private static final long SCAN_PERIOD = 6000; //扫描6秒
    private static final long TIME_OUT = 10000; //连接超时
    private Runnable timeOutRunnable = null;  //连接超时设置
    private Runnable mStopRunnable = null;  //扫描超时
    private DoorDeviceTo mDoorDeviceTo = null;
    private boolean isFoundDoor = false;
    private BluetoothLeService mBluetoothLeService = null;
    private DoorDeviceTo Data;
    /**
     * Replaced on each tap; onStop, onDestroy and the 30-second fallback remove whichever listener
     * is stored here at that moment.
     */
    private com.doormaster.vphone.inter.DMModelCallBack.DMCallStateListener mListener;
    @Override
    protected void initView(View view) {
        super.initView(view);
        textTip.setText(getString(R.string.user_no_key));
        textTip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.user_no_key, 0, 0);
        // Swipe refresh and load-more are turned off; call() still turns the spinner on to show
        // that a call is being placed.
        mPullLoadMoreRecyclerView.setPullRefreshEnable(false);
        mPullLoadMoreRecyclerView.setPushRefreshEnable(false);
    }

    @Override
    protected void init() {
        super.init();
        mHandler = new Handler();
        mStopHandler = new Handler();
        mAdapter=new MyVisualEntranceCardAdapter(getThisContext());
        mAdapter.setiRecycleViewClick(this);
        // The adapter is given this same list object, so setList refills it in place and only
        // needs notifyDataSetChanged.
        mAdapter.setList(DoorDeviceToList);
        mPullLoadMoreRecyclerView.setAdapter(mAdapter);
        setList();
    }

    @Override
    public void refreshList() {
        setList();
    }

    @Override
    public void moreList() {
        setList();
    }

    // 设置数据
    private void setList() {

        DoorControllerApi apiClient = ApiClient.create(DoorControllerApi.class);
        // The type string DMVIDEO selects the devices to fetch; mHelper and mUserHelper supply the
        // apartment and owner sids.
        apiClient.findByOwnerAndType(mHelper.getSid(), mUserHelper.getSid(),"DMVIDEO", new HttpCallback<List<DoorDeviceTo>>(getThisContext()) {
            @Override
            public void success(List<DoorDeviceTo> doorresTos, Response response) {
                if (doorresTos != null) {
                    // A null body changes nothing; an empty list shows the no-key tip but leaves
                    // any earlier devices in the list.
                    if (doorresTos != null && doorresTos.size() > 0) {
                        textTip.setVisibility(View.GONE);
                        DoorDeviceToList.clear();
                        DoorDeviceToList.addAll(doorresTos);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        textTip.setVisibility(View.VISIBLE);
                        textTip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.user_no_key, 0, 0);
                        textTip.setText(getString(R.string.user_no_key));
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK reloads the list.
        if (resultCode == MainActivity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // 重新刷新数据
                    setList();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onResume() {
        // BluetoothManager exists from API 18, so on older devices mBluetoothAdapter stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            final BluetoothManager bluetoothManager = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = bluetoothManager.getAdapter();
        }
        super.onResume();
    }
    @Override
    public void onStop() {
        DMVPhoneModel.removeCallStateListener(mListener);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        DMVPhoneModel.removeCallStateListener(mListener);
        super.onDestroy();
    }
    @Override
    public void onItemClickListener(DoorDeviceTo doorDeviceTo) {
        mListener= new DMModelCallBack.DMCallStateListener() {
            public void callState(DMCallState dmCallState, String s) {
                // CallEnd only stops the loading state; the listener is removed first so no later
                // state reaches it.
                if(DMCallState.CallEnd==dmCallState){
                    DMVPhoneModel.removeCallStateListener(mListener);
                    LoadEnd();
                }
                // The listener is removed before the activity starts, so a Connected that follows
                // OutgoingRinging does not open VisualIntercomActivity a second time.
                if(DMCallState.Connected==dmCallState||dmCallState==DMCallState.OutgoingRinging){
                    LoadEnd();
                    DMVPhoneModel.removeCallStateListener(mListener);
                    Intent intent = new Intent(getThisContext(), VisualIntercomActivity.class);
                    startActivity(intent);
                }
            };
        };
        // Registered before the call is placed, so the earliest state change is not missed.
        DMVPhoneModel.addCallStateListener(mListener);
        LoaderKeyData.getInstance(getThisContext());
        Data=doorDeviceTo;
        call();
    }
    private void call() {
        String callAccount = Data.getDeviceSid();

        final String account = MainActivity.main_phone;
        String type ="2";
        int call_type;
        if (TextUtils.isEmpty(type)) {
            AndTools.showToast(getThisContext(), "帐号类型错误！");
            return;
        }
        // type is the fixed string "2", so call_type is 2 for every call.
        call_type = Integer.parseInt(type);

        // Returning here happens before the fallback is posted, so the listener from the tap stays
        // registered until onStop or onDestroy.
        if (TextUtils.isEmpty(callAccount)) {
            AndTools.showToast(getThisContext(), "呼叫账户不能为空！");
            return;
        }
        final String temp_callAccount = callAccount;
        final int temp_type = call_type;
        // Posting with a 0 delay runs the spinner change and the call on the main thread after the
        // current click handling finishes; MainActivity.main_phone is passed along with the device
        // sid and type.
        this.mPullLoadMoreRecyclerView.getSwipeRefreshLayout().postDelayed(new Runnable() {
            @Override
            public void run () {
                mPullLoadMoreRecyclerView.getSwipeRefreshLayout().setRefreshing(true);
                DMVPhoneModel.callAccount(temp_callAccount, temp_type, getThisContext(), account);
            }
        },0);
        // This local Handler hides the field of the same name; its runnable is never cancelled, so
        // 30000 ms after every call attempt it removes the current listener and ends loading, even
        // if the call already connected.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            public void run () {
                DMVPhoneModel.removeCallStateListener(mListener);
                LoadEnd();
            }
        }, 30000);
    }
}
