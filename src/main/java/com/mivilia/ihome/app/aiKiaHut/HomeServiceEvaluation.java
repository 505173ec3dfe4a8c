/*
 * Lets a user rate a home-service order, write a comment, attach up to four images and submit the
 * evaluation. The order arrives as a serializable intent extra. onCreate binds views, reads the
 * order, shows its service type, attaches the image grid adapter to compressPathList, and then
 * restores any draft stored under keys prefixed with the order sid. Submitting from the menu first
 * validates the input. With no images it posts the evaluation at once; otherwise it fetches an
 * upload token, uploads each compressed image under a random key, and posts once the last upload
 * callback arrives without failure. originPathList and compressPathList stay index-aligned.
 * Leaving with changed text or rating opens a save-draft dialog, and a successful post shows a
 * completion dialog through mHandler.
 */
package com.mivilia.ihome.app.aiKiaHut;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HomeServiceApi;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.VendorApi;
import com.mivilia.common.widget.UploadImage;
import com.mivilia.ihome.GlideApp;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.common.ShowImageActivity;
import com.mivilia.ihome.app.home.MainApp;
import com.mivilia.ihome.app.imageSelector.MultiImageSelector;
import com.mivilia.ihome.app.personalCenter.adapter.ReportAdapter;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.app.util.CustomDialogFragment;
import com.mivilia.ihome.app.util.DialogShowUtils;
import com.mivilia.ihome.app.util.GlideRoundTransform;
import com.mivilia.ihome.app.util.NoScrollGridView;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.property.PropertyServiceOrderEvaluateParam;
import com.mivilia.ihome.module.property.PropertyServiceOrderEvaluateTo;
import com.mivilia.ihome.module.property.PropertyServiceOrderTo;
import com.mivilia.library.utils.ConfigUtil;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements IReport so the grid adapter can report image removals, and UpCompletionHandler so the
 * activity itself receives the completion of every image upload.
 */
public class HomeServiceEvaluation extends BaseActivity implements ReportAdapter.IReport, UpCompletionHandler {
    @InjectView(R.id.toolbar)
    protected Toolbar mToolbar;
    @InjectView(R.id.text_title)
    protected TextView mTextTitle;
    @InjectView(R.id.text_right)
    protected TextView mTextRight;
    @InjectView(R.id.rb_rate)
    protected RatingBar mRatingBar;
    @InjectView(R.id.app_compat_edit)
    protected AppCompatEditText mAppCompatEditText;
    @InjectView(R.id.noScrollGridView)
    protected NoScrollGridView mNoScrollGridView;
    @InjectView(R.id.checkbox)
    protected CheckBox mCheckBox;
    @InjectView(R.id.img)
    protected ImageView mImg;
    @InjectView(R.id.text)
    protected TextView mText;

    /**
     * Holds the camera output path between launching the camera (request 3) and handling its
     * result, and is reset to "" afterwards.
     */
    private String photoPath = "";
    /**
     * One progress dialog is shared by pictureSubmit, submit and complete. It is set to null after
     * a token or upload failure so the next attempt creates and shows a new one.
     */
    private CustomDialogFragment mDialogFragment;
    private PropertyServiceOrderTo mPropertyServiceOrderTo;
    /**
     * Count limit passed to the image selector. The adapter receives its own literal 4, and the
     * camera branch checks against 4 as well.
     */
    private int maxNum = 4;
    /**
     * After an upload round this holds "key;key;...;". submit drops the trailing semicolon, so two
     * keys a and b become "a;b".
     */
    private StringBuilder mStringBuilder = new StringBuilder();//用于构造图片七牛key的集合
    /**
     * Entry i is the original of compressed entry i. The album result, the camera result and
     * removeImage each change both lists at the same index.
     */
    private ArrayList<String> originPathList = new ArrayList<>();//用于存放未压缩的原图路径
    /**
     * 压缩图片路径
     */
    private List<String> compressPathList = new ArrayList<>();//用于存放压缩后的图片路径
    /**
     * Upload callbacks received in the current round. The order is submitted when this equals the
     * number of images and no upload failed.
     */
    private int mCount = 0;
    private boolean mUploadFailed = false;
    /**
     * The four cached fields keep the draft values read in setCache, and isSave's confirm branch
     * writes them back unchanged.
     */
    private int mRatingBarJson1;//缓存评分
    private String contentDescJson;//缓存内容描述
    private String compressJson;
    private String originJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before ButterKnife.inject, because the views are looked up in
        // the inflated layout.
        setContentView(R.layout.service_evaluation_problem);
        ButterKnife.inject(this);
        setToolBar();
        // initIntent must run before initView and setCache, which dereference
        // mPropertyServiceOrderTo. initData must run before setCache, which calls
        // mAdapter.notifyDataSetChanged.
        initIntent();
        initView();
        initData();
        setCache();
    }

    @SuppressLint("RestrictedApi")
    private void setToolBar() {
        // The toolbar's own title is emptied so that only mTextTitle shows the screen title.
        mToolbar.setTitle("");
        mToolbar.setNavigationIcon(R.drawable.btn_back_v3);
        mTextTitle.setText("服务评价");
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        }
    }

    private void initView() {
        // The service name is set only when both the type and its name are non-null; otherwise
        // mText keeps its layout text.
        if (mPropertyServiceOrderTo.getServiceType() != null && mPropertyServiceOrderTo.getServiceType().getName() != null) {
            mText.setText(mPropertyServiceOrderTo.getServiceType().getName());
        }
        // When the order has no service type, Glide is given a null model and shows the fallback
        // drawable. A failed load shows the same drawable through error().
        GlideApp.with(getApplicationContext())
                .load(mPropertyServiceOrderTo.getServiceType() != null ? MainApp.getImagePath(mPropertyServiceOrderTo.getServiceType().getIcon()) : null)
                .placeholder(R.drawable.pic_default_message)
                .transforms(new GlideRoundTransform(5))
                .fallback(R.drawable.pic_default_message)
                .error(R.drawable.pic_default_message)
                .diskCacheStrategy(DiskCacheStrategy.ALL)//设置缓存类型
                .into(mImg);
    }

    private void initIntent() {
        // The caller must supply the order under this key, because every later step reads its sid
        // or service type.
        mPropertyServiceOrderTo = (PropertyServiceOrderTo) getIntent().getSerializableExtra("PropertyServiceOrderTo");
        getIntent().getIntExtra("type", 0);
        mTextTitle.setText("服务评价");
    }

    private void setCache() {
        // Draft keys are the order sid followed by a fixed suffix, so each order keeps its own
        // draft. The rating defaults to 5 when no draft is stored.
        mRatingBarJson1 = ConfigUtil.getInt(sp, mPropertyServiceOrderTo.getSid() + "rating_bar_1", 5);//评分,(默认值5)
        contentDescJson = ConfigUtil.getString(sp, mPropertyServiceOrderTo.getSid() + "eva_content_desc", "");
        compressJson = ConfigUtil.getString(sp, mPropertyServiceOrderTo.getSid() + "eva_compress_image", "");
        originJson = ConfigUtil.getString(sp, mPropertyServiceOrderTo.getSid() + "eva_origin_image", "");
        mRatingBar.setRating(mRatingBarJson1);
        if (!TextUtils.isEmpty(contentDescJson)) {
            mAppCompatEditText.setText(contentDescJson);
        }
        // Both image lists are restored only when the compressed JSON is non-empty. The origin
        // JSON is parsed alongside it because isSave always writes the two keys together.
        if (!TextUtils.isEmpty(compressJson)) {
            JSONArray compressArray = JSONArray.parseArray(compressJson);
            JSONArray originArray = JSONArray.parseArray(originJson);
            for (int i = 0; i < compressArray.size(); i++) {
                compressPathList.add((String) compressArray.get(i));
            }
            for (int i = 0; i < originArray.size(); i++) {
                originPathList.add((String) originArray.get(i));
            }
        }
        // The adapter was given compressPathList in initData, so this redraws the grid with the
        // restored images.
        mAdapter.notifyDataSetChanged();
    }

    private ReportAdapter mAdapter;

    private void initData() {
        mAdapter = new ReportAdapter(getThisContext());
        mAdapter.setMaxNum(4);
        mAdapter.setiReport(this);
        // Each later change to compressPathList in this class is followed by notifyDataSetChanged
        // so the grid matches the list.
        mAdapter.setList(compressPathList);
        mNoScrollGridView.setAdapter(mAdapter);
        mNoScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to the list size is the cell after the last image, which is
                // treated as the add button. With two images, tapping position 2 adds a picture
                // and positions 0 and 1 open a preview.
                if (position == compressPathList.size()) {//点击添加图片按钮
                    // On API 23 and above, the dialog opens only when storage read, storage write
                    // and camera are all granted. If any one is missing, the user gets a request
                    // or a toast instead.
                    if ((Build.VERSION.SDK_INT >= 23) && (ActivityCompat.checkSelfPermission(getThisContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            || ActivityCompat.checkSelfPermission(getThisContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            || ActivityCompat.checkSelfPermission(getThisContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
                        // The toast is shown only when all four rationale checks return true. In
                        // every other case the three permissions are requested with request code
                        // 1.
                        if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)
                                && shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                && shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
                                && shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                            AndTools.showToast(getThisContext(), "无权限");
                        } else {
                            requestPermissions(
                                    new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
                        }
                    } else {
                        showUploadImageDialog();
                    }
                } else {//点击查看图片
                    // Opens a preview of the tapped compressed image. Request code 1 has no case
                    // in onActivityResult, so nothing is handled here when the preview returns.
                    Intent intent = new Intent(getThisContext(), ShowImageActivity.class);
                    intent.putExtra("path", compressPathList.get(position));
                    startActivityForResult(intent, 1);
                }
            }
        });
    }

    /**
     * 显示底部上传图片对话框
     */
    private void showUploadImageDialog() {
        DialogShowUtils.imageDialogShow(getThisContext(), new DialogShowUtils.Callback() {
            @Override
            public void callAlbum() {
                DialogShowUtils.openAlbum(getThisContext(), new DialogShowUtils.CallbackAlbum() {
                    @Override
                    public void openAlbum(Intent intent) {
                        // The selector is limited to maxNum and given originPathList as the
                        // current selection. Its result under request 2 replaces both lists.
                        MultiImageSelector.create()
                                .count(maxNum)
                                .multi()
                                .showCamera(false)
                                .origin(originPathList)
                                .start(HomeServiceEvaluation.this, 2);
                    }
                });
            }

            @Override
            public void callCamera() {
                DialogShowUtils.openCamera(getThisContext(), new DialogShowUtils.CallbackCamera() {
                    @Override
                    public void openCamera(Intent intent, String path) {
                        // The path is stored before launch so that onActivityResult can add the
                        // captured file when request 3 returns.
                        photoPath = path;
                        startActivityForResult(intent, 3);
                    }
                });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The album result replaces both lists wholesale. Each selected original is paired
                // with the compressed path UploadImage.getImageUri returns for it, at the same
                // index.
                case 2: {//选择相册图片
                    originPathList.clear();
                    compressPathList.clear();
                    List<String> result = data.getStringArrayListExtra("select_result");
                    for (String selectedPath : result) {
                        originPathList.add(selectedPath);
                        String pathStr = UploadImage.getImageUri(selectedPath);
                        compressPathList.add(pathStr);
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                }
                case 3: {//拍照
                    // A photo is added only if a path was recorded and fewer than 4 images exist,
                    // so a capture taken with four images already present is dropped. photoPath is
                    // cleared in either case.
                    if (!TextUtils.isEmpty(photoPath) && compressPathList.size() < 4) {
                        originPathList.add(photoPath);
                        String pathStr = UploadImage.getImageUri(photoPath);
                        compressPathList.add(pathStr);
                    }
                    mAdapter.notifyDataSetChanged();
                    photoPath = "";
                    break;
                }
            }
        }
        // super receives every result, including cancelled ones and unhandled request codes.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_hook, menu);
        return super.onCreateOptionsMenu(menu);
    }

    private void submit() {
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        new Date(System.currentTimeMillis());
        PropertyServiceOrderEvaluateParam params = new PropertyServiceOrderEvaluateParam();
        params.setOrderSid(mPropertyServiceOrderTo.getSid());
        params.setScore((int) mRatingBar.getRating());
        params.setComment(mAppCompatEditText.getText().toString());
        // Images are set only when the builder ends in ";", which means at least one key was
        // appended. The substring removes that final separator.
        if (mStringBuilder.toString().endsWith(";")) {
                params.setImages(mStringBuilder.substring(0, mStringBuilder.length() - 1));
        }

        // The anonymous flag is sent as 1 when the checkbox is checked and 0 otherwise.
        params.setAnonymous(mCheckBox.isChecked() ? 1 : 0);
        params.setUserSid(mUserHelper.getSid());
        HomeServiceApi api = ApiClient.create(HomeServiceApi.class);
        // The progress dialog is created only when none is held, so a dialog already shown by
        // pictureSubmit() stays the same instance.
        if (mDialogFragment == null) {
            mDialogFragment = new CustomDialogFragment();
            mDialogFragment.show(getSupportFragmentManager(), "");
        }
        api.orderEvaluate(params, new HttpCallback<PropertyServiceOrderEvaluateTo>(this) {
            @Override
            public void success(PropertyServiceOrderEvaluateTo msg, Response response) {
                // The completion dialog is triggered only when the response body is non-null, by
                // posting message 1 to mHandler.
                mDialogFragment.dismissAllowingStateLoss();
                if (msg != null) {
                    mHandler.sendEmptyMessage(1);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                mDialogFragment.dismissAllowingStateLoss();
                super.failure(error);
            }
        });
    }

    /**
     * 图片上传七牛OSS
     */
    private void pictureSubmit() {
        if (mDialogFragment == null) {
            mDialogFragment = new CustomDialogFragment();
            mDialogFragment.show(getSupportFragmentManager(), "");
        }
        VendorApi api = ApiClient.create(VendorApi.class);
        api.getQnToken(new HttpCallback<MessageTo<String>>(this) {
            @Override
            public void success(MessageTo<String> msg, Response response) {
                // A success code of 0 means the data field holds the upload token. Any other
                // response dismisses and clears the dialog and shows the server message.
                if (msg != null && msg.getSuccess() == 0) {
                    String token = msg.getData();
                    UploadManager manager = new UploadManager();
                    // 重新提交时清空上次的上传计数和key
                    mCount = 0;
                    mUploadFailed = false;
                    mStringBuilder.setLength(0);
                    // Each compressed path gets one put under a new random UUID key, with the key
                    // appended in the same order as the puts. The puts complete asynchronously,
                    // and each one reports to complete().
                    for (String item : compressPathList) {
                        String path = UUID.randomUUID().toString();
                        mStringBuilder.append(path).append(";");
                        manager.put(item, path, token, HomeServiceEvaluation.this, null);
                    }
                } else {
                    mDialogFragment.dismissAllowingStateLoss();
                    mDialogFragment = null;
                    AndTools.showToast(getThisContext(), msg != null ? msg.getMessage() : null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                mDialogFragment.dismissAllowingStateLoss();
                super.failure(error);
            }
        });
    }

    /**
     * Returns true when the input is invalid, which blocks submission. A zero rating or blank
     * trimmed text shows a toast naming the missing item.
     */
    private boolean checking() {
        if (mRatingBar.getRating() == 0) {
            AndTools.showToast(getThisContext(), "请对满意度评价");
        } else if (TextUtils.isEmpty(mAppCompatEditText.getText().toString().trim())) {
            AndTools.showToast(getThisContext(), "请输入内容描述");
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void removeImage(String deletePath) {
        if (!TextUtils.isEmpty(deletePath)) {
            Iterator mStringIterator = compressPathList.iterator();
            int index = -1;
            while (mStringIterator.hasNext()) {
                index++;
                String mStr = (String) mStringIterator.next();
                if (TextUtils.equals(mStr, deletePath)) {
                    mStringIterator.remove();
                    break;
                }
            }
            originPathList.remove(index);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void complete(String key, ResponseInfo info, JSONObject response) {
        // Every callback counts, whether it succeeded or failed, and one failure marks the whole
        // round as failed. With three images and the second failing, nothing happens until the
        // third callback arrives, which then shows the failure toast.
        mCount++;
        if (info == null || !info.isOK()) {
            mUploadFailed = true;
        }
        // The count is compared with the current size of compressPathList, so the order is posted
        // or the round rejected only after the last expected callback.
        if (mCount == compressPathList.size()) {
            if (mUploadFailed) {
                mDialogFragment.dismissAllowingStateLoss();
                mDialogFragment = null;
                AndTools.showToast(getThisContext(), "图片上传失败");
            } else {
                submit();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The screen closes without a prompt only when the text and rating equal the stored draft
        // values, or "" and 5 when none is stored. Image changes are not compared.
        if (ConfigUtil.getString(sp, mPropertyServiceOrderTo.getSid() + "eva_content_desc", "").equals(mAppCompatEditText.getText().toString()) && ConfigUtil.getInt(sp, mPropertyServiceOrderTo.getSid() + "rating_bar_1", 5) == mRatingBar.getRating()) {
            super.onBackPressed();
        } else {
            isSave();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar up arrow applies the same draft comparison as the back button.
                if (ConfigUtil.getString(sp, mPropertyServiceOrderTo.getSid() + "eva_content_desc", "").equals(mAppCompatEditText.getText().toString()) && ConfigUtil.getInt(sp, mPropertyServiceOrderTo.getSid() + "rating_bar_1", 5) == mRatingBar.getRating()) {
                    super.onBackPressed();
                } else {
                    isSave();
                }
                break;
            case R.id.menu_guest:
                // When checking reports a problem, the method returns false without submitting
                // anything.
                if (checking()) {
                    return false;
                }
                // With images, the upload runs first and complete() later calls submit. Without
                // images, the order is posted at once.
                if (compressPathList.size() > 0) {
                    pictureSubmit();//含有图片的提交OSS完成调用订单接口
                } else {
                    submit();//直接提交订单
                }
                break;
        }
        // Both handled cases fall through to the superclass result after their work is done.
        return super.onOptionsItemSelected(item);
    }

    private void isSave() {
        // The callback branch stores the current rating, text and both image lists, the lists as
        // JSON, under the order's keys. The confirm branch writes back the values setCache read.
        // Both branches finish the activity.
        DialogShowUtils.customViewDialogButton(this, "\n您的评价尚未发布", "是否对已输入评价进行保存", "不保存", "保存", new DialogShowUtils.CallButton() {
            @Override
            public void callback() {
                ConfigUtil.saveInt(sp, mPropertyServiceOrderTo.getSid() + "rating_bar_1", (int) mRatingBar.getRating());
                ConfigUtil.saveString(sp, mPropertyServiceOrderTo.getSid() + "eva_content_desc", mAppCompatEditText.getText().toString());
                ConfigUtil.saveString(sp, mPropertyServiceOrderTo.getSid() + "eva_compress_image", JSON.toJSONString(compressPathList));
                ConfigUtil.saveString(sp, mPropertyServiceOrderTo.getSid() + "eva_origin_image", JSON.toJSONString(originPathList));
                finish();
            }

            @Override
            public void confirm() {
                // Writing back the cached values leaves the stored draft exactly as it was when
                // the screen opened.
                ConfigUtil.saveInt(sp, mPropertyServiceOrderTo.getSid() + "rating_bar_1", mRatingBarJson1);
                ConfigUtil.saveString(sp, mPropertyServiceOrderTo.getSid() + "eva_content_desc", contentDescJson);
                ConfigUtil.saveString(sp, mPropertyServiceOrderTo.getSid() + "eva_compress_image", compressJson);
                ConfigUtil.saveString(sp, mPropertyServiceOrderTo.getSid() + "eva_origin_image", originJson);
                finish();
            }
        });
    }

    private void SubmitLog() {
        // The message embeds the service type name, and the dialog's single button finishes the
        // activity.
        DialogShowUtils.customViewDialogImageView(this, R.drawable.ic_sucess, "您预约的" + mPropertyServiceOrderTo.getServiceType().getName() + "服务已评价完成", "知道了", new DialogShowUtils.Call() {
            @Override
            public void callback() {
                finish();
            }
        });
    }

    /**
     * Message 1 is posted only from submit's success callback and shows the completion dialog.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    SubmitLog();
                    break;
            }
        }
    };
}
