/*
 * Lets the user post a short text to the neighbor feed that shares an activity passed in through
 * the intent. onCreate builds the toolbar with a Publish button that starts disabled. It then
 * reads the ActivityTo extra, fills in its first image, title and price, and watches the edit box
 * to enable the button. Clicking Publish checks the trimmed text and calls shareToNeighbor, which
 * sends the share request behind a progress dialog and closes the screen on success.
 */
package com.mivilia.ihome.app.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.NeighborApi;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.home.MainApp;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.app.util.CustomDialogFragment;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.activity.ActivityTo;
import com.mivilia.ihome.module.neighbor.NeighborSharedParam;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ShareToNeighborActivity extends BaseActivity implements View.OnClickListener {
    private EditText mEditText;
    private TextView mTextRight;
    /**
     * The activity being shared, read from the ActivityTo intent extra. It is null if the extra is
     * absent; then the preview stays blank and publishing is refused.
     */
    private ActivityTo mActivityTo;
    private ImageView mActivityIcon;
    private TextView mTextActivityName;
    private TextView mTextActivityCost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_to_neighbor);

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
        TextView mTextToolBarTitle = (TextView) findViewById(R.id.text_title);
        mTextRight = (TextView) findViewById(R.id.text_right);
        mTextRight.setVisibility(View.VISIBLE);
        mTextRight.setText("发布");
        mTextRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        mTextRight.setOnClickListener(this);
        // Stays disabled until the text watcher in initData sees at least one character.
        mTextRight.setEnabled(false);
        mTextToolBarTitle.setText("分享邻居圈");
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }


    private void initView() {
        mEditText = (EditText) findViewById(R.id.edit);
        mActivityIcon = (ImageView) findViewById(R.id.image_activity_icon);
        mTextActivityName = (TextView) findViewById(R.id.text_active_name);
        mTextActivityCost = (TextView) findViewById(R.id.text_active_price);
    }

    private void initIntent() {
        mActivityTo = (ActivityTo) getIntent().getSerializableExtra("ActivityTo");

    }

    private void initData() {
        if(mActivityTo != null) {
            // The image field holds semicolon-separated paths; only the first is shown as the
            // preview.
            String[] path = mActivityTo.getImage().split(";");
            mImageLoader.displayImage(MainApp.getImagePath(path[0]), mActivityIcon, MainApp.mActivityDefaultIcon);
            mTextActivityName.setText(mActivityTo.getTitle());
            // A non-null cost whose string is not 0.00 is shown as a price; otherwise the label
            // reads free.
            if(mActivityTo.getCost() != null && !TextUtils.equals(mActivityTo.getCost().toString(), "0.00")) {
                SpannableString spannableString = new SpannableString("￥" + mActivityTo.getCost());
                AbsoluteSizeSpan span1 = new AbsoluteSizeSpan(12, true);
                AbsoluteSizeSpan span2 = new AbsoluteSizeSpan(18, true);
                AbsoluteSizeSpan span3 = new AbsoluteSizeSpan(12, true);
                // Sizes the currency sign and the last two characters at 12dp and the rest at
                // 18dp. For a cost of 12.50, the text ￥12.50 has length 6: ￥ is index 0, 12. spans
                // 1 to 4 and 50 spans 4 to 6. The indices assume the cost string ends in two
                // decimal digits.
                spannableString.setSpan(span1, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(span2, 1, spannableString.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(span3, spannableString.length() - 2, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTextActivityCost.setText(spannableString);
            } else {
                mTextActivityCost.setText("免费");
            }
        }
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any character, even a space, enables Publish, so onClick repeats the check on
                // trimmed text.
                if (s.length() > 0)
                    mTextRight.setEnabled(true);
                else
                    mTextRight.setEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                // Hides the soft keyboard for the focused view when leaving through the up button.
                AndTools.hideKeyboard(this, getCurrentFocus());
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected String toPageName() {
        return "分享到邻居圈";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_right:
                // Whitespace-only input is rejected here with a toast, though the text sent in
                // shareToNeighbor is not trimmed.
                if (TextUtils.isEmpty(mEditText.getText().toString().trim())) {
                    AndTools.showToast(this, "输入内容不能为空");
                } else {
                    shareToNeighbor();
                }
                break;
        }
    }

    private void shareToNeighbor() {
        // Without an activity there is nothing to share, so the user gets a connection-failure
        // toast and no request is sent.
        if(mActivityTo == null) {
            AndTools.showToast(this, "网络连接失败");
            return;
        }

        NeighborApi api = ApiClient.create(NeighborApi.class);
        NeighborSharedParam param = new NeighborSharedParam();
        param.setApartmentSid(mHelper.getSid());
        param.setUserSid(mUserHelper.getSid());
        param.setContent(mEditText.getText().toString());
        param.setSharedFrom(1);
        param.setSharedSid(mActivityTo.getSid());

        // Progress dialog shown while the request runs; both callbacks dismiss it.
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "");
        api.share(param, new HttpCallback<MessageTo<Boolean>>(ShareToNeighborActivity.this) {
            @Override
            public void success(MessageTo<Boolean> msg, Response response) {
                // dismissAllowingStateLoss avoids an exception if the response arrives after the
                // activity state has been saved.
                dialogFragment.dismissAllowingStateLoss();
                // Success closes the screen; any other code or a null body shows the server
                // message instead.
                if (msg != null && msg.getSuccess() == 0) {
                    finish();
                } else {
                    AndTools.showToast(getThisContext(), msg == null ? null : msg.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // The dialog is dismissed before the base failure handling runs.
                dialogFragment.dismissAllowingStateLoss();
                super.failure(error);
            }
        });
    }
}
