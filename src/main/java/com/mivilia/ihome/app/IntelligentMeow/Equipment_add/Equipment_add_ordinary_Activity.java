/*
 * Guides the user through adding one device by advancing a press counter on a single button.
 * onCreate reads the chosen IotDeviceTypeTo from the intent and sends a phoneDevice request for
 * IntelligentMeow_Activity.default_Sn, storing its reply and response in fields. Presses on
 * ima_lower then step through three screens: first a gateway instruction with a button image, then
 * the device's own image, name and guide with a 完成 label, and finally a return to
 * IntelligentMeow_Activity.
 */
package com.mivilia.ihome.app.IntelligentMeow.Equipment_add;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.IntelligentMeowApi;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.IntelligentMeow.IntelligentMeow_Activity;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.vendor.IotDeviceTypeTo;

import retrofit.RetrofitError;
import retrofit.client.Response;
import com.mivilia.ihome.app.home.MainApp;

/**
 * 智能网关连接页面
 */

public class Equipment_add_ordinary_Activity extends BaseActivity implements View.OnClickListener {
    private ImageView ima_img;
    private TextView ima_wg_l;
    private LinearLayout ima_sb_l;
    private Button ima_lower;
    private TextView mTextToolBarTitle;
    /**
     * Device type picked in the list screen, passed as the "data" extra; the second press reads
     * its image, name and guide.
     */
    private IotDeviceTypeTo mPerson;
    private TextView ima_text;
    /**
     * Count of ima_lower presses; its value before a press selects which step runs.
     */
    private int Number = 0;
    private MessageTo<String> msgs;
    private Response responses;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intelligent_meow_addgateway);
        mPerson = (IotDeviceTypeTo) getIntent().getSerializableExtra("data");
        initHands();
        setToolBar();
        initView();
        initIntent();
        initData();
    }

    @SuppressLint("RestrictedApi")
    private void setToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.btn_back_v3);
        // Held in a field because the second press replaces this title with the device name.
        mTextToolBarTitle = (TextView) findViewById(R.id.text_title);
        mTextToolBarTitle.setText("网关连接");
        // 设置偏移位置
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
        params.leftMargin = -AndTools.dp2px(this, 5);
        toolbar.setLayoutParams(params);
        //添加toolbar
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
            //homeAsUp是否显示返回标志
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void initHands() {

        IntelligentMeowApi api = ApiClient.create(IntelligentMeowApi.class);
        // The serial comes from a static field of IntelligentMeow_Activity; success only records
        // the body and the response.
        api.phoneDevice(IntelligentMeow_Activity.default_Sn, new HttpCallback<MessageTo<String>>(getThisContext()) {
            @Override
            public void success(MessageTo<String> msg, Response response) {
                //获取出参
                responses = response;
                msgs = msg;
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
            }
        });
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:

                    break;
                case 1:

                    break;
            }
        }
    };

    /**
     * 实例化控件
     */
    private void initView() {
        ima_img = (ImageView) findViewById(R.id.ima_img);
        ima_wg_l = (TextView) findViewById(R.id.ima_wg_l);
        ima_sb_l = (LinearLayout) findViewById(R.id.ima_sb_l);
        ima_lower = (Button) findViewById(R.id.ima_lower);
        ima_text = (TextView) findViewById(R.id.ima_text);
        // Initial gateway picture; the first press swaps it for the button image.
        Glide.with(this).load(R.drawable.dax_gateway).into(ima_img);
        ima_lower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trace: press one with Number 0 shows the button image and instruction; press two
                // with Number 1 shows the device page; press three with Number 2 navigates away.
                // Later presses match no case and only increment.
                switch (Number) {
                    case 0:
                        Glide.with(Equipment_add_ordinary_Activity.this).load(R.drawable.dax_button_cai).into(ima_img);
                        ima_wg_l.setText("按钮顶部网关按钮，当网关指示灯颜色交替变化时，允许其他设备加入网络。");
                        break;
                    case 1:
                        // mPerson must be non-null here. Its image is loaded from the same image
                        // host as the list icons.
                        Glide.with(Equipment_add_ordinary_Activity.this).load(MainApp.getImagePath(mPerson.getImage())).into(ima_img);
                        ima_wg_l.setVisibility(View.GONE);
                        ima_sb_l.setVisibility(View.VISIBLE);
                        ima_lower.setText("完成");
                        mTextToolBarTitle.setText(mPerson.getName());
                        // Converts two-character backslash-n sequences in the guide into real line
                        // breaks, so "A\nB" stored as text shows as two lines.
                        ima_text.setText(mPerson.getGuide().replace("\\n","\n"));
                        break;
                    case 2:
                        Intent intent = new Intent( );
                        intent.setClass(Equipment_add_ordinary_Activity.this, IntelligentMeow_Activity.class);
                        // With CLEAR_TOP, an IntelligentMeow_Activity already in the task is
                        // brought forward and the activities above it, this one included, are
                        // finished instead of a new copy being stacked.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        break;
                }
                // Incremented after the switch, so each press runs the case for the count before
                // it.
                Number++;
            }
        });
    }

    private void initIntent() {

    }


    @SuppressLint("SetTextI18n")
    private void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    protected String toPageName() {
        return "";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
