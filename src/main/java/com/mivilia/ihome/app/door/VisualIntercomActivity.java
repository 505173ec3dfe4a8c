/*
 * Runs the screen for a door intercom call. onCreate logs an outgoing call unless the intent came
 * from a push, answers through DMVPhoneModel, builds the speaker or earpiece layout and starts the
 * call timer. The centre button opens the door. The left button swaps between speaker mode
 * ("video") and earpiece mode ("receiver"). The right button, back, home, pound and the toolbar up
 * arrow all end the call through decline. callStateListener closes the screen when the library
 * reports an error or call end; it is removed in onPause and added again in onResume. Call start,
 * door opening and hang-up are sent to the server as device log entries through CallAdd.
 */
package com.mivilia.ihome.app.door;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.doormaster.vphone.config.DMCallState;
import com.doormaster.vphone.entity.VideoDeviceEntity;
import com.doormaster.vphone.inter.DMModelCallBack.DMCallStateListener;
import com.doormaster.vphone.inter.DMVPhoneModel;
import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.DoorControllerApi;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.app.util.DialogShowUtils;
import com.mivilia.ihome.module.door.DmDeviceLogParam;
import com.mivilia.ihome.module.door.DmDeviceLogTo;
import com.mivilia.ihome.module.door.DmDeviceLogType;
import com.mivilia.ihome.module.owner.OwnerHouseTo;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class VisualIntercomActivity extends BaseActivity {
    private ImageView centreButton;
    private LinearLayout leftButton;
    private ImageView leftImg;
    private TextView leftText;
    private LinearLayout rightButton;
    private ImageView rightImg;
    private TextView rightText;
    private TextView mTitle;
    private ImageView videoBackground;
    private SurfaceView videoSurface;
    private SurfaceView videoCaptureSurface;
    private Chronometer time;
    /**
     * Current audio mode, either "video" (speaker on) or "receiver" (speaker off). initData and
     * the left button branch on it, and any other value matches neither branch.
     */
    private String VideoType="video";
    private VideoDeviceEntity videoDeviceEntity=new VideoDeviceEntity();

    @SuppressLint("RestrictedApi")
    private void setToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        mTitle = (TextView) findViewById(R.id.text_title);
        toolbar.setNavigationIcon(R.drawable.btn_back_v3);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
        params.leftMargin = -AndTools.dp2px(this, 5);
        toolbar.setLayoutParams(params);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visual_intercom);
        // The call is logged before any view is looked up; CallAdd reads no views, so it can run
        // this early. An answered incoming call ("Push" = "1") was logged as CALL_IN already and
        // is no outgoing call.
        if (!"1".equals(getIntent().getStringExtra("Push"))) CallAdd("CALL_OUT");
        // A missing extra falls back to speaker mode, so VideoType is never null when initData and
        // the left button call equals on it.
        VideoType=getIntent().getStringExtra("VideoType");
        if(VideoType==null) VideoType="video";
        // mTitle is assigned inside setToolBar, so setToolBar must come before the setText below;
        // initData needs every view that findById looks up.
        setToolBar();
        findById();
        mTitle.setText(DMVPhoneModel.getDisplayName(this));
        initData();
    }

    private void findById() {
        centreButton = (ImageView) findViewById(R.id.centre_button);
        leftButton = (LinearLayout) findViewById(R.id.left_button);
        leftImg = (ImageView) findViewById(R.id.left_img);
        leftText = (TextView) findViewById(R.id.left_text);
        rightButton = (LinearLayout) findViewById(R.id.right_button);
        rightImg = (ImageView) findViewById(R.id.right_img);
        rightText = (TextView) findViewById(R.id.right_text);
        time = (Chronometer) findViewById(R.id.time);
        videoSurface = (SurfaceView) findViewById(R.id.video_surface);
        videoBackground=(ImageView) findViewById(R.id.video_background);
        videoCaptureSurface = (SurfaceView) findViewById(R.id.videoCaptureSurface);
        // Push-buffer type is set on the local capture surface, the surface type older camera
        // previews require.
        videoCaptureSurface.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }
    private void initData() {
        answer();
        // Speaker mode shows the video with the background image hidden and a white timer, and
        // offers the earpiece on the left button. Earpiece mode turns the speaker off, shows the
        // background image, turns the timer red and offers video instead. These are the same two
        // layouts the left button swaps between.
        if(VideoType.equals("video")){
            DMVPhoneModel.enableSpeaker(true);
            time.setTextColor(Color.parseColor("#FFFFFF"));
            videoSurface.setVisibility(View.VISIBLE);
            videoBackground.setVisibility(View.INVISIBLE);
            leftImg.setImageDrawable(ContextCompat.getDrawable(getThisContext(), R.drawable.ic_receiver));
            leftText.setText("听筒");
            rightImg.setImageDrawable(ContextCompat.getDrawable(getThisContext(), R.drawable.ic_hang_up));
            rightText.setText("挂断");
        }else if(VideoType.equals("receiver")){
            DMVPhoneModel.enableSpeaker(false);
            time.setTextColor(Color.parseColor("#e76055"));
            videoSurface.setVisibility(View.VISIBLE);
            videoBackground.setVisibility(View.VISIBLE);
            leftImg.setImageDrawable(ContextCompat.getDrawable(getThisContext(), R.drawable.ic_viedo));
            leftText.setText("视频");
            rightImg.setImageDrawable(ContextCompat.getDrawable(getThisContext(), R.drawable.ic_hang_up));
            rightText.setText("挂断");
        }
        DMVPhoneModel.addCallStateListener(callStateListener);
        //设置窗口属性为处理锁屏中..
        int winFlags =
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD|
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED|
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
        // Lets the call screen show over the lock screen, dismiss the keyguard and wake the
        // display when the device is locked.
        getWindow().addFlags(winFlags);
        DMVPhoneModel.fixZOrder(videoSurface, videoCaptureSurface);
        // Opening the door does not end the call. No result from openDoor is checked before
        // OPEN_DOOR is logged and the toast and dialog are shown.
        centreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DMVPhoneModel.openDoor();
                CallAdd("OPEN_DOOR");
                AndTools.showToast(getThisContext(), "开锁");
                DialogShowUtils.imgButtonDialog(getThisContext(), R.drawable.visual_android_img_close);
            }
        });
        // Each tap rewrites VideoType so the next tap goes the other way: a tap in "video" turns
        // the speaker off and switches to "receiver", and a tap in "receiver" turns it back on.
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(VideoType.equals("video")){
                    DMVPhoneModel.enableSpeaker(false);
                    videoSurface.setVisibility(View.VISIBLE);
                    videoBackground.setVisibility(View.VISIBLE);
                    time.setTextColor(Color.parseColor("#e76055"));
                    leftImg.setImageDrawable(ContextCompat.getDrawable(getThisContext(), R.drawable.ic_viedo));
                    leftText.setText("视频");
                    rightImg.setImageDrawable(ContextCompat.getDrawable(getThisContext(), R.drawable.ic_hang_up));
                    rightText.setText("挂断");
                    VideoType="receiver";
                }else if(VideoType.equals("receiver")) {
                    DMVPhoneModel.enableSpeaker(true);
                    videoSurface.setVisibility(View.VISIBLE);
                    videoBackground.setVisibility(View.INVISIBLE);
                    time.setTextColor(Color.parseColor("#FFFFFF"));
                    leftImg.setImageDrawable(ContextCompat.getDrawable(getThisContext(), R.drawable.ic_receiver));
                    leftText.setText("听筒");
                    rightImg.setImageDrawable(ContextCompat.getDrawable(getThisContext(), R.drawable.ic_hang_up));
                    rightText.setText("挂断");
                    VideoType="video";
                }
            }
        });
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AndTools.showToast(getThisContext(), "挂断");
                // The timer base is reset to now before the screen closes; decline then logs
                // HANG_OFF and finishes.
                time.setBase(SystemClock.elapsedRealtime());
                decline();
            }
        });
        DMVPhoneModel.zoomVideo(1, 0.7f, 1);
        // minute is computed once from the timer's base. answer() has just started the timer with
        // the base still near the current time, so minute is 0 and the format becomes "00:%s",
        // which shows 65 seconds as 00:01:05. The prefix is not updated as the call goes on.
        final int minute = (int) ((SystemClock.elapsedRealtime() - time.getBase()) / 1000 / 60);
        time.setFormat("0" + String.valueOf(minute) + ":%s");
        time.start();
    }
    private DMCallStateListener callStateListener = new DMCallStateListener() {
        @Override
        public void callState(DMCallState state, String errorCode) {
            // Connected, ringing and streaming states need no action. Error and CallEnd both stop
            // the timer, log HANG_OFF and close the screen. Any other state is ignored.
            if (state == DMCallState.Connected
                    || state == DMCallState.OutgoingRinging
                    || state == DMCallState.StreamsRunning) {
            } else if (state == DMCallState.Error) {
                time.stop();
                CallAdd("HANG_OFF");
                finish();
            } else if (state == DMCallState.CallEnd) {
                time.stop();
                CallAdd("HANG_OFF");
                finish();
            }
        }
    };
    private void decline() {
        // Our own hang-up is logged here: the CallEnd it causes must not be logged again.
        DMVPhoneModel.removeCallStateListener(callStateListener);
        CallAdd("HANG_OFF");
        // refuseCall ends the call whether or not it was answered. finish follows at once, so the
        // screen closes without waiting for a CallEnd callback, which this listener would no
        // longer receive.
        DMVPhoneModel.refuseCall();
        finish();
    }
    private void answer() {
        // Answers the call, applies zoom and starts the timer with the same "0<minute>:%s" format
        // that initData sets again right after.
        DMVPhoneModel.answerCall();
        DMVPhoneModel.zoomVideo(1, 1, 1);
        final int minute = (int) ((SystemClock.elapsedRealtime() - time.getBase()) / 1000 / 60);
        time.setFormat("0" + String.valueOf(minute) + ":%s");
        time.start();
    }
    @Override
    protected void onResume() {
        // Because the listener is re-added on resume and removed on pause, a call that ends while
        // the screen is paused does not log HANG_OFF or finish here.
        DMVPhoneModel.onVideoResume();
        DMVPhoneModel.addCallStateListener(callStateListener);
        super.onResume();
    }

    @Override
    protected void onPause() {
        DMVPhoneModel.onVideoPause();
        DMVPhoneModel.removeCallStateListener(callStateListener);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the library's video resources together with the screen.
        DMVPhoneModel.onVideoDestroy();
        finish();
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Home and pound hang up before the default key handling runs; back hangs up once, in
        // onBackPressed (handling it here too hung up twice).
        if (keyCode == KeyEvent.KEYCODE_HOME|| keyCode == KeyEvent.KEYCODE_POUND) {
            decline();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // decline already calls finish; super.onBackPressed then runs the default back handling on
        // the finishing activity.
        decline();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // The toolbar up arrow hangs up the same way back does.
                decline();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Builds and sends one device log entry for the current call. Nothing is sent unless the
     * library has a current device with a non-empty serial and name. The room number comes from
     * the first of the user's houses whose apartment sid matches the current one, and stays unset
     * when none matches or the list is null. A state other than the four known strings sends an
     * entry without a log type.
     */
    private void CallAdd(String state){
        DoorControllerApi controllerApi = ApiClient.create(DoorControllerApi.class);
        DmDeviceLogParam dmDeviceLogParam= new DmDeviceLogParam();
        if(DMVPhoneModel.getCurConnDevice()!=null&& !DMVPhoneModel.getCurConnDevice().dev_sn.equals("")&&!DMVPhoneModel.getCurConnDevice().dev_name.equals("")){
            dmDeviceLogParam.setApartmentSid(mHelper.getSid());
            dmDeviceLogParam.setOwnerSid(mUserHelper.getSid());
            dmDeviceLogParam.setDeviceSid(DMVPhoneModel.getCurConnDevice().dev_sn);
            dmDeviceLogParam.setDeviceName(DMVPhoneModel.getCurConnDevice().dev_name);
            List<OwnerHouseTo> houseList = mUserHelper.getUserInfoTo().getHouseList();
            if (houseList != null) {
                for (OwnerHouseTo house : houseList) {
                    if (TextUtils.equals(house.getApartmentSid(), mHelper.getSid())) {
                        dmDeviceLogParam.setRoomNo(house.getRoomNo());
                        break;
                    }
                }
            }
            if (state.equals("CALL_IN")) {
                dmDeviceLogParam.setLogType(DmDeviceLogType.CALL_IN);
            } else if (state.equals("CALL_OUT")) {
                dmDeviceLogParam.setLogType(DmDeviceLogType.CALL_OUT);
            } else if (state.equals("HANG_OFF")) {
                dmDeviceLogParam.setLogType(DmDeviceLogType.HANG_OFF);
            } else if (state.equals("OPEN_DOOR")) {
                dmDeviceLogParam.setLogType(DmDeviceLogType.OPEN_DOOR);
            }
            // The server's reply is not used. A failed request only gets HttpCallback's default
            // failure handling, and the screen carries on either way.
            controllerApi.findDeviceLogsAdd(dmDeviceLogParam, new HttpCallback<DmDeviceLogTo>(getThisContext()) {
                @Override
                public void success(DmDeviceLogTo deviceLogTo, Response response) {
                    if (response.getStatus() == 200) {
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    super.failure(retrofitError);
                }
            });
        }
    }
}
