/*
 * Collects a dissatisfaction report for a service order: a required text description plus up to
 * four images, then posts it to the home API. Picked images are kept in two index-aligned lists,
 * the original paths and the paths returned by UploadImage.getImageUri, which the grid shows and
 * removeImage edits. On submit with images, pictureSubmit fetches an upload token and uploads each
 * image under a random name, and the complete callback counts finishes before calling submit;
 * without images, submit runs directly. One progress dialog, held in a single field, spans the
 * whole chain, and dismissDialog closes it on each ending path.
 */
package com.mivilia.ihome.app.property;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HomeApi;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.VendorApi;
import com.mivilia.common.widget.UploadImage;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.common.ShowImageActivity;
import com.mivilia.ihome.app.imageSelector.MultiImageSelector;
import com.mivilia.ihome.app.personalCenter.adapter.ReportAdapter;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.app.util.CustomDialogFragment;
import com.mivilia.ihome.app.util.DialogShowUtils;
import com.mivilia.ihome.app.util.NoScrollGridView;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.home.ServiceMainTo;
import com.mivilia.ihome.module.home.ServiceReturnParam;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 我不满意
 */
public class NotSatisfiedActivity extends BaseActivity implements
    ReportAdapter.IReport, UpCompletionHandler {
    @InjectView(R.id.toolbar)
    protected Toolbar mToolbar;
    @InjectView(R.id.text_title)
    protected TextView mTextTitle;
    @InjectView(R.id.noScrollGridView)
    protected NoScrollGridView mNoScrollGridView;
    @InjectView(R.id.app_compat_edit)
    protected AppCompatEditText mAppCompatEditText;
    private ReportAdapter mAdapter;
    /**
     * Non-null while a request or upload chain is running; dismissDialog resets it to null so the
     * next submit creates and shows a fresh dialog.
     */
    private CustomDialogFragment mDialogFragment;
    /**
     * Target file path for a camera capture, set just before the camera starts and cleared once
     * its result has been handled.
     */
    private String photoPath = "";
    /**
     * Selection cap passed to the gallery picker; the camera branch checks against a literal 4 and
     * the adapter is given setMaxNum(4).
     */
    private int maxNum = 4;
    /**
     * Image names of the last upload attempt, each followed by ";", e.g. "a;b;" for two images;
     * submit strips the final separator.
     */
    private StringBuilder mStringBuilder = new StringBuilder();
    /**
     * Original picked paths in the same order as compressPathList; index i in one matches index i
     * in the other, and removeImage relies on that.
     */
    private ArrayList<String> originPathList = new ArrayList<>();
    /**
     * Paths shown in the grid and uploaded; this is the list handed to the adapter in initData,
     * and every edit here is followed by notifyDataSetChanged.
     */
    private List<String> compressPathList = new ArrayList<>();
    /**
     * Number of finished uploads in the current attempt; reaching the list size triggers submit()
     * when no upload failed.
     */
    private int mCount = 0;
    /**
     * Set when any upload of the current attempt does not succeed.
     */
    private boolean mUploadFailed = false;
    /**
     * Order passed in by the caller under the "ServiceMainTo" extra; submit reads its sid, so it
     * has to be non-null by then.
     */
    private ServiceMainTo mServiceMainTo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_not_satisfied);
        // Injection must run before setToolBar and initView, which use the injected views;
        // initIntent must run before initView, which reads mServiceMainTo.
        ButterKnife.inject(this);
        setToolBar();
        initIntent();
        initView();
        initData();
    }

    @SuppressLint("RestrictedApi")
    private void setToolBar() {
        // The toolbar's own title is blanked so that only mTextTitle shows the screen title.
        mToolbar.setTitle("");
        mToolbar.setNavigationIcon(R.drawable.btn_back_v3);
        mTextTitle.setText("我不满意");
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);// 决定左上角的图标是否可以点击
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);// 决定左上角图标的右侧是否有向左的小箭头,
        }
    }

    private void initIntent() {
        mServiceMainTo = (ServiceMainTo) getIntent().getSerializableExtra("ServiceMainTo");

    }

    /**
     * Picks the description hint by comparing the order's category with two fixed category ids;
     * any other category, or no order at all, keeps the layout's hint.
     */
    private void initView() {
        if (mServiceMainTo != null && TextUtils.equals(mServiceMainTo.getServiceCategory(), "C733AA3D-32FA-4F5B-B299-061044661DC0")) {
            mAppCompatEditText.setHint("请描述具体的报修位置");
        } else if (mServiceMainTo != null && TextUtils.equals(mServiceMainTo.getServiceCategory(), "7D2B996C-12EC-4CD4-8499-B453E96AF11F")) {
            mAppCompatEditText.setHint("请描述具体的投诉内容");
        }
    }

    private void initData() {
        mAdapter = new ReportAdapter(getThisContext());
        mAdapter.setMaxNum(4);
        mAdapter.setiReport(this);
        mAdapter.setList(compressPathList);
        mNoScrollGridView.setAdapter(mAdapter);
        mNoScrollGridView.setOnItemClickListener((parent, view, position, id) -> {
            // Positions 0 to size-1 are images; a position equal to size is the cell after the
            // last image, which opens the picker. With 2 images, tapping position 2 opens it.
            if (position == compressPathList.size()) {//显示选择图片的页面
                // On API 23 and above runtime permissions apply, and lacking any one of storage
                // write, storage read or camera blocks the picker.
                if (Build.VERSION.SDK_INT >= 23
                    && (ActivityCompat.checkSelfPermission(getThisContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(getThisContext(),
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(getThisContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
                    // A toast is shown only when the rationale flag is set for all four
                    // permissions named here; otherwise the three permissions are requested with
                    // code 1, and this click does not open the picker either way.
                    if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)
                        && shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        && shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
                        && shouldShowRequestPermissionRationale("android.permission.ACCESS_COARSE_LOCATION")) {
                        AndTools.showToast(getThisContext(), "无权限");
                    } else {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
                    }
                } else {
                    showUploadImageDialog();
                }
            } else {
                // Tapping an existing image opens a preview of its displayed path.
                Intent intent = new Intent(getThisContext(), ShowImageActivity.class);
                intent.putExtra("path", compressPathList.get(position));
                startActivityForResult(intent, 1);
            }
        });
    }


    /**
     * Gallery choice starts MultiImageSelector with request code 2; camera choice records the
     * capture path and then starts with code 3; both results come back in onActivityResult.
     */
    private void showUploadImageDialog() {
        DialogShowUtils.imageDialogShow(getThisContext(), new DialogShowUtils.Callback() {
            @Override
            public void callAlbum() {
                DialogShowUtils.openAlbum(getThisContext(), new DialogShowUtils.CallbackAlbum() {
                    @Override
                    public void openAlbum(Intent intent) {
                        // origin(originPathList) passes the current picks to the selector, whose
                        // result is the whole new selection, so case 2 rebuilds the lists rather
                        // than appending.
                        MultiImageSelector.create().count(maxNum).multi().showCamera(false)
                            .origin(originPathList).start(NotSatisfiedActivity.this, 2);
                    }
                });

            }

            @Override
            public void callCamera() {
                DialogShowUtils.openCamera(getThisContext(), new DialogShowUtils.CallbackCamera() {
                    @Override
                    public void openCamera(Intent intent, String path) {
                        photoPath = path;
                        startActivityForResult(intent, 3);
                    }
                });
            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_submit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results leave both lists untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    // Both lists are cleared and refilled together so their indexes stay aligned.
                    originPathList.clear();
                    compressPathList.clear();
                    List<String> result = data.getStringArrayListExtra("select_result");
                    for (String str : result) {
                        originPathList.add(str);
                        String pathStr = UploadImage.getImageUri(str);
                        compressPathList.add(pathStr);
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    // A camera shot is appended only when a path was recorded and fewer than four
                    // images exist; photoPath is cleared afterward so a stale path is never added
                    // twice.
                    if (!TextUtils.isEmpty(photoPath) && compressPathList.size() < 4) {//添加图片
                        originPathList.add(photoPath);
                        String pathStr = UploadImage.getImageUri(photoPath);
                        compressPathList.add(pathStr);
                    }
                    mAdapter.notifyDataSetChanged();
                    photoPath = "";
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // 返回按钮点击事件
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menu_submit:
                // checking returns true when the description is blank; the submit is then
                // abandoned and false is returned without calling super.
                if (checking())
                    return false;
                // With images, upload them first; submit() then runs from complete() after the
                // last upload, if all of them succeeded.
                if (compressPathList.size() > 0) {
                    pictureSubmit();
                } else {
                    submit();
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the request from the user sid, the description, the optional image names and the
     * order sid, and posts it; called directly for text-only reports or from complete after all
     * uploads succeed.
     */
    private void submit() {
        ServiceReturnParam param = new ServiceReturnParam();
        param.setOwnerSid(mUserHelper.getSid());
        param.setReturnDesc(mAppCompatEditText.getText().toString());
        // Image names are set only when the builder ends with ";", e.g. "a;b;" is sent as "a;b";
        // with nothing in the builder, ReturnImages stays unset.
        if (mStringBuilder.toString().endsWith(";")) {
            param.setReturnImages(mStringBuilder.substring(0, mStringBuilder.length() - 1));
        }
        param.setServiceSid(mServiceMainTo.getServiceSid());
        HomeApi api = ApiClient.create(HomeApi.class);
        // When reached from complete the dialog is already showing, so no second one is added.
        if (mDialogFragment == null) {
            mDialogFragment = new CustomDialogFragment();
            mDialogFragment.show(getSupportFragmentManager(), "");
        }
        // The new-order flag comes from a static field of ProblemDetailActivity, not from this
        // activity's order.
        param.setIsNewOrder(ProblemDetailActivity.isNewOrder);
        api.addServiceReturn2(param, new HttpCallback<MessageTo<ServiceMainTo>>(this) {
            @Override
            public void success(MessageTo<ServiceMainTo> msg, Response response) {
                dismissDialog();
                // A success code of 0 means accepted; the detail screen is started with CLEAR_TOP,
                // which, if it is already in the task, removes the activities above it, this one
                // included.
                if (msg != null && msg.getSuccess() == 0) {
                    Intent intent = new Intent(getThisContext(), ProblemDetailActivity.class);
                    intent.putExtra("sid", mServiceMainTo.getServiceSid());
                    intent.putExtra("isNewOrder", mServiceMainTo.getIsNewOrder());
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    // On a refusal the dialog is already closed and the server message is shown,
                    // so the user can submit again.
                    AndTools.showToast(getThisContext(), msg != null ? msg.getMessage() : null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                dismissDialog();
                super.failure(error);
            }
        });
    }


    /**
     * Shows the dialog, asks the vendor API for an upload token, and on success starts one upload
     * per image; the dialog stays open until complete ends the chain.
     */
    private void pictureSubmit() {
        VendorApi api = ApiClient.create(VendorApi.class);
        if (mDialogFragment == null) {
            mDialogFragment = new CustomDialogFragment();
            mDialogFragment.show(getSupportFragmentManager(), "");
        }
        api.getQnToken(new HttpCallback<MessageTo<String>>(this) {
            @Override
            public void success(MessageTo<String> msg, Response response) {
                // The dialog stays open until the uploads finish and the form is submitted.
                if (msg != null && msg.getSuccess() == 0) {
                    String token = msg.getData();
                    UploadManager manager = new UploadManager();
                    // 重新上传时清空上次的计数和图片名
                    mCount = 0;
                    mUploadFailed = false;
                    mStringBuilder.setLength(0);
                    for (String item : compressPathList) {
                        // Each image gets a fresh random key, appended to the builder in
                        // compressPathList order before its upload starts, so the names are known
                        // even though results arrive later.
                        String path = UUID.randomUUID().toString();
                        mStringBuilder.append(path).append(";");
                        // Each upload reports back through complete on this activity.
                        manager.put(item, path, token, NotSatisfiedActivity.this, null);
                    }
                } else {
                    // Token refusal ends the chain here: the dialog is closed and the server
                    // message shown.
                    dismissDialog();
                    AndTools.showToast(getThisContext(), msg != null ? msg.getMessage() : null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                dismissDialog();
                super.failure(error);
            }
        });
    }


    /**
     * Returns true when the trimmed description is empty, after showing a toast; true means the
     * form is not ready.
     */
    private boolean checking() {
        boolean isChecking = false;
        if (TextUtils.isEmpty(mAppCompatEditText.getText().toString().trim())) {
            isChecking = true;
            AndTools.showToast(getThisContext(), "请输入描述内容");
            return isChecking;
        }

        return isChecking;
    }


    @Override
    public void removeImage(String deletePath) {
        if (!TextUtils.isEmpty(deletePath)) {
            int n = -1;
            Iterator<String> iterator = compressPathList.iterator();
            while (iterator.hasNext()) {
                n++;
                String mStr = iterator.next();
                if (TextUtils.equals(mStr, deletePath)) {
                    iterator.remove();
                    break;
                }
            }
            originPathList.remove(n);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void complete(String key, ResponseInfo info, JSONObject response) {
        // Every completion counts; the last callback to arrive starts the submit only if all
        // uploads succeeded.
        if (info == null || !info.isOK()) {
            mUploadFailed = true;
        }
        mCount++;
        if (mCount == compressPathList.size()) {
            if (mUploadFailed) {
                dismissDialog();
                AndTools.showToast(getThisContext(), "图片上传失败");
            } else {
                submit();
            }
        }
    }

    /**
     * dismissAllowingStateLoss avoids the exception a plain dismiss raises once the activity state
     * has been saved, which can happen when a network or upload callback arrives late.
     */
    private void dismissDialog() {
        if (mDialogFragment != null) {
            mDialogFragment.dismissAllowingStateLoss();
            mDialogFragment = null;
        }
    }

    /**
     * 返回时隐藏软键盘
     */
    @Override
    public void onBackPressed() {
        // The soft keyboard is hidden from the focused view before leaving, if any view has focus.
        View v = getCurrentFocus();
        if (v != null) {
            AndTools.hideKeyboard(this, v);
        }
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed through onBackPressed so the keyboard gets hidden; the event is
        // still passed on to super afterward.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }


}
