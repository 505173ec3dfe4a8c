/*
 * Confirmation screen shown after a gateway share request is accepted. It only displays a fixed
 * message with an icon above it. Both the toolbar arrow and the hardware back key start
 * Share_Activity with FLAG_ACTIVITY_CLEAR_TOP and finish this screen, so the user never steps back
 * into the add-share form.
 */
package com.mivilia.ihome.app.IntelligentMeow.IntelligentMeow_gateway.Share_add;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.IntelligentMeow.IntelligentMeow_gateway.Share.Share_Activity;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.util.AndTools;

public class Share_add_Success_Activity extends BaseActivity implements View.OnClickListener {
    private TextView mTextToolBarTitle;
    private TextView sas_text;
    private String mPerson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_add_success);
        setToolBar();
        initView();
        initIntent();
    }

    @SuppressLint("RestrictedApi")
    private void setToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.btn_back_v3);
        mTextToolBarTitle = (TextView) findViewById(R.id.text_title);
        mTextToolBarTitle.setText("分享成功");
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
        lp.leftMargin = -AndTools.dp2px(this, 5);
        toolbar.setLayoutParams(lp);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);//设置返回键可用
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);//设置返回键可用
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    private void initView() {
        sas_text = (TextView) findViewById(R.id.sas_text);
        sas_text.setText("恭喜您，分享成功!");
        // The drawable goes in the top slot, so the icon sits above the text.
        sas_text.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_default_thank, 0, 0);

    }

    private void initIntent() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent intent = new Intent();
                intent.setClass(Share_add_Success_Activity.this, Share_Activity.class);
                // With CLEAR_TOP, if Share_Activity is already in the task, every activity above
                // it, including the add-share form, is closed.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // finish() also closes this screen in case Share_Activity was not already below
                // it.
                finish();
                break;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default back step to the add-share form
        // never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.setClass(this, Share_Activity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return true;
        } else {
            // Keys other than back keep their default handling.
            return super.onKeyDown(keyCode, event);
        }
    }


}
