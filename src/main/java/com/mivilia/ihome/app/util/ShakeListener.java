/*
 * Registers for accelerometer events between start() and stop() and compares each sample with the
 * last kept one, at least UPDATE_INTERVAL ms older, turning the change into a speed. When that
 * speed reaches the threshold and SHAKE_INTERVAL ms have passed since the last report, it calls
 * the OnShakeListener. The first sample after each start() only sets the baseline.
 */
package com.mivilia.ihome.app.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Watches the accelerometer between start() and stop() and reports a shake: a change of
 * acceleration faster than SPEED_THRESHOLD, at most once per SHAKE_INTERVAL.
 */
public class ShakeListener implements SensorEventListener {
    private static final int SPEED_THRESHOLD = 3000;
    private static final int UPDATE_INTERVAL = 70;
    private static final long SHAKE_INTERVAL = 1000;

    public interface OnShakeListener {
        void onShake();
    }

    private final SensorManager mSensorManager;
    private OnShakeListener mOnShakeListener;
    private boolean mStarted;
    private long mLastUpdateTime;
    /**
     * Starts one interval in the past so the first shake is never held back: now - (-1000) is at
     * least 1000 for any elapsedRealtime.
     */
    private long mLastShakeTime = -SHAKE_INTERVAL;
    private boolean mHasLast;
    private float mLastX;
    private float mLastY;
    private float mLastZ;

    public ShakeListener(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void start() {
        if (mStarted || mSensorManager == null) {
            return;
        }
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            // A fresh start takes its first sample as the baseline instead of comparing it with
            // one from before stop().
            mHasLast = false;
            // mStarted keeps the result, so a failed registration leaves start() free to try
            // again.
            mStarted = mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
        mStarted = false;
    }

    public void setOnShakeListener(OnShakeListener listener) {
        mOnShakeListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long now = SystemClock.elapsedRealtime();
        long interval = now - mLastUpdateTime;
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        if (!mHasLast) {
            mHasLast = true;
            mLastUpdateTime = now;
            mLastX = x;
            mLastY = y;
            mLastZ = z;
            return;
        }
        // Samples closer than 70 ms to the last kept one are dropped without moving the baseline,
        // which also keeps interval above zero for the division below.
        if (interval < UPDATE_INTERVAL) {
            return;
        }
        float dx = x - mLastX;
        float dy = y - mLastY;
        float dz = z - mLastZ;
        mLastUpdateTime = now;
        mLastX = x;
        mLastY = y;
        mLastZ = z;
        // Change of acceleration per ms, scaled by 10000: a 30 m/s² change over 100 ms gives 30 /
        // 100 * 10000 = 3000, just enough to count.
        double speed = Math.sqrt(dx * dx + dy * dy + dz * dz) / interval * 10000;
        if (speed >= SPEED_THRESHOLD && now - mLastShakeTime >= SHAKE_INTERVAL) {
            mLastShakeTime = now;
            if (mOnShakeListener != null) {
                mOnShakeListener.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
