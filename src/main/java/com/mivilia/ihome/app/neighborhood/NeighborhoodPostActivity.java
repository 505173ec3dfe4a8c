/*
 * Composes and sends a neighborhood post. Pictures come from MultiImageSelector into two parallel
 * lists. send shows a progress dialog and then either submits at once or first fetches an upload
 * token. With a token it uploads every picture under a fresh UUID key, and submits the post with
 * the keys once complete has seen every upload succeed. The shown dialog blocks a second send
 * while one is running. mUploaded, mUploadFailed and mImageKeys are reset at the start of each
 * upload round.
 */
package com.mivilia.ihome.app.neighborhood;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.NeighborApi;
import com.mivilia.common.api.VendorApi;
import com.mivilia.common.widget.UploadImage;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.imageSelector.MultiImageSelector;
import com.mivilia.ihome.app.neighborhood.adapter.GridViewAdapter;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.app.util.CustomDialogFragment;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.neighbor.NeighborPostCategoryTo;
import com.mivilia.ihome.module.neighbor.NeighborPostParam;
import com.mivilia.ihome.module.neighbor.NeighborPostTo;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.UUID;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 发帖: writes a post of the chosen category (extra "NeighborPostCategoryTo") with up to nine
 * pictures. The pictures are uploaded first, each under a new key; the post then carries the keys
 * joined by ";". Returns RESULT_OK once the post is stored.
 */
public class NeighborhoodPostActivity extends BaseActivity implements GridViewAdapter.IGridViewAdapter, UpCompletionHandler {

    private static final int MAX_IMAGES = 9;

    private EditText mEditContent;
    private GridViewAdapter mAdapter;
    private NeighborPostCategoryTo mCategory;
    /**
     * originList holds the picker's paths, and compressList holds the converted entries that are
     * shown and uploaded. Both stay index-aligned, which removeImage relies on.
     */
    private ArrayList<String> originList = new ArrayList<>();
    private ArrayList<String> compressList = new ArrayList<>();
    /**
     * The keys of the current round joined by ";" in list order, for example "k1;k2;k3" for three
     * pictures.
     */
    private StringBuilder mImageKeys = new StringBuilder();
    private int mUploaded = 0;
    /**
     * Set by the first failed upload, so later callbacks of the same round neither submit nor show
     * more toasts.
     */
    private boolean mUploadFailed = false;
    private CustomDialogFragment dialogFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_neighborhood_post);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.btn_back_v3);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        ((TextView) findViewById(R.id.text_title)).setText("发帖");
        findViewById(R.id.text_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });

        mCategory = (NeighborPostCategoryTo) getIntent().getSerializableExtra("NeighborPostCategoryTo");
        TextView textCategory = (TextView) findViewById(R.id.text_category);
        textCategory.setText(mCategory != null ? "「" + mCategory.getTitle() + "」" : "");
        mEditContent = (EditText) findViewById(R.id.edit_content);

        GridView gridView = (GridView) findViewById(R.id.grid_view);
        mAdapter = new GridViewAdapter(this);
        // The adapter holds compressList itself, so changing the list and notifying is enough to
        // refresh the grid.
        mAdapter.setList(compressList);
        mAdapter.setiGridVIewAdapter(this);
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the trailing add cell picks pictures; the picker gets the current choice.
                if (position == compressList.size()) {
                    // Request code 2 is the one matched in onActivityResult.
                    MultiImageSelector.create()
                            .count(MAX_IMAGES)
                            .multi()
                            .showCamera(false)
                            .origin(originList)
                            .start(NeighborhoodPostActivity.this, 2);
                }
            }
        });
    }

    /**
     * The type written in front of the content ("#type#"); none for a post of a category.
     */
    protected String postType() {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick keeps the current selection, because the lists are cleared only on an
        // OK result.
        if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
            // The picker returns the whole choice, so both lists are rebuilt.
            originList.clear();
            compressList.clear();
            ArrayList<String> select = data.getStringArrayListExtra("select_result");
            if (select != null) {
                for (String s : select) {
                    originList.add(s);
                    // Each picked path is converted by UploadImage.getImageUri, and the converted
                    // entry is what the grid shows and what gets uploaded.
                    compressList.add(UploadImage.getImageUri(s));
                }
            }
            mAdapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void removeImage(String image) {
        // The index found in compressList is also removed from originList to keep the pair
        // aligned; an unknown image changes nothing.
        int index = compressList.indexOf(image);
        if (index >= 0) {
            compressList.remove(index);
            originList.remove(index);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void send() {
        // Content that is only whitespace is refused, even when pictures are attached.
        if (TextUtils.isEmpty(mEditContent.getText().toString().trim())) {
            AndTools.showToast(this, "请输入内容");
            return;
        }
        if (dialogFragment == null) {
            dialogFragment = new CustomDialogFragment();
        }
        // The single dialog being shown means a send is in progress, so a repeated tap is ignored.
        if (dialogFragment.isAdded()) {
            return;
        }
        dialogFragment.show(getSupportFragmentManager(), "");
        if (compressList.size() > 0) {
            uploadImages();
        } else {
            submit();
        }
    }

    private void uploadImages() {
        ApiClient.create(VendorApi.class).getQnToken(new HttpCallback<MessageTo<String>>(this) {
            @Override
            public void success(MessageTo<String> msg, Response response) {
                // A success code of 0 means the token arrived; getData is passed to every put as
                // the upload token.
                if (msg != null && msg.getSuccess() == 0) {
                    mUploaded = 0;
                    mUploadFailed = false;
                    // Counters are cleared per round, so sending again after a failed round starts
                    // from zero.
                    mImageKeys.setLength(0);
                    UploadManager manager = new UploadManager(new Configuration.Builder()
                            .zone(new FixedZone(new String[]{Uri.parse(getString(R.string.server_base_url)).getEncodedAuthority()}))
                            .useHttps(false)
                            .build());
                    for (String path : compressList) {
                        // submit waits for a completion from every picture, so by then every key
                        // has been appended, in list order.
                        String key = UUID.randomUUID().toString();
                        mImageKeys.append(mImageKeys.length() > 0 ? ";" : "").append(key);
                        // Each upload reports to complete on this activity, and only the count of
                        // successes is checked, so the order in which uploads finish does not
                        // matter.
                        manager.put(path, key, msg.getData(), NeighborhoodPostActivity.this, null);
                    }
                } else {
                    dialogFragment.dismissAllowingStateLoss();
                    AndTools.showToast(getThisContext(), msg != null ? msg.getMessage() : null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                dialogFragment.dismissAllowingStateLoss();
                super.failure(error);
            }
        });
    }

    @Override
    public void complete(String key, ResponseInfo info, JSONObject response) {
        // After one failure the round is abandoned. Closing the dialog lets the user send again,
        // which starts a new round.
        if (mUploadFailed) {
            return;
        }
        if (!info.isOK()) {
            mUploadFailed = true;
            dialogFragment.dismissAllowingStateLoss();
            AndTools.showToast(this, "图片上传失败");
            return;
        }
        mUploaded++;
        // Example: with three pictures, the third successful completion submits the post.
        if (mUploaded == compressList.size()) {
            submit();
        }
    }

    private void submit() {
        NeighborPostParam param = new NeighborPostParam();
        param.setApartmentSid(mHelper.getSid());
        param.setUserSid(mUserHelper.getSid());
        // Without a category extra, the post is sent with no category sid.
        param.setCategorySid(mCategory != null ? mCategory.getSid() : null);
        param.setPostType(postType());
        param.setPostContent(mEditContent.getText().toString());
        // Keys are sent only when pictures were chosen; with none, the images field is null.
        param.setPostImages(compressList.size() > 0 ? mImageKeys.toString() : null);
        ApiClient.create(NeighborApi.class).addNeighborPost(param, new HttpCallback<MessageTo<NeighborPostTo>>(this) {
            @Override
            public void success(MessageTo<NeighborPostTo> msg, Response response) {
                dialogFragment.dismissAllowingStateLoss();
                // Only a stored post sets RESULT_OK and finishes; on a rejection the screen and
                // the typed content stay for another try.
                if (msg != null && msg.getSuccess() == 0) {
                    AndTools.showToast(getThisContext(), "发布成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    AndTools.showToast(getThisContext(), msg != null ? msg.getMessage() : null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                dialogFragment.dismissAllowingStateLoss();
                super.failure(error);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
