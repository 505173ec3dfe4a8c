/*
 * Shows the publish menu and opens the form for the chosen kind of listing: for sale, whole rent
 * or roommates. onCreate makes this activity the click listener of the back button and the three
 * rows. onClick then branches on the clicked view's id. Back finishes the screen; every other row
 * starts its form activity without waiting for a result.
 */
package com.mivilia.ihome.app.house;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseActivity;

/**
 * 发布信息: chooses what to publish — a flat for sale, to let whole or to share — and opens its form.
 */
public class PublishInformationActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_information);
        ((TextView) findViewById(R.id.tv_title)).setText("发布信息");
        mBack = (ImageView) findViewById(R.id.back);
        mBack.setOnClickListener(this);
        findViewById(R.id.rl_sale).setOnClickListener(this);
        findViewById(R.id.rl_whole_rent).setOnClickListener(this);
        findViewById(R.id.rl_roommates).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.rl_sale:
                // This screen is not finished here, so leaving a form returns to this menu.
                startActivity(new Intent(this, PublishPerfectSaleInformationActivity.class));
                break;
            case R.id.rl_whole_rent:
                startActivity(new Intent(this, PublishPerfectWholeRentActivity.class));
                break;
            case R.id.rl_roommates:
                startActivity(new Intent(this, PublishPerfectRoommatesActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected Context getThisContext() {
        return this;
    }

    @Override
    protected String toPageName() {
        // The page name handed to BaseActivity is the same text as the title bar.
        return "发布信息";
    }
}
