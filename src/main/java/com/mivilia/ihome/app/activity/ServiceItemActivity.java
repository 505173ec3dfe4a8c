/*
 * Shows the services of an activity as labels, each with an optional icon. onCreate sets the
 * layout, binds mFlexboxLayout through Butter Knife and builds the toolbar. It then reads the JSON
 * array passed under SERVICE_ITEM into mServicesItemList and adds one TextView per item to the
 * flexbox. The parse must come before initData, which returns early if the list is null or empty.
 */
package com.mivilia.ihome.app.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSONArray;
import com.google.android.flexbox.FlexboxLayout;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.module.activity.ActivityServicesItemTo;

import java.util.List;

public class ServiceItemActivity extends BaseActivity {
    /**
     * Intent extra key; its value must be a JSON array string of ActivityServicesItemTo objects.
     */
    public final static String SERVICE_ITEM = "ActivityServicesItemTo";
    @InjectView(R.id.flex_box_layout)
    FlexboxLayout mFlexboxLayout;

    private List<ActivityServicesItemTo> mServicesItemList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_item);
        // Must run after setContentView so that the flexbox view exists to be bound.
        ButterKnife.inject(this);
        setToolBar();
        initView();
        initIntent();
        initData();
    }

    private void setToolBar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setNavigationIcon(R.drawable.btn_back_v3);
        mToolbar.setTitle("");
        TextView textTitle = (TextView) findViewById(R.id.text_title);
        textTitle.setText("详情");
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void initView() {

    }

    private void initIntent() {
        String mServicesItemJson = getIntent().getStringExtra(SERVICE_ITEM);
        // A missing extra leaves the list null, so initData adds nothing and the screen stays
        // empty.
        if(mServicesItemJson != null)
            mServicesItemList = JSONArray.parseArray(mServicesItemJson, ActivityServicesItemTo.class);
    }

    private void initData() {
        if(mServicesItemList == null || mServicesItemList.size() == 0)
            return;
        int screenWidth = AndTools.getScreenWidthPixels(this);
        // Each item gets a quarter of the screen width, e.g. 270px on a 1080px-wide screen.
        int width = screenWidth / 4;
        // One params object, with 20dp top and bottom margins and a 16dp left margin, is reused
        // for every child added below.
        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(width, FlexboxLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = AndTools.dp2px(this, 20);
        params.bottomMargin = AndTools.dp2px(this, 20);
        params.leftMargin = AndTools.dp2px(this, 16);

        for(ActivityServicesItemTo item : mServicesItemList){
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            TextView textView = new TextView(this);
            textView.setLayoutParams(layoutParams);
            textView.setText(item.getName());
            // Gap in pixels between the icon and the label.
            textView.setCompoundDrawablePadding(24);
            // The icon key picks a drawable placed left of the text; a key that matches none of
            // these checks leaves the label without an icon.
            if(TextUtils.equals(item.getIcon(), "wifi")) {
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_wifi, 0, 0, 0);
            }
            if(TextUtils.equals(item.getIcon(), "dining")) {
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dining, 0, 0, 0);
            }
            if(TextUtils.equals(item.getIcon(), "parking")) {
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_parking, 0, 0, 0);
            }
            if(TextUtils.equals(item.getIcon(), "off")) {
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_off, 0, 0, 0);
            }
            if(TextUtils.equals(item.getIcon(), "swimming")) {
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_swimming, 0, 0, 0);
            }
            if(TextUtils.equals(item.getIcon(), "attention")) {
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_attention, 0, 0, 0);
            }
            if(TextUtils.equals(item.getIcon(), "return")) {
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_return, 0, 0, 0);
            }
            if(TextUtils.equals(item.getIcon(), "bed")) {
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bed, 0, 0, 0);
            }
            // Added with params, so every label gets the quarter-width size and margins set above.
            mFlexboxLayout.addView(textView, params);
        }
    }

    @Override
    protected String toPageName() {
        return "活动服务详情";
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
