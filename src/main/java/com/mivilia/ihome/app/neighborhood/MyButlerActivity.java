/*
 * Shows the owner's property steward (name, role, phone, declaration, avatar, praise count and
 * like state) above a fragment, and lets the owner send a one-line review. onCreate sets the
 * layout and binds the views, then reads stewardSid and fullOwnerSid from the intent before
 * initData requests the profile, because that request sends both ids. The profile callback stores
 * the reply in mStewardInfoTo and posts a message, and the handler then copies its fields into the
 * views. The dial listener reads the same stored reply, and the review dialog sends the same two
 * ids.
 */
package com.mivilia.ihome.app.neighborhood;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.RoomApi;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.home.MainApp;
import com.mivilia.ihome.app.neighborhood.adapter.MyButlerAdapter;
import com.mivilia.ihome.app.neighborhood.fragment.MybutlerFragment;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.app.util.DialogShowUtils;
import com.mivilia.ihome.app.util.ShapedImageView;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.room.StewardGoodParam;
import com.mivilia.ihome.module.room.StewardGoodTo;
import com.mivilia.ihome.module.room.StewardInfoTo;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 我的 管家
 */
public class MyButlerActivity extends BaseActivity {
    @InjectView(R.id.toolbar)
    protected Toolbar toolbar;
    @InjectView(R.id.text_title)
    protected TextView textTitle;
    @InjectView(R.id.null_layout)
    protected TextView mNullLayout;//暂无

    @InjectView(R.id.layout)
    protected LinearLayout mLayout;//布局

    @InjectView(R.id.shape_image_head)
    protected ShapedImageView mShapeImageHead;//管家头像
    @InjectView(R.id.text_name)
    protected TextView mTextName;//管家名字
    @InjectView(R.id.text_job)
    protected TextView mTextJob;//管家职务
    @InjectView(R.id.text_staff_phone)
    protected TextView mTextStaffPhome;//管家电话

    @InjectView(R.id.imaget_praise)
    protected ImageView mImagetPraise;//点赞

    @InjectView(R.id.text_praise)
    protected TextView mTextPraise;//赞数量
    @InjectView(R.id.text_declaration)
    protected TextView mTextDeclaration;//管家宣言
    @InjectView(R.id.list_null)
    protected LinearLayout mListNull;//赞扬

    private RoomApi api; //接口


    /**
     * getInitIntentData overwrites the empty default with the intent extra, which is null when the
     * extra is missing, so null is possible here.
     */
    private String stewardSid = "";//管家id
    private String fullOwnerSid = "";//主人id
    /**
     * Stays null until a profile reply with status 200 arrives, which is why the dial listener
     * checks it for null.
     */
    private MessageTo<StewardInfoTo> mStewardInfoTo;//查看管家信息
    private MessageTo<List<StewardGoodTo>> mStewardGoodTo;//给管家点赞所有业主评论

    private MyButlerAdapter myButlerAdapter;
    private String contentString = "";

   /**
    * ButterKnife.inject must come before setToolBar and initView because both touch the bound
    * fields. getInitIntentData must come before initData because butlerInfo sends the ids it
    * reads.
    */
   @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_butler);
        ButterKnife.inject(this);
        setToolBar();
        initView();
        getInitIntentData();
        initData();
        setList();//设置监听
    }

    /**
     * The toolbar's own title is cleared so that only textTitle shows a title. The up arrow this
     * enables is handled in onOptionsItemSelected.
     */
    @SuppressLint("RestrictedApi")
    private void setToolBar() {
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.btn_back_v3);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /*
     * 解析意图数据
     * */
    @SuppressLint("SetTextI18n")
    private void getInitIntentData() {
        stewardSid = getIntent().getStringExtra("stewardSid");
        fullOwnerSid = getIntent().getStringExtra("fullOwnerSid");
        // A null or empty id shows the placeholder text and hides the profile layout. initData
        // still sends the request with that id.
        if(stewardSid != null && stewardSid.length() > 0){
            mLayout.setVisibility(View.VISIBLE);
            mNullLayout.setVisibility(View.GONE);
        }else {
            mLayout.setVisibility(View.GONE);
            mNullLayout.setVisibility(View.VISIBLE);
        }
        textTitle.setText("我的管家");
    }

    private void initView() {
        // setFlags replaces every paint flag with underline alone, so antialiasing has to be
        // switched back on in the next line.
        mTextStaffPhome.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下划线
        mTextStaffPhome.getPaint().setAntiAlias(true);// 抗锯齿
        // An ARGB value with a fully opaque alpha.
        mTextStaffPhome.setTextColor(0xff507daf);  //深蓝色

        FragmentManager fm=getSupportFragmentManager();
        FragmentTransaction ft=fm.beginTransaction();
        MybutlerFragment frg=new MybutlerFragment();
        // The fragment goes into frame_layout only when the frame does not already hold a restored one.
        if (fm.findFragmentById(R.id.frame_layout) == null) ft.add(R.id.frame_layout,frg).commit();
    }

    private void initData() {
        api = ApiClient.create(RoomApi.class);
        //管家信息
        butlerInfo();
    }

    private void setList() {
        //点赞
        mImagetPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSave();
            }
        });
        mTextStaffPhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before a profile with a non-empty phone has arrived, a tap does nothing.
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call.
                if (mStewardInfoTo != null && mStewardInfoTo.getData() !=null &&  mStewardInfoTo.getData().getPhone() != null && !TextUtils.isEmpty(mStewardInfoTo.getData().getPhone())){
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" +mStewardInfoTo.getData().getPhone())));
                }
            }
        });
    }

    /**
     * 是否添加管家评论
     */
    private void isSave() {
        // The text the dialog passes to its callback is sent unchanged as the review comment.
        DialogShowUtils.butlerViewDialog(this, "业主口碑",  "请用一句话来评价你的物业管家" ,"200字数以内" , new DialogShowUtils.CallButler() {
            @Override
            public void callback(String content) {
                butlerLaud(content);
            }
        });
    }


    /*
     * 业主查看管家资料
     * */
    private void butlerInfo() {
        // A success with any status other than 200 only shows the response through AndTools and
        // leaves mStewardInfoTo as it was. The views are updated through mHandler, not directly in
        // this callback.
        api.findStewardInfoBySid(stewardSid, fullOwnerSid, new HttpCallback<MessageTo<StewardInfoTo>>() {
            @Override
            public void success(MessageTo<StewardInfoTo> data, Response response) {
                if (response.getStatus() == 200) {
                    mStewardInfoTo = data;
                    // arg1 0 selects the profile branch in handleMessage. The handler is created
                    // along with the activity on the main thread, so the views are changed on that
                    // thread.
                    Message msg = new Message();
                    msg.arg1 = 0;
                    mHandler.sendMessage(msg);
                } else {
                    AndTools.showResponse(getThisContext(), response);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
            }
        });
    }

    /*
  * 给管家点赞
  * */
    private void butlerLaud(String data) {
        // The apartment id comes from the inherited mHelper, while the steward and owner ids are
        // the ones read from the intent.
        StewardGoodParam param = new StewardGoodParam();
        param.setStewardSid(stewardSid);
        param.setOwnerSid(fullOwnerSid);
        param.setComment(data);
        param.setApartmentSid(mHelper.getSid());
        api.likeSteward(param, new HttpCallback<Void>(getThisContext()) {
            @Override
            public void success(Void aVoid, Response response) {
                // A 200 reply changes nothing on screen, so the like icon and the praise count
                // keep their old values.
                if (response.getStatus() == 200) {
                } else {
                    AndTools.showResponse(getThisContext(), response);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
            }
        });
    }


    /**
     * 解析数据
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 0 is the only case handled; any other arg1 goes straight to the superclass.
            switch (msg.arg1) {
                case 0:
                    //管家信息
                    if (mStewardInfoTo.getData() != null) {
                        //管家的名字
                        if (mStewardInfoTo.getData().getStewardName() != null) {
                            mTextName.setText(mStewardInfoTo.getData().getStewardName());
                        }
                        //职位
                        if (mStewardInfoTo.getData().getRoleName() != null) {
                            mTextJob.setText(mStewardInfoTo.getData().getRoleName());
                        }
                        //电话
                        if (mStewardInfoTo.getData().getPhone() != null) {
                            mTextStaffPhome.setText(mStewardInfoTo.getData().getPhone());
                        }

                        //宣言
                        if (mStewardInfoTo.getData().getDeclaration() != null) {
                            mTextDeclaration.setText(mStewardInfoTo.getData().getDeclaration());
                        }
                        if (mStewardInfoTo.getData().getPhone() != null) {
                            mTextStaffPhome.setText(mStewardInfoTo.getData().getPhone());
                        }
                        // isGood picks the red icon for true and the grey icon for false.
                        if (mStewardInfoTo.getData().isGood()){
                            mImagetPraise.setBackgroundResource(R.drawable.btn_like_red);
                        }else {
                            mImagetPraise.setBackgroundResource(R.drawable.btn_like_grey);
                        }
                        //头像
                        mImageLoader.displayImage(MainApp.getImagePath(mStewardInfoTo.getData().getOwnerImage()), new ImageViewAware(mShapeImageHead, false), MainApp.mHeadDefault);
                        // For example, a goodTotal of 5 gives "今年获得5个赞".
                        mTextPraise.setText("今年获得" + mStewardInfoTo.getData().getGoodTotal() + "个赞");
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // android.R.id.home is the toolbar's up arrow, and it is handled the same as the back
            // key.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
