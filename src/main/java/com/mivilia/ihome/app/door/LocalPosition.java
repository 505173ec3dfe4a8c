package com.mivilia.ihome.app.door;

import android.content.Context;
import android.os.Vibrator;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 获取位置信息
 */
class LocalPosition {
    /**
     * Singleton holding the last latitude and longitude in bd09ll coordinates. Both stay 0.0 until
     * a location arrives.
     */
    private static LocalPosition instance = null;
    private static LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
    private static Vibrator mVibrator;
    private double lng;
    private double lat;

    double getLng() {
        return lng;
    }

    double getLat() {
        return lat;
    }

    /**
     * Every call builds a new LocationClient with a new listener. Each listener writes into the
     * shared instance.
     */
    public static LocalPosition getInstance(Context context) {
        if (instance == null) {
            synchronized (LocalPosition.class) {
                if (instance == null) {
                    instance = new LocalPosition();
                }
            }
        }
        setLocationDefault(context);
        return instance;
    }

    private static void setLocationDefault(Context context) {
        LocationClientOption option;//配置定位SDK参数
        LocationClient mLocClient = new LocationClient(context);
        BDLocationListener myListener = new MyLocationListener();
        mLocClient.registerLocationListener(myListener);    //注册监听函数
        option = new LocationClientOption();
        // bd09ll makes the results Baidu latitude/longitude values.
        option.setCoorType("bd09ll");//设置定位结果的坐标系
        option.setLocationMode(tempMode);
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        mLocClient.setLocOption(option);
        // One-shot location: the client reports once and then idles. It used to be stopped right
        // after start(), before any location could arrive, so lat/lng stayed 0.0 in open records.
        mLocClient.start();
    }

    private static class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // A null location keeps the previous latitude and longitude.
            if (bdLocation != null) {
                //纬度
                instance.lat = bdLocation.getLatitude();
                //经度
                instance.lng = bdLocation.getLongitude();
            }
        }

    }

}
