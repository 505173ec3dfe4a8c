/*
 * Shows the order line's name and first image. On submit it checks the text, then sends the user
 * sid, apartment sid, item sid and content to ShopApi.addCommentV2, and on success returns the
 * stored comment to the caller. The submit button is disabled while the request runs, so a second
 * tap cannot post the same comment twice.
 */
package com.mivilia.ihome.app.aiKiaHut;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.ShopApi;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.home.MainApp;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.app.util.ShapedImageView;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.shop.StoreItemCommentParam;
import com.mivilia.ihome.module.shop.StoreItemCommentTo;
import com.mivilia.ihome.module.shop.StoreOrderDetailTo;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Comments one line of a received shop order (extra "StoreOrderDetailTo"). On success the caller gets
 * RESULT_OK with the stored "StoreItemCommentTo" and the line's "itemSid".
 */
public class GoodsEvaluationActivity extends BaseActivity implements View.OnClickListener {

    private StoreOrderDetailTo mDetailTo;
    private EditText mEditContent;
    private Button mButtonSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_evaluation);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        ((TextView) findViewById(R.id.toolbar_title)).setText("商品评价");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Without this extra the header stays empty and onClick returns early, so nothing can be
        // submitted.
        mDetailTo = (StoreOrderDetailTo) getIntent().getSerializableExtra("StoreOrderDetailTo");
        mEditContent = (EditText) findViewById(R.id.edit_content);
        mButtonSubmit = (Button) findViewById(R.id.btn_submit);
        mButtonSubmit.setOnClickListener(this);
        if (mDetailTo != null) {
            ((TextView) findViewById(R.id.text_goods_name)).setText(mDetailTo.getName());
            // A null image string is replaced first so split cannot fail. Only the first of the
            // semicolon-separated paths is shown: "a.jpg;b.jpg" shows a.jpg.
            String images = mDetailTo.getImages() == null ? "" : mDetailTo.getImages();
            mImageLoader.displayImage(MainApp.getImagePath(images.split(";")[0]),
                    new ImageViewAware((ShapedImageView) findViewById(R.id.image_goods_icon)), MainApp.mActivityDefaultIcon);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.btn_submit || mDetailTo == null) {
            return;
        }
        // Trimming makes text of only spaces count as empty, so it is refused with a toast before
        // any request is sent.
        String content = mEditContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            AndTools.showToast(getThisContext(), "请输入评价内容");
            return;
        }
        // The button is re-enabled in both the success and failure callbacks. Any new exit from
        // the request path must do the same, or the button stays disabled.
        mButtonSubmit.setEnabled(false);
        StoreItemCommentParam param = new StoreItemCommentParam();
        param.setUserSid(mUserHelper.getSid());
        param.setApartmentSid(mHelper.getSid());
        param.setItemSid(mDetailTo.getItemSid());
        param.setContent(content);
        ApiClient.create(ShopApi.class).addCommentV2(param, new HttpCallback<MessageTo<StoreItemCommentTo>>(getThisContext()) {
            @Override
            public void success(MessageTo<StoreItemCommentTo> msg, Response response) {
                mButtonSubmit.setEnabled(true);
                // A rejected comment leaves the screen open with the text kept, so the user can
                // edit and resend.
                if (msg == null || msg.getSuccess() != 0) {
                    AndTools.showToast(getThisContext(), msg != null ? msg.getMessage() : null);
                    return;
                }
                AndTools.showToast(getThisContext(), "评价成功");
                Intent intent = new Intent();
                // Both extras go back so the caller can match the new comment to its order line by
                // itemSid.
                intent.putExtra("StoreItemCommentTo", msg.getData());
                intent.putExtra("itemSid", mDetailTo.getItemSid());
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void failure(RetrofitError error) {
                // The base failure handling runs first, then the button is released for another
                // try.
                super.failure(error);
                mButtonSubmit.setEnabled(true);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected Context getThisContext() {
        return this;
    }

    @Override
    protected String toPageName() {
        return "商品评价";
    }
}
