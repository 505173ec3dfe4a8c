/*
 * Shows a door-opening QR code and a numeric passcode, and refreshes them on demand and on a
 * timer. After the views are bound, a background thread probes the server with a GET request, and
 * its result reaches the main thread through mHandler as arg1 1 or 2. On 1, the code is fetched
 * through UserApi and shown, and a 180-second countdown starts. On 2, a no-network image is shown
 * and the same countdown starts. When the countdown ends, or the user taps the change text, the
 * probe runs again; the loading dialog stays up until the fetch answers or the probe fails.
 */
package com.mivilia.ihome.app.door;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.UserApi;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.app.util.CustomDialog;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.owner.OwnerDoorQrTo;

import java.net.HttpURLConnection;
import java.net.URL;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ScanCodeOpenDoorActivity extends BaseActivity implements View.OnClickListener {


    @InjectView(R.id.toolbar)
    protected Toolbar mToolbar;

    @InjectView(R.id.text_title)
    protected TextView mTextTitle;

    @InjectView(R.id.app_image_code)
    protected AppCompatImageView mCompatImageCode;

    @InjectView(R.id.app_text_change)
    protected AppCompatTextView mAppCompatTextChange;

    @InjectView(R.id.app_text_count_time)
    protected AppCompatTextView mTextCountTimer;

    @InjectView(R.id.app_text_tip_first)
    protected AppCompatTextView mAppCompatTextTipFirst;

    @InjectView(R.id.app_text_tip_second)
    protected AppCompatTextView mAppCompatTextTipSecond;

    @InjectView(R.id.text_code_number)
    protected AppCompatTextView mAppCompatTextCodeNumber;

    @InjectView(R.id.app_text_copy)
    protected AppCompatTextView mAppCompatTextCopy;

    @InjectView(R.id.layout_copy)
    protected RelativeLayout mLayoutCopy;

    private CountDownTimer mCountDownTimer;

    private CustomDialog mCustomDialog;


    /**
     * Created as a field on the main thread, so handleMessage runs there and may touch views even
     * though messages are posted from the probe thread. Only arg1 is read: 1 means the probe got
     * HTTP 200, and 2 means any other status or an exception.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 1:
                    //成功
                    mLayoutCopy.setVisibility(View.VISIBLE);
                    // Clears the 17dp padding that the failure case puts around the no-network
                    // image, so the QR code fills the view.
                    mCompatImageCode.setPadding(0, 0, 0, 0);
                    // The loading dialog is left showing here; updateQrCode dismisses it when the
                    // request answers.
                    updateQrCode();
                    break;
                case 2:
                    //失败
                    mCustomDialog.dismiss();
                    AndTools.showToast(getThisContext(), "网络异常，请检查网络");
                    mCompatImageCode.setImageResource(R.drawable.icon_no_net);
                    mCompatImageCode.setPadding(AndTools.dp2px(getThisContext(), 17), AndTools.dp2px(getThisContext(), 17), AndTools.dp2px(getThisContext(), 17), AndTools.dp2px(getThisContext(), 17));
                    mLayoutCopy.setVisibility(View.INVISIBLE);
                    // Cancelling first keeps only one countdown running; the new one retries the
                    // probe after 180 seconds.
                    if (mCountDownTimer != null) {
                        mCountDownTimer.cancel();
                    }
                    countDownTimer();

                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_code_open_door);
        // Views must be injected before setToolBar and initView, because both dereference them.
        ButterKnife.inject(this);
        setToolBar();
        initView();
        initData();
    }

    @SuppressLint("RestrictedApi")
    private void setToolBar() {
        mToolbar.setTitle("");
        mToolbar.setNavigationIcon(R.drawable.btn_back_v3);
        mTextTitle.setText("扫码开门");
        // The cast requires the toolbar's parent to be a LinearLayout; the negative 8dp left
        // margin then pulls the toolbar to the left.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mToolbar.getLayoutParams();
        params.leftMargin = -AndTools.dp2px(this, 8);
        mToolbar.setLayoutParams(params);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }


    }


    private void initView() {

        mAppCompatTextChange.setOnClickListener(this);
        mAppCompatTextCopy.setOnClickListener(this);

    }

    private void initData() {
        mCustomDialog = new CustomDialog(this, R.layout.fragment_dialog_loading, R.style.myThemeDialog);
        SpannableString span = new SpannableString("•  二维码对准扫描窗口间隔20cm左右可快速开门");
        // The tip has 25 characters, so the end index is 25 minus 5 = 20 (exclusive), and
        // characters 12 through 19 are highlighted: the distance part "间隔20cm左右".
        span.setSpan(new ForegroundColorSpan(0xFFE76055), 12, span.length() - 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new BackgroundColorSpan(Color.parseColor("white")), 12, span.length() - 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mAppCompatTextTipFirst.setText(span);
        SpannableString spans = new SpannableString("•  在门禁控制器上手动输入6位密码 + “#”即可开门");
        // The second tip has 28 characters, so the highlight runs from 10 up to 28 minus 4 = 24,
        // covering the manual-entry part through the closing quote and leaving "即可开门" plain.
        spans.setSpan(new ForegroundColorSpan(0xFFE76055), 10, spans.length() - 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spans.setSpan(new BackgroundColorSpan(Color.parseColor("white")), 10, spans.length() - 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mAppCompatTextTipSecond.setText(spans);

        checkNetWork();
    }

    /**
     * 检查网络
     */
    private void checkNetWork() {
        // Skipped once the activity is finishing, so a timer end or a tap arriving then neither
        // shows the dialog nor starts a probe.
        if (!isFinishing()) {
            mCustomDialog.show();
            // Network I/O runs off the main thread; the result goes back only as a message.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    URL url;
                    try {
                        // The API server's probe, on the server the app is set to (server_base_url).
                        url = new URL(getString(R.string.server_base_url) + "/home/hello");
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.setConnectTimeout(2000);
                        conn.setRequestMethod("GET");
                        conn.connect();
                        int code = conn.getResponseCode();
                        // Any status other than 200, including redirects, counts as failure.
                        if (code == 200) {
                            Log.d("TAG", "status:" + code);
                            Message message = new Message();
                            message.arg1 = 1;
                            mHandler.sendMessage(message);
                        } else {
                            Message message = new Message();
                            message.arg1 = 2;
                            mHandler.sendMessage(message);
                        }
                        conn.disconnect();

                    } catch (Exception e) {
                        e.printStackTrace();
                        Message message = new Message();
                        message.arg1 = 2;
                        mHandler.sendMessage(message);
                    }

                }
            }).start();
        }

    }


    private void countDownTimer() {
        // Runs for 180000 ms with one tick every 1000 ms, so the label counts down from about 180
        // seconds.
        mCountDownTimer = new CountDownTimer(180000, 1000) {
            @SuppressLint("SetTextI18n")
            public void onTick(long millisUntilFinished) {
                String str = millisUntilFinished / 1000 + "秒后自动更新";
                SpannableString span = new SpannableString(str);
                // Colors everything but the last 5 characters, which leaves the number and its
                // unit highlighted. For 179 the text "179秒后自动更新" has length 9, so characters 0 to
                // 3 are colored.
                span.setSpan(new ForegroundColorSpan(0xFFE76055), 0, span.length() - 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTextCountTimer.setText(span);
            }

            public void onFinish() {
                // Starting the probe again closes the refresh loop; onDestroy cancels the timer so
                // this call does not happen for a destroyed screen.
                checkNetWork();
            }
        }.start();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // After going back, the event still falls through to super.
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.app_text_copy:
                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                assert cmb != null;
                // Copies the passcode text currently shown, with a fixed label in front of it.
                cmb.setText("访客通行密码为:" + mAppCompatTextCodeNumber.getText().toString());
                AndTools.showToast(this, "密码已复制，请不要随便转发");
                break;
            case R.id.app_text_change:
                // Tapping change reruns the probe and the fetch; a countdown that is already
                // running is cancelled only when a new one starts.
                checkNetWork();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void updateQrCode() {
        UserApi api = ApiClient.create(UserApi.class);
        // Sends the two sids from the helpers inherited from BaseActivity. Retrofit delivers
        // success and failure on the main thread, so the views can be updated directly.
        api.doorQr(mHelper.getSid(), mUserHelper.getSid(), new HttpCallback<MessageTo<OwnerDoorQrTo>>(this) {
            @Override
            public void success(MessageTo<OwnerDoorQrTo> msg, Response response) {
                mCustomDialog.dismiss();
                // A success value of 0 means the reply carries data: the passcode text and a
                // Base64-encoded image.
                if (msg != null && msg.getSuccess() == 0) {

                    mAppCompatTextCodeNumber.setText(msg.getData().getNo());

                    String qrJson = msg.getData().getImageData();

                    byte[] bytes = Base64.decode(qrJson, Base64.DEFAULT);
                    // decodeByteArray returns null for bytes it cannot decode, which leaves the
                    // image view empty.
                    Bitmap bitmapCompat = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    mCompatImageCode.setImageBitmap(bitmapCompat);


                    // A fresh fetch resets the 180-second countdown to its full length.
                    if (mCountDownTimer != null) {
                        mCountDownTimer.cancel();
                    }
                    countDownTimer();


                } else {
                    // This non-zero path starts no new timer, so automatic refresh stops unless a
                    // countdown is already running.
                    AndTools.showToast(getThisContext(), msg != null ? msg.getMessage() : null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                mCustomDialog.dismiss();
                // After the dialog closes, the error is passed on to HttpCallback's own failure
                // handling; no countdown is started here.
                super.failure(error);
            }
        });
    }
}
