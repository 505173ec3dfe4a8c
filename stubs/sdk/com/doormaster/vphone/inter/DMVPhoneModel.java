// Stand-in for the DoorMaster video-intercom SDK (not served by any registry): the intercom
// account on its server and the calls to and from door devices. Login needs a non-empty account
// and password; a call to a device is answered by it at once; every change of call state goes to
// the registered listeners, and the login result to the login callbacks, on the main thread.
// No audio or video is carried.
package com.doormaster.vphone.inter;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.doormaster.vphone.config.DMCallState;
import com.doormaster.vphone.entity.VideoDeviceEntity;
import com.doormaster.vphone.exception.DMException;
import com.doormaster.vphone.inter.DMModelCallBack.DMCallStateListener;
import com.doormaster.vphone.inter.DMModelCallBack.DMCallback;

import java.util.ArrayList;
import java.util.List;

public class DMVPhoneModel {

    private static final int RESULT_OK = 0;
    private static final int RESULT_FAILED = -1;

    private static final List<DMCallStateListener> callStateListeners = new ArrayList<>();
    private static final List<DMCallback> loginCallbacks = new ArrayList<>();
    private static Context appContext;
    private static String loggedInAccount;
    private static Class<?> incomingActivity;
    private static VideoDeviceEntity curConnDevice;
    private static boolean ringing;
    private static boolean inCall;

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static void changeState(final DMCallState state, final String message) {
        post(new Runnable() {
            @Override
            public void run() {
                for (DMCallStateListener listener : new ArrayList<>(callStateListeners)) {
                    listener.callState(state, message);
                }
            }
        });
    }

    private static VideoDeviceEntity device(String sn, String name) {
        VideoDeviceEntity device = new VideoDeviceEntity();
        device.dev_sn = sn;
        device.dev_name = name;
        return device;
    }

    public static void setLogSwitch(boolean on) {
    }

    public static void addLoginCallBack(DMCallback callback) {
        if (callback != null && !loginCallbacks.contains(callback)) {
            loginCallbacks.add(callback);
        }
    }

    /** Logs the account in; domain carries the account's password. */
    public static void loginVPhoneServer(String account, String domain, int type, Context context,
                                         final DMCallback callback) {
        appContext = context.getApplicationContext();
        final DMException error;
        if (TextUtils.isEmpty(account)) {
            error = new DMException("account is empty");
        } else if (TextUtils.isEmpty(domain)) {
            error = new DMException("password is empty");
        } else {
            error = null;
            loggedInAccount = account;
        }
        final int result = error == null ? RESULT_OK : RESULT_FAILED;
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.setResult(result, error);
                }
                for (DMCallback status : new ArrayList<>(loginCallbacks)) {
                    status.setResult(result, error);
                }
            }
        });
    }

    public static void setVideoSize(String size, Context context) {
    }

    public static void setActivityToLaunchOnIncomingReceived(Class<?> activity) {
        incomingActivity = activity;
    }

    public static void addCallStateListener(DMCallStateListener listener) {
        if (listener != null && !callStateListeners.contains(listener)) {
            callStateListeners.add(listener);
        }
    }

    public static void removeCallStateListener(DMCallStateListener listener) {
        callStateListeners.remove(listener);
    }

    /** Calls the device whose account is callAccount, as the logged-in account selfAccount. */
    public static void callAccount(String callAccount, int type, Context context, String selfAccount) {
        if (loggedInAccount == null || !loggedInAccount.equals(selfAccount)) {
            changeState(DMCallState.Error, "not logged in");
        } else if (TextUtils.isEmpty(callAccount)) {
            changeState(DMCallState.Error, "no account to call");
        } else if (ringing || inCall) {
            changeState(DMCallState.Error, "busy");
        } else {
            curConnDevice = device(callAccount, callAccount);
            inCall = true;
            changeState(DMCallState.OutgoingInit, callAccount);
            changeState(DMCallState.OutgoingRinging, callAccount);
            changeState(DMCallState.Connected, callAccount);
            changeState(DMCallState.StreamsRunning, callAccount);
        }
    }

    /**
     * Device side (for tests and the launcher): the door device devSn calls the logged-in
     * account. Returns false when no account is logged in or a call is already going on.
     */
    public static boolean incomingCall(String devSn, String devName) {
        if (loggedInAccount == null || ringing || inCall) {
            return false;
        }
        curConnDevice = device(devSn, devName);
        ringing = true;
        changeState(DMCallState.IncomingReceived, devSn);
        if (incomingActivity != null) {
            Intent intent = new Intent(appContext, incomingActivity);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        }
        return true;
    }

    public static boolean hasIncomingCall() {
        return ringing;
    }

    public static void answerCall() {
        if (ringing) {
            ringing = false;
            inCall = true;
            changeState(DMCallState.Connected, curConnDevice.dev_sn);
            changeState(DMCallState.StreamsRunning, curConnDevice.dev_sn);
        }
    }

    /** Declines a ringing call or hangs up the call going on. */
    public static void refuseCall() {
        if (ringing || inCall) {
            ringing = false;
            inCall = false;
            changeState(DMCallState.CallEnd, curConnDevice.dev_sn);
        }
    }

    /** The device of the current or last call, or null before any call. */
    public static VideoDeviceEntity getCurConnDevice() {
        return curConnDevice;
    }

    public static String getDisplayName(Context context) {
        return curConnDevice != null ? curConnDevice.dev_name : "";
    }

    /** Opens the door of the device in the call: 0 when opened, otherwise the call is not up. */
    public static int openDoor() {
        return inCall ? RESULT_OK : RESULT_FAILED;
    }

    public static void enableSpeaker(boolean on) {
        if (appContext != null) {
            AudioManager audio = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
            if (audio != null) {
                audio.setSpeakerphoneOn(on);
            }
        }
    }

    /** Keeps the local camera preview above the remote video. */
    public static void fixZOrder(SurfaceView remoteVideo, SurfaceView localPreview) {
        remoteVideo.setZOrderOnTop(false);
        localPreview.setZOrderMediaOverlay(true);
    }

    public static void zoomVideo(float factor, float centerX, float centerY) {
    }

    public static void onVideoResume() {
    }

    public static void onVideoPause() {
    }

    public static void onVideoDestroy() {
    }

    /** Logs out, ends any call and forgets every listener and callback. */
    public static void exit() {
        loggedInAccount = null;
        ringing = false;
        inCall = false;
        curConnDevice = null;
        incomingActivity = null;
        callStateListeners.clear();
        loginCallbacks.clear();
    }
}
