/*
 * Shows a fixed page of visitor instructions from string resources under a toolbar whose heading
 * is set through its own text view, and closes on the up arrow.
 */
package com.mivilia.ihome.app.guest;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseActivity;

/**
 * 功能：访客通行说明
 */
public class GuestDirectionsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_directions);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar's own title is blanked so only text_title shows the heading.
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.btn_back_v3);
        ((TextView) findViewById(R.id.text_title)).setText(R.string.guest_directions_title);
        ((TextView) findViewById(R.id.text_content)).setText(R.string.guest_directions_content);
        // Set as the action bar before the up arrow is enabled, because getSupportActionBar
        // returns the bar set here.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected String toPageName() {
        return "访客说明";
    }
}
