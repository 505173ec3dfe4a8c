/*
 * Scans for a Bluetooth door whose address matches a stored key, connects to it, switches its
 * relay and records the open. gattRegisterReceiver must run first: it binds BluetoothLeService,
 * whose onServiceConnected sets mBluetoothLeService, and it registers mGattUpdateReceiver.
 * openDoor then starts a timed scan. An ACTION_FIND_DEVICE broadcast becomes a FIND_DOOR message
 * that picks the key and connects, service discovery sends the relay command, and
 * ACTION_DATA_AVAILABLE reports success, queues the upload and disconnects. If the timeout
 * runnable fires first, the SCAN_TIME_OUT branch stops scanning and reports failure.
 */
package com.mivilia.ihome.app.door;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.mivilia.common.helper.ApartmentInfoHelper;
import com.mivilia.common.helper.UserInfoHelper;
import com.mivilia.ihome.module.key.KeyHistParam;
import com.mivilia.ihome.module.key.KeyTo;
import com.mivilia.library.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class ScanOpenDoorKit{
    private static final String TAG = ScanOpenDoorKit.class.getSimpleName();
    private ContextWrapper mContext;
    private BluetoothLeService mBluetoothLeService;
    private static ScanOpenDoorKit mInstance = null;

    /**
     * Static, so the key matched on FIND_DOOR is still available when services are discovered and
     * when the open record is built; it keeps the last match until another device matches.
     */
    private static KeyTo mKey;
    private Handler mainHandle; // 主线程handle
    public static final int FIND_DOOR = 1; // 找到设备
    public static final int SCAN_TIME_OUT = 2; // 扫描超时
    /**
     * Delay before the timeout runnable fires after scanDoor; once a door is found, the same
     * runnable is rescheduled with CONNECT_TIME instead.
     */
    private static long SCAN_TIME = 3000; // 默认扫描时长3秒
    private static final long CONNECT_TIME = 10000; // 找到门后连接开门的时长10秒
    /**
     * Created by scanDoor on the calling thread's Looper; it stays null until the first scan, and
     * mStopScanRunnable is replaced on each scan.
     */
    private Handler mStopScanHandler;
    private Runnable mStopScanRunnable;
    private boolean autoOpenDoor;
    private IDoorStateChange iDoorStateChange;

    public void setiDoorStateChange(IDoorStateChange iDoorStateChange) {
        this.iDoorStateChange = iDoorStateChange;
    }
    public static ScanOpenDoorKit getmInstance( ContextWrapper context) {
        if (mInstance == null) {
            synchronized (ScanOpenDoorKit.class) {
                if (mInstance == null) {
                    mInstance = new ScanOpenDoorKit(context);
                }
            }
        }
        // The context is overwritten on every call, so later bind, register and unregister calls
        // use the most recent caller's context, not the one the instance was built with.
        mInstance.mContext=context;
        return mInstance;
    }

    public static void setmInstance(ScanOpenDoorKit mInstance) {
        ScanOpenDoorKit.mInstance = mInstance;
    }

    private ScanOpenDoorKit(ContextWrapper context){
        mContext=context;
        // 创建一个主线程的handle，处理同步开关门消息
        mainHandle = new Handler(mContext.getMainLooper(), new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == FIND_DOOR) {
                    // 获取设备地址
                    String deviceAddress = msg.getData().getString("deviceAddress");
                    // 设备是否存在判断
                    List<KeyTo> mKeyList = LoaderKeyData.getKeyToList();
                    // Device addresses are matched to keys by exact string equality with
                    // getKeyUid; if no key matches, the scan keeps running and the timeout still
                    // fires.
                    for (KeyTo keyTo : mKeyList) {
                        if (keyTo.getKeyUid().equals(deviceAddress)) {
                            mKey = keyTo;
                            // 停掉扫描事件
                            mBluetoothLeService.stopScan();
                            if (mStopScanHandler != null) {
                                mStopScanHandler.removeCallbacks(mStopScanRunnable);
                                // Restarts the timeout so the connect and relay exchange gets
                                // CONNECT_TIME: a door found 1000 ms into a 3000 ms scan now times
                                // out 10000 ms after the find, at 11000 ms, unless data arrives
                                // first.
                                mStopScanHandler.postDelayed(mStopScanRunnable, CONNECT_TIME);
                            }
                            // Drops a SCAN_TIME_OUT already queued by the runnable but not yet
                            // handled, so a late timeout does not stop the connection or report
                            // failure.
                            mainHandle.removeMessages(SCAN_TIME_OUT);
                            mBluetoothLeService.connect(keyTo.getKeyUid());
                            break;
                        }
                    }
                } else if (msg.what == SCAN_TIME_OUT) {
                    Log.d(TAG, "蓝牙扫描超时");
                    mBluetoothLeService.stopScan();
                    // 在开门页面，刷新页面状态
                    if (iDoorStateChange != null) {
                        iDoorStateChange.openDoorSuccess(false);
                    }
                }
                return true;
            }
        });
    }
    public void gattRegisterReceiver(){
        //注册蓝牙广播监听
        Intent gattServiceIntent = new Intent(mContext, BluetoothLeService.class);
        // BIND_AUTO_CREATE starts the service if needed; mBluetoothLeService stays null until
        // onServiceConnected runs, so openDoor does nothing until then.
        mContext.bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 the flagged overload is used with RECEIVER_NOT_EXPORTED, so other apps
            // cannot deliver these actions to the receiver.
            mContext.registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
        }
    }
    public void gattUnregisterReceiver(){
        // Must pair with gattRegisterReceiver on the same context; unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        mContext.unbindService(mServiceConnection);
        mContext.unregisterReceiver(mGattUpdateReceiver);
    }
    public void closeDoor(){
        mBluetoothLeService.disconnect();
    }


    /*在首页点击开门*/
    public void openDoor(){
        Log.d(TAG,"点击开门");
        if (mBluetoothLeService != null) {
            scanDoor();
        }
    }

    /**
     *  扫描一定的时间
     */
    public void scanDoor() {
        // Cancels a pending timeout from an earlier scan so only the newest one can fire.
        if (mStopScanHandler != null) {
            mStopScanHandler.removeCallbacks(mStopScanRunnable);
        }
        // new Handler() binds to the calling thread's Looper, so scanDoor has to run on a thread
        // that has one, such as the main thread.
        mStopScanHandler = new Handler();
        mStopScanRunnable = new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = SCAN_TIME_OUT;
                mainHandle.sendMessage(msg);
                Log.d(TAG, "发送超时消息");
            }
        };
        mStopScanHandler.postDelayed(mStopScanRunnable, SCAN_TIME);
        mBluetoothLeService.startScan();
    }

    //设备服务状态
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            Log.d(TAG, "蓝牙服务启动已连接");
            mBluetoothLeService.initialize();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.d(TAG, "蓝牙服务断开" + componentName);
        }
    };

    //设备广播监听
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.mivilia.bluetooth.ACTION_GATT_CONNECTED".equals(action)) {
                // Connection alone does nothing; the relay command waits for
                // ACTION_GATT_SERVICES_DISCOVERED.
                Log.d(TAG, "Only gatt, just wait");
                Log.d(TAG, "控制页面连接了");
            } else if ("com.mivilia.bluetooth.ACTION_GATT_DISCONNECTED".equals(action)) {
                Log.e(TAG, "蓝牙设备未连接");
            } else if ("com.mivilia.bluetooth.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                Log.d(TAG, "蓝牙设备连接成功");
               // 连接成功后点击开关
                if (mKey != null) {
                    // Uses the open value and password of the key matched in FIND_DOOR; with no
                    // match, nothing is sent.
                    mBluetoothLeService.secondRelayOn(mKey.getKeyOpen(), mKey.getKeyPwd());
                }
            } else if ("com.mivilia.bluetooth.ACTION_DATA_AVAILABLE".equals(action)) {
                Log.d(TAG, "RECV DATA");
                String recv = intent.getStringExtra("com.mivilia.bluetooth.EXTRA_DATA");
                Log.d(TAG, "蓝牙接受到的数据为:" + recv);
                if (iDoorStateChange != null) {
                    iDoorStateChange.openDoorSuccess(true);
                }
                // Cancels the timeout so it cannot report failure after success; this expects
                // scanDoor to have created mStopScanHandler already.
                mStopScanHandler.removeCallbacks(mStopScanRunnable);
                // The record must be set before getInstance, because getInstance runs the upload
                // as a side effect; its returned instance is not used.
                UploadRecordOpenDoorData.setParamList(getParamList(0));
                UploadRecordOpenDoorData.getInstance(mContext.getApplicationContext());
                mBluetoothLeService.disconnect();
            } else if ("com.mivilia.bluetooth.ACTION_FIND_DEVICE".equals(action)) {
                String deviceAddress = intent.getStringExtra("com.mivilia.bluetooth.ACTION_FIND_DEVICE");
                Log.d(TAG, "找到设备了" + deviceAddress);
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("deviceAddress", deviceAddress);
                msg.setData(bundle);
                msg.what = FIND_DOOR;
                // Handing the address to mainHandle keeps the key lookup and the connect on the
                // main looper, in order with any timeout message.
                mainHandle.sendMessage(msg);
            }
        }
    };

    public static IntentFilter makeGattUpdateIntentFilter() {

        final IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("com.mivilia.bluetooth.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.mivilia.bluetooth.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.mivilia.bluetooth.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.mivilia.bluetooth.ACTION_DATA_AVAILABLE");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            // ACTION_UUID is registered from API 15, but onReceive has no branch for it, so those
            // broadcasts are ignored.
            intentFilter.addAction(BluetoothDevice.ACTION_UUID);
        }
        intentFilter.addAction("com.mivilia.bluetooth.ACTION_FIND_DEVICE");
        return intentFilter;
    }

    /**
     * Builds a one-element list for this open: owner and apartment sids from the helpers, the
     * matched key's sid when mKey is set, the current location, the keySuccess flag and the local
     * time formatted as yyyy-MM-dd HH:mm:ss.
     */
    private List<KeyHistParam> getParamList(int keySuccess) {
        List<KeyHistParam> paramList = new ArrayList<>();
        // 数据缓存
        // 1.搜索公寓信息
        ApartmentInfoHelper mHelper = ApartmentInfoHelper.getInstance(mContext.getApplicationContext());
        // 2.用户信息
        UserInfoHelper mUserHelper = UserInfoHelper.getInstance(mContext.getApplicationContext());
        KeyHistParam param = new KeyHistParam();
        param.setOwnerSid(mUserHelper.getSid());
        param.setApartmentSid(mHelper.getSid());
        if (mKey != null) {
            param.setKeySid(mKey.getKeySid());
        }
        param.setLat(LocalPosition.getInstance(mContext.getApplicationContext()).getLat());
        param.setLng(LocalPosition.getInstance(mContext.getApplicationContext()).getLng());
        param.setKeySuccess(keySuccess);
        param.setOpenTime(DateUtil.getDateTimeFormat("yyyy-MM-dd HH:mm:ss", new Date()));
        paramList.add(param);
        return paramList;
    }
}
