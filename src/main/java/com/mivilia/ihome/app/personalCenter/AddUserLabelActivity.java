/*
 * Lets the user type one label, either an occupation or a hobby, and returns it to the caller. The
 * "value" extra picks the mode and sets both the title and the input hint: 1 means occupation, and
 * any other value or a missing extra means hobby. Saving with text puts it in the "label" extra
 * with RESULT_OK and finishes the activity. Saving with empty input shows a prompt and keeps the
 * activity open.
 */
package com.mivilia.ihome.app.personalCenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.util.AndTools;

public class AddUserLabelActivity extends BaseActivity {


    @InjectView(R.id.text_title)
    protected TextView textTitle;
    @InjectView(R.id.edit_label)
    protected EditText editLabel;
    @InjectView(R.id.toolbar)
    protected Toolbar toolbar;

    private int value = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user_label);
        // Views must be bound here, before setToolBar and initData use toolbar, textTitle and
        // editLabel.
        ButterKnife.inject(this);
        setToolBar();
        initIntent();
        initData();
    }

    private void setToolBar() {
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.btn_back_v3);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void initIntent() {
        value = getIntent().getIntExtra("value", 0);
    }

    private void initData() {
        if (value == 1) {
            textTitle.setText("添加职业");
            editLabel.setHint("请输入您的职业");
        } else {
            textTitle.setText("添加爱好");
            editLabel.setHint("请输入您的兴趣");
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_save, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves like back, so the keyboard is hidden as well.
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.btn_save:
                // Empty input shows the prompt for the current mode and returns true to consume
                // the click, without setting a result.
                if (TextUtils.isEmpty(editLabel.getText())) {
                    if (value == 1) {
                        AndTools.showToast(this, "请输入您的职业");
                    } else {
                        AndTools.showToast(this, "请输入您的兴趣");

                    }
                    return true;
                }

                Intent intent = new Intent();
                intent.putExtra("label", editLabel.getText().toString());
                setResult(RESULT_OK, intent);
                hideKeyboard();
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        hideKeyboard();
        super.onBackPressed();
    }

    private void hideKeyboard() {
        // With no focused view there is nothing to hide the keyboard from, so the helper call is
        // skipped.
        if (getCurrentFocus() != null) {
            AndTools.hideKeyboard(this, getCurrentFocus());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through onBackPressed so the keyboard is hidden too; the event is then
        // still passed to the superclass.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }
}
