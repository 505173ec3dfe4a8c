/*
 * Hosts MyPostFragment in a frame under a toolbar titled 新消息. The toolbar's up arrow acts as the
 * back key.
 */
package com.mivilia.ihome.app.neighborhoodAround;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.neighborhood.fragment.MyPostFragment;

/**
 * 新消息: the user's own posts with their latest comments, where the new comments that the older
 * list counted are read.
 */
public class NewMessageListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_message_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.btn_back_v3);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        ((TextView) findViewById(R.id.text_title)).setText("新消息");
        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores the existing one, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, new MyPostFragment()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow of the action bar arrives as android.R.id.home and is handled like the back
        // key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
