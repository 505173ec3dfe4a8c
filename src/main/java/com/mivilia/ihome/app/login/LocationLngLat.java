/*
 * Lazily created singleton that drives a Baidu LocationClient and reports each fix to a single
 * ILocationChanged callback. getInstance stores the caller's context and starts a request through
 * setDefaultLocation. MyLocationListener receives the results and forwards their latitude and
 * longitude. The client and listener are static so that the static stopLoaction can stop and
 * unregister them.
 */
package com.mivilia.ihome.app.login;

import android.content.Context;
import android.os.Vibrator;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 单例
 * 使用双重检查加锁实现单例的延迟加载
 */
class LocationLngLat {

    private static LocationLngLat instance = null;

    private static LocationClient mLocationClient;

    private Context mContext;

    private Vibrator mVibrator;
    /**
     * High-accuracy mode is used for every request; nothing in the class changes it.
     */
    private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;

    private static BDLocationListener myLocationListener;



    //定位变化的监听器
    private ILocationChanged iLocationChanged;

    /*
    * 单例对外提供的静态获取对象方法
    * */
    public static LocationLngLat getInstance(Context context) {
        if (instance == null) {
            synchronized (LocationLngLat.class) {
                if (instance == null) {
                    instance = new LocationLngLat();
                }
            }
        }
        // Every call swaps in the new context and runs setDefaultLocation again. That stops the
        // previous client, creates another client and listener and starts a new request. The
        // static fields hold only the latest pair.
        instance.mContext = context;
        instance.setDefaultLocation();

        return instance;
    }


    public ILocationChanged getiLocationChanged() {
        return iLocationChanged;
    }

    void setiLocationChanged(ILocationChanged iLocationChanged) {
        this.iLocationChanged = iLocationChanged;
    }

    // 接收回调的定位结果
    private class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Null results are dropped without a callback.
            if (bdLocation != null) {
                double latitude = bdLocation.getLatitude();
                double longitude = bdLocation.getLongitude();
                String locationID = bdLocation.getLocationID();
                Log.d("********定位****", latitude + "_" + longitude + locationID);
                // Results that arrive before setiLocationChanged is called are only logged.
                if (iLocationChanged != null) {
                    iLocationChanged.changeLocation(latitude, longitude);
                }
            }

        }
    }


    //初始化定位
    private void setDefaultLocation() {
        // Stopping first keeps the earlier client from running on after its static reference is
        // overwritten below.
        stopLoaction();
        // Built from the application context rather than the one passed to getInstance.
        mLocationClient = new LocationClient(mContext.getApplicationContext());

        myLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(myLocationListener);

        LocationClientOption option = new LocationClientOption();
        // bd09ll is Baidu's latitude/longitude system, so the values passed to changeLocation are
        // in that system.
        option.setCoorType("bd09ll");
        //设置返回的定位结果坐标系
        option.setLocationMode(tempMode);
        //设置定位模式
        option.setOpenGps(true);
        mVibrator = (Vibrator) mContext.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        mLocationClient.setLocOption(option);
       //开启
        mLocationClient.start();
        // 请求定位
        mLocationClient.requestLocation();
    }


    //定义一个接口
    interface ILocationChanged {
        /**
         * Called on every non-null result with its latitude and longitude.
         */
        void changeLocation(double latitude, double longitude);
    }

    /**
     * Stops and unregisters the current client; setDefaultLocation already stopped any earlier one.
     */
    public static void stopLoaction() {
        if (mLocationClient != null) {
            mLocationClient.stop();
            mLocationClient.unRegisterLocationListener(myLocationListener);
        }
    }
}
