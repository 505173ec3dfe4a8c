/*
 * Shows the setup guide for one gateway type, passed as a serialized IotDeviceTypeTo under "data".
 * Its name goes in the title, its image is loaded through Glide from MainApp.getImagePath, and its
 * guide text fills the page. The done button returns to IntelligentMeow_Activity, while the
 * toolbar arrow only goes back one screen.
 */
package com.mivilia.ihome.app.IntelligentMeow.Equipment_add;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.IntelligentMeow.IntelligentMeow_Activity;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.home.MainApp;
import com.mivilia.ihome.module.vendor.IotDeviceTypeTo;

/**
 * 添加智能网关：按所选网关型号（extra "data"）显示接入说明，完成后回到智能喵
 */
public class Equipment_gateway extends BaseActivity {

    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.equipment_gateway);
        IotDeviceTypeTo type = (IotDeviceTypeTo) getIntent().getSerializableExtra("data");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar's own title is blanked because the name is shown in the separate text_title
        // view.
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.btn_back_v3);
        ((TextView) findViewById(R.id.text_title)).setText(type.getName());
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Glide.with(this).load(MainApp.getImagePath(type.getImage())).into((ImageView) findViewById(R.id.eg_img));
        // The guide text holds literal backslash-n pairs, shown as line breaks.
        ((TextView) findViewById(R.id.eg_guide)).setText(type.getGuide() != null ? type.getGuide().replace("\\n", "\n") : "");
        findViewById(R.id.eg_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Equipment_gateway.this, IntelligentMeow_Activity.class);
                // CLEAR_TOP finishes every activity above an existing IntelligentMeow_Activity in
                // the task, so the add-device screens leave the back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            // Returning true marks the arrow as handled, so super does not act on it as well.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected String toPageName() {
        return "";
    }
}
