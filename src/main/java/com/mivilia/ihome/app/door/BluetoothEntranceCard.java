/*
 * Shows the signed-in user's door keys and opens a door over Bluetooth Low Energy when one is
 * tapped. Keys come from KeyApi when the network check passes, or else from the LoaderKeyData
 * cache. A tap runs permission, location and Bluetooth checks, then startScan posts a 6 s stop
 * runnable and a 10 s timeout and asks the bound BluetoothLeService to scan. Service broadcasts
 * drive the rest: a found address goes through mainHandle to connect, discovered services trigger
 * the open command, and returned data shows a success dialog and uploads an open record.
 * isOpening, isFoundDoor and mKeyTo are shared by the tap handler, both runnables, mainHandle and
 * the receiver; init binds the service before any tap, and onResume must fetch the adapter before
 * one.
 */
package com.mivilia.ihome.app.door;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.KeyApi;
import com.mivilia.common.helper.ApartmentInfoHelper;
import com.mivilia.common.helper.UserInfoHelper;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseListFragment;
import com.mivilia.ihome.app.commonInterface.OnItemClickListener;
import com.mivilia.ihome.app.door.adapter.MyEntranceCardAdapter;
import com.mivilia.ihome.app.property.ProblemDetailActivity;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.app.util.CustomDialogFragment;
import com.mivilia.ihome.app.util.DialogShowUtils;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.home.ServiceMainTo;
import com.mivilia.ihome.module.key.KeyHistParam;
import com.mivilia.ihome.module.key.KeyTo;
import com.mivilia.ihome.module.key.OwnerKeyFindParam;
import com.mivilia.library.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 蓝牙开门
 */
@SuppressLint("ValidFragment")
public class BluetoothEntranceCard extends BaseListFragment<ServiceMainTo> implements OnItemClickListener<ServiceMainTo>, MyEntranceCardAdapter.IRecycleViewClick {

    private MyEntranceCardAdapter mAdapter;
    /**
     * Log tag; it takes the simple name of MyEntranceCardActivity, not of this class.
     */
    private static String TAG = MyEntranceCardActivity.class.getSimpleName();
    /**
     * Milliseconds after startScan at which mStopRunnable gives up if no matching device has been
     * reported.
     */
    private static final long SCAN_PERIOD = 6000;
    /**
     * True from startScan until failure, disconnect, returned data or screen off; while true,
     * further taps only show a toast.
     */
    private boolean isOpening = false;
    /**
     * Given to the adapter by reference in init, so clear/addAll followed by notifyDataSetChanged
     * updates the shown list in place.
     */
    private List<KeyTo> keyList = new ArrayList<>();
    /**
     * Created and shown only on the first network load; later loads skip showing it but still
     * dismiss it in both callbacks.
     */
    private CustomDialogFragment dialogFragment = null;
    private BluetoothAdapter mBluetoothAdapter = null;
    /**
     * Carries timeOutRunnable, kept apart from mStopHandler so each runnable can be cancelled on
     * its own.
     */
    private Handler mHandler = null;
    private Handler mStopHandler = null;
    private Runnable timeOutRunnable = null;
    /**
     * Milliseconds after startScan at which timeOutRunnable reports failure if isOpening is still
     * true.
     */
    private static final long TIME_OUT = 10000;
    private Runnable mStopRunnable = null;
    /**
     * Key being opened; set on each accepted tap and read by mainHandle, the receiver and
     * getParamList.
     */
    private KeyTo mKeyTo = null;
    /**
     * Set when the scanned address matches mKeyTo; cleared by the not-found message or when the
     * success dialog is dismissed.
     */
    private boolean isFoundDoor = false;
    /**
     * Assigned in onServiceConnected once binding completes, so every scan and stop call checks it
     * for null first.
     */
    private BluetoothLeService mBluetoothLeService = null;
    private Handler mainHandle;
    /**
     * Sets the empty-state tip and turns off both pull-to-refresh and load-more gestures.
     */
    @Override
    protected void initView(View view) {
        super.initView(view);
        textTip.setText(getString(R.string.user_no_key));
        textTip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.user_no_key, 0, 0);
        mPullLoadMoreRecyclerView.setPullRefreshEnable(false);
        mPullLoadMoreRecyclerView.setPushRefreshEnable(false);
    }

    @Override
    protected void init() {
        // The service is bound and the receiver registered first, so broadcasts can arrive as soon
        // as a scan starts.
        super.init();
        

        gattRegisterReceiver();
        mHandler = new Handler();
        mStopHandler = new Handler();
        mAdapter = new MyEntranceCardAdapter(getThisContext());
        mAdapter.setiRecycleViewClick(this);
        mAdapter.setList(keyList);
        mPullLoadMoreRecyclerView.setAdapter(mAdapter);
        // Called before setList, whose offline branch reads LoaderKeyData.getKeyToList().
        LoaderKeyData.getInstance(getThisContext());
        setList();

        // Runs on the activity's main looper; what 1 carries a found device address in the bundle,
        // what 2 means the scan failed.
        mainHandle = new Handler(getActivity().getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                Bundle bd = null;
                if (msg.what == 1){
                    //找到门
                    bd = msg.getData();
                    String deviceAddress = bd.getString("deviceAddress");
                    Log.d(TAG, "扫描到的蓝牙地址 ： " + deviceAddress);
                    if (mKeyTo != null){
                        // A found device counts only if its address equals the keyUid of the key
                        // being opened; other devices are ignored and the scan continues.
                        if (TextUtils.equals(deviceAddress, mKeyTo.getKeyUid())){
                            isFoundDoor = true;
                            // Cancelling the stop runnable keeps it from reporting failure after 6
                            // s; the 10 s timeout stays posted and still fires if isOpening is
                            // true by then.
                            mStopHandler.removeCallbacks(mStopRunnable);
                            stopScan();
                            mBluetoothLeService.connect(mKeyTo.getKeyUid());
                        }
                    }

                }else if (msg.what == 2){
                    //没有找到门
                    if (mKeyTo != null){
                        // Resets every key's display state, then clears the found flag and stops
                        // the scan; mStopRunnable sends this message after doing the same reset
                        // itself.
                        changeKeyData(mKeyTo, false);
                    }
                    isFoundDoor = false;
                    stopScan();
                }
                // Returning false lets the Handler go on to its own handleMessage after this
                // callback.
                return false;
            }
        });
    }



    @Override
    public void refreshList() {
        setList();

    }

    @Override
    public void moreList() {
        setList();
    }

    private void setList() {
        // The server branch runs when isNetworkUnavailable returns false; otherwise keys come from
        // the local cache.
        if (!AndTools.isNetworkUnavailable(getThisContext())) {
            KeyApi api = ApiClient.create(KeyApi.class);
            OwnerKeyFindParam param = new OwnerKeyFindParam();
            param.setApartmentSid(mHelper.getSid());
            param.setOwnerSid(mUserHelper.getSid());
            if (dialogFragment == null) {
                dialogFragment = new CustomDialogFragment();
                dialogFragment.show(getActivity().getSupportFragmentManager(), "");
            }

            api.findOwnerKeyV2(param, new HttpCallback<MessageTo<List<KeyTo>>>(getThisContext()) {
                @Override
                public void success(MessageTo<List<KeyTo>> msg, Response response) {
                    dialogFragment.dismissAllowingStateLoss();
                    // Success code 0 with keys replaces the list; 0 with no keys or 2 shows the
                    // no-key tip; 1 shows the under-review tip; any other code toasts the server
                    // message. On the tip branches keyList is left as it was.
                    if (msg != null && msg.getSuccess() == 0) {
                        if (msg.getData() != null && msg.getData().size() > 0) {
                            textTip.setVisibility(View.GONE);
                            keyList.clear();
                            keyList.addAll(msg.getData());
                            mAdapter.notifyDataSetChanged();

                        } else {
                            textTip.setVisibility(View.VISIBLE);
                            textTip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.user_no_key, 0, 0);
                            textTip.setText(getString(R.string.user_no_key));
                        }
                    } else if (msg != null && msg.getSuccess() == 1) {
                        textTip.setVisibility(View.VISIBLE);
                        textTip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.user_key_is_review, 0, 0);
                        textTip.setText(getString(R.string.user_key_is_review));
                    } else if (msg != null && msg.getSuccess() == 2) {
                        textTip.setVisibility(View.VISIBLE);
                        textTip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.user_no_key, 0, 0);
                        textTip.setText(getString(R.string.user_no_key));
                    } else {
                        AndTools.showToast(getThisContext(), (msg != null ? msg.getMessage() : null));
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    dialogFragment.dismissAllowingStateLoss();
                    super.failure(error);
                }
            });
        } else {
            // The offline path clears keyList and copies the cached keys in; the adapter is
            // notified only when the cache holds at least one key.
            keyList.clear();
            List<KeyTo> list = LoaderKeyData.getKeyToList();
            if (list.size() > 0) {
                keyList.addAll(list);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onItemClick(ServiceMainTo item) {
        if (item != null) {
            // Request code 1 is also used by the Bluetooth enable request, so onActivityResult
            // handles both the same way.
            Intent intent = new Intent(getThisContext(), ProblemDetailActivity.class);
            intent.putExtra("sid", item.getServiceSid());
            intent.putExtra("isNewOrder", item.getIsNewOrder());
            startActivityForResult(intent, 1);
        }
    }

    /**
     * 业务分发
     *
     * @param requestCode 请求标识
     * @param resultCode  响应码
     * @param data        返回数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK with code 1 reloads the keys, including the user agreeing to turn
        // Bluetooth on.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    setList();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Checks run in order: location permission on M and above, location enabled, API level 18 or
     * higher, no open in progress, adapter enabled; only when all pass does the tapped key start a
     * scan.
     */
    @Override
    public void onItemClickListener(KeyTo key) {

        //Android 6.0 以后动态权限获取
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //检查是否有定位权限
            if (getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                //判断是否需要 向用户解释，为什么要申请该权限
                if (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    // Both branches request the permission; this one first tells the user to
                    // enable it in settings. The tap itself does not go on to scan.
                    AndTools.showToast(getThisContext(), "定位权限被拒绝，请在设置中打开");
                    //请求权限
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                } else {
                    //请求权限
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                }
            } else {
                //判断GPS 是否开启
                if (!AndTools.isOPen(getThisContext()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    AndTools.showToast(getThisContext(), "请打开GSP定位");
                }
                //如果GPS 打开后判断手机蓝牙是否打开
                else {
                    //android 系统版本控制
                    if (Build.VERSION.SDK_INT < 18) {
                        AndTools.showToast(getActivity(), "此手机系统版本太低，不支持蓝牙开门");
                    } else {
                        //手机正在开门发送指令中不再接受点击事件
                        if (isOpening) {
                            AndTools.showLongToast(getActivity(), "正努力为您开门...");
                        } else {
                            // mBluetoothAdapter is set in onResume, so this relies on onResume
                            // having run on API 18 or higher.
                            if (!mBluetoothAdapter.isEnabled()) {
                                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                // After the user enables Bluetooth the tap is not retried; the
                                // user has to tap the key again.
                                startActivityForResult(enableBtIntent, 1);
                            }
                            //如果蓝牙开启
                            else {
                                //进行取消之前的任务
                                mHandler.removeCallbacks(timeOutRunnable);
                                mKeyTo = key;
                                //改变数据源状态并通知UI刷新
                                if (mKeyTo != null) {
                                    // Marks only the tapped key as opening; changeKeyData also
                                    // notifies the adapter, so the following notify repeats it.
                                    changeKeyData(mKeyTo, true);
                                }
                                mAdapter.notifyDataSetChanged();
                                Log.d("", "蓝牙开始扫描");
                                startScan();
                            }
                        }
                    }

                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !AndTools.isOPen(getThisContext())) {  //判断GPS 是否开启
            AndTools.showToast(getThisContext(), "请打开GSP定位");
        }
        //如果GPS 打开后判断手机蓝牙是否打开
        else {
            // Devices below M reach here with no permission check and follow the same steps as
            // above.
            if (Build.VERSION.SDK_INT < 18) {
                AndTools.showToast(getActivity(), "此手机系统版本太低，不支持蓝牙开门");
            } else {
                if (isOpening) {
                    AndTools.showLongToast(getActivity(), "正努力为您开门...");
                } else {
                    if (!mBluetoothAdapter.isEnabled()) {
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBtIntent, 1);
                    }
                    //如果蓝牙开启
                    else {
                        //进行取消之前的任务
                        mHandler.removeCallbacks(timeOutRunnable);
                        mKeyTo = key;
                        //改变数据源状态并通知UI刷新
                        if (mKeyTo != null) {
                            changeKeyData(mKeyTo, true);
                        }
                        mAdapter.notifyDataSetChanged();
                        Log.d("", "蓝牙开始扫描");
                        startScan();
                    }
                }

            }
        }
    }

    //蓝牙开始扫描
    private void startScan() {
        //10s之后没有找到门，告诉UI界面
        timeOutRunnable = new Runnable() {
            @Override
            public void run() {
                // Acts only if no success, disconnect or earlier failure has already cleared
                // isOpening.
                if (mKeyTo != null) {
                    if (isOpening) {
                        changeKeyData(mKeyTo, false);
                        isOpening = false;
                        AndTools.showToast(getActivity(), "没有找到门—_—！");
                    }
                }
            }
        };

        //10s 之后没有找到门，告诉UI界面
        mHandler.postDelayed(timeOutRunnable, TIME_OUT);
        isOpening = true;
        //最迟 6 s 之后停止扫描
        mStopRunnable = new Runnable() {
            @Override
            public void run() {
               // When the door was found this runnable has usually been removed already; if it
               // still runs, it only stops the scan.
               if (!isFoundDoor){
                   Log.d(getTag() , " 6 s 之后 未找到");
                   mHandler.removeCallbacks(timeOutRunnable);
                   Log.d(getTag() , "回收此线程");
                   isOpening = false;
                   if (!isFoundDoor){      
                       if (mKeyTo != null) {
                           changeKeyData(mKeyTo, false);
                       }
                       // The what 2 message repeats the key reset and stopScan on the main looper
                       // and also clears isFoundDoor.
                       Message msg = new Message();
                       msg.what = 2;
                       mainHandle.sendMessage(msg);
                       AndTools.showToast(getThisContext(), "没有找到门—_—！");
                   }
               }
                stopScan();
            }
        };
        mStopHandler.postDelayed(mStopRunnable, SCAN_PERIOD);

        //开始BLE 扫描
        if (Build.VERSION.SDK_INT >= 18) {
          // If the service has not bound yet no scan starts, but both runnables are posted, so the
          // user still sees the not-found toast after 6 s.
          if (mBluetoothLeService != null){
              mBluetoothLeService.startScan();
          }
        }

    }

    @Override
    public void onResume() {
        // Fetched again on every resume, and only on API 18 or higher.
        if (Build.VERSION.SDK_INT >= 18) {
            final BluetoothManager bluetoothManager =
                    (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = bluetoothManager.getAdapter();
        }
        super.onResume();
    }

    /**
     * 对开门成功数据上传的list集合
     *
     * @return
     */
    private List<KeyHistParam> getParamList(int type) {
        // Builds a one-element list for the upload: owner, apartment, key sid (only when mKeyTo is
        // set), current position, the given success type and the current time formatted as
        // yyyy-MM-dd HH:mm:ss. The receiver passes 0 after the door returns data.
        List<KeyHistParam> paramList = new ArrayList<KeyHistParam>();
        // These locals shadow the mHelper and mUserHelper fields used by setList.
        ApartmentInfoHelper mHelper = ApartmentInfoHelper.getInstance(getActivity());
        UserInfoHelper mUserHelper = UserInfoHelper.getInstance(getActivity());
        KeyHistParam param = new KeyHistParam();
        param.setOwnerSid(mUserHelper.getSid());
        param.setApartmentSid(mHelper.getSid());
        if (mKeyTo != null){
            param.setKeySid(mKeyTo.getKeySid());
        }
        param.setLat(LocalPosition.getInstance(getActivity()).getLat());
        param.setLng(LocalPosition.getInstance(getActivity()).getLng());
        param.setKeySuccess(type);
        param.setOpenTime(DateUtil.getDateTimeFormat("yyyy-MM-dd HH:mm:ss", new Date()));
        paramList.add(param);
        return paramList;
    }


    /**
     * 改变数据源状态
     *
     * @param key
     * @param opening
     */
    private void changeKeyData(KeyTo key, boolean opening) {
        // With opening false every key is reset to enabled 1, tag 0, and the key argument is not
        // used. With opening true only the first key whose keyUid matches gets tag 3 and enabled
        // 0: tapping B in A, B, C changes B alone.
        for (KeyTo k : keyList) {
            if (!opening) {
                k.setKeyEnabled(1);
                k.setKeyTag(0);
            } else {
                if (TextUtils.equals(k.getKeyUid(), key.getKeyUid())) {
                    //更新 key 的状态
                    k.setKeyTag(3);
                    k.setKeyEnabled(0);
                    break;
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }


    private void adDialogShow() {
        // Skipped when the activity is finishing, so the dialog is never attached to a closing
        // window.
        if (!getActivity().isFinishing()) {
            DialogShowUtils.openDoorSuccessDialog(getActivity(), new DialogShowUtils.ICallback() {
                @Override
                public void callback(Intent data) {
                    startActivity(data);
                }

                @Override
                public void callDismiss() {
                    // Dismissing the dialog cancels the pending timeout and clears isFoundDoor, so
                    // the next attempt starts with the door not found.
                    mHandler.removeCallbacks(timeOutRunnable);
                    isFoundDoor = false;
                }
            });
        }
    }


    /**
     * 停止BLE 扫描
     */
    private void stopScan() {
        // Does nothing below API 18 or before the service is bound.
        if (Build.VERSION.SDK_INT >= 18) {
            Log.d(TAG, "蓝牙停止扫描");
            if (mBluetoothLeService != null) {
                mBluetoothLeService.stopScan();
            }
        }
    }

    /**
     * 蓝牙注册
     */
    private void gattRegisterReceiver() {
        // Binding is asynchronous with BIND_AUTO_CREATE; mBluetoothLeService stays null until
        // onServiceConnected runs.
        if (Build.VERSION.SDK_INT >= 18) {
            Intent gattServiceIntent = new Intent(getThisContext(), BluetoothLeService.class);
            getActivity().bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
            // Registered as not exported on API 33 and above, as ScanOpenDoorKit does: without the
            // flag the registration throws on Android 14.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getActivity().registerReceiver(mGattUpdateReceiver, ScanOpenDoorKit.makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
            } else {
                getActivity().registerReceiver(mGattUpdateReceiver, ScanOpenDoorKit.makeGattUpdateIntentFilter());
            }

        }
    }

    /**
     * 蓝牙反注册
     */
    private void gattUnregisterReceiver() {
        // Pairs with gattRegisterReceiver under the same API check, so unbind and unregister run
        // only when bind and register ran.
        if (Build.VERSION.SDK_INT >= 18) {
            getActivity().unbindService(mServiceConnection);
            getActivity().unregisterReceiver(mGattUpdateReceiver);
        }
    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.d(TAG, "蓝牙服务启动已连接");
            // The binder is cast to BluetoothLeService.LocalBinder; the service is then
            // initialized before any scan can use it.
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) iBinder).getService();
            if (Build.VERSION.SDK_INT >= 18)
                mBluetoothLeService.initialize();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Only logs; mBluetoothLeService keeps its last value.
            Log.d(TAG, "蓝牙服务断开" + componentName);
        }

    };

    /**
     * 蓝牙广播接收
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {

        // Events from BluetoothLeService move one attempt forward: find device, connect, services
        // discovered, data available. Disconnect, screen off or the runnables end it.
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.mivilia.bluetooth.ACTION_GATT_CONNECTED".equals(action)) {
                // A connection alone starts nothing; the open command waits for service discovery.
                if (mBluetoothLeService == null)
                    Log.e(TAG, "Only gatt, just wait");
            } else if ("com.mivilia.bluetooth.ACTION_GATT_DISCONNECTED".equals(action)) {
                // A disconnect ends the attempt and allows new taps, but leaves the posted
                // runnables in place.
                isOpening = false;
                Log.d("断开", "已经断开设备");
            } else if ("com.mivilia.bluetooth.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                Log.d(TAG, "蓝牙设备连接成功");
                if (mKeyTo != null) {
                    // The open command sends the key's open value and password. The key list is
                    // reset right away, but isOpening stays true until data or a disconnect
                    // arrives.
                    boolean result = mBluetoothLeService.secondRelayOn(mKeyTo.getKeyOpen(), mKeyTo.getKeyPwd());
                    Log.d(TAG, "发送开门指令 :" + result);
                    if (mKeyTo != null) {
                        changeKeyData(mKeyTo, false);
                    }
                }
            } else if ("com.mivilia.bluetooth.ACTION_DATA_AVAILABLE".equals(action)) {
                //解析获得的数据
                String data = intent.getStringExtra("com.mivilia.bluetooth.EXTRA_DATA");
                // Any returned data is treated as success: the attempt ends, the dialog shows and
                // a record with type 0 is uploaded.
                Log.d(TAG, "data2 :" + data);
                isOpening = false;
                if (mKeyTo != null) {
                    changeKeyData(mKeyTo, false);
                }
                adDialogShow();
                //对开门成功数据上传List赋值
                UploadRecordOpenDoorData.setParamList(getParamList(0));
                //开门数据上传
                UploadRecordOpenDoorData.getInstance(getActivity());
                //断开蓝牙设备
                mBluetoothLeService.disconnect();
                //停止扫描
                stopScan();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {  //屏幕锁屏的时候

                // Locking the screen ends the attempt and stops the scan, but does not cancel the
                // 6 s or 10 s runnables.
                isOpening = false;
                stopScan();
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {  //解锁的时候

            } else if ("com.mivilia.bluetooth.ACTION_FIND_DEVICE".equals(action)) {
                // The address is read from an extra whose key is the action string itself.
                String deviceAddress = intent.getStringExtra("com.mivilia.bluetooth.ACTION_FIND_DEVICE");
                Log.d(TAG, "找到设备了" + deviceAddress);

                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("deviceAddress", deviceAddress);
                msg.setData(bundle);
                msg.what = 1;
                // Forwarded to mainHandle, where it is matched against mKeyTo's keyUid.
                mainHandle.sendMessage(msg);

            }
        }
    };




    @Override
    public void onDestroy() {
        // Unbinds and unregisters first, then cancels both runnables so none fires on a destroyed
        // fragment, and stops the scan before super.onDestroy.
        gattUnregisterReceiver();
        mHandler.removeCallbacks(timeOutRunnable);
        mStopHandler.removeCallbacks(mStopRunnable);
        stopScan();
        super.onDestroy();
    }
}
