/*
 * Lets the user describe a complaint or repair request, attach up to four images and publish it.
 * Images come from an album selector or the camera. onActivityResult keeps originList holding the
 * picked paths and compressList, index for index, the paths that UploadImage.getImageUri derives
 * from them; the grid shows compressList through ReportAdapter. Publishing first uploads each
 * compressList path to Qiniu storage with a token from getQnToken. This activity is the
 * UpCompletionHandler, so complete() counts the callbacks and calls submitService once all have
 * succeeded.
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
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.mivilia.common.api.ApiClient;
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
import com.kyleduo.switchbutton.SwitchButton;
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

public class SubmitServiceActivity extends BaseActivity implements View.OnClickListener, ReportAdapter.IReport, UpCompletionHandler {
    @InjectView(R.id.noScrollGridView)
    protected NoScrollGridView mNoScrollGridView;
    @InjectView(R.id.toolbar)
    protected Toolbar mToolbar;
    @InjectView(R.id.text_title)
    protected TextView mToolbarTitle;
    @InjectView(R.id.text_right)
    protected TextView mTextRight;
    @InjectView(R.id.app_compat_edit)
    protected AppCompatEditText mAppCompatEditText;
    @InjectView(R.id.switch_button)
    protected SwitchButton mSwitchButton;
    /**
     * Paths as picked, index-aligned with compressList, and handed back to the album selector as
     * its preselection.
     */
    private ArrayList<String> originList = new ArrayList<>();
    /**
     * Paths derived from originList, given to the adapter in initData; the grid shows them, the
     * preview opens them, the upload sends them, and their count marks the add cell.
     */
    private ArrayList<String> compressList = new ArrayList<>();
    private ReportAdapter mAdapter = null;
    private int maxNum = 4;
    /**
     * Counts complete() calls. When it equals compressList.size(), submission happens if every
     * upload succeeded.
     */
    private int count = 0;
    /**
     * Set when any upload of the current round reports a failure.
     */
    private boolean uploadFailed = false;
    /**
     * Camera output path, saved just before the camera starts and read when request 3 returns;
     * reset to empty after each camera result.
     */
    private String mPhotoPath = "";
    /**
     * Upload keys of the latest round, each followed by ';', so two images give two random UUIDs
     * as 'uuid1;uuid2;'.
     */
    private StringBuilder stringBuilder = new StringBuilder();
    /**
     * Progress dialog for the token request and uploads; it is null whenever none is showing,
     * which is how uploadImage and dismissDialog tell whether one exists.
     */
    private CustomDialogFragment dialogFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_service);
        ButterKnife.inject(this);
        setToolBar();
        initData();
    }

    @SuppressLint("RestrictedApi")
    private void setToolBar() {
        mToolbar.setTitle("");
        mToolbar.setNavigationIcon(R.drawable.btn_back_v3);
        mToolbarTitle.setText("投诉报修");
        mTextRight.setVisibility(View.VISIBLE);
        mTextRight.setText("发布");
        mTextRight.setTextColor(0xffe76055);
        // The right-hand text serves as the publish button, handled in onClick.
        mTextRight.setOnClickListener(this);
        // Installing the toolbar as action bar routes its up arrow to onOptionsItemSelected as
        // android.R.id.home.
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        }
    }

    private void initData() {
        mAppCompatEditText.setHint("请描述具体的报修位置或投诉内容");
        mAdapter = new ReportAdapter(this);
        mAdapter.setiReport(this);
        mAdapter.setList(compressList);
        mNoScrollGridView.setAdapter(mAdapter);
        mNoScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position compressList.size(), one past the last image, is treated as the add
                // cell: with two images, taps on 0 and 1 open a preview and a tap on 2 opens the
                // picker.
                if (i == compressList.size()) {
                    // From Android 6.0 these permissions are granted at runtime; if any of the
                    // three is missing, all three are requested with code 1 and a toast shows, and
                    // the picker does not open on this tap.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ActivityCompat.checkSelfPermission(getThisContext(),
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getThisContext(),
                                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getThisContext(),
                                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
                            AndTools.showToast(getThisContext(), "无权限");
                        } else {
                            showUploadImageDialog();
                        }
                    } else {
                        showUploadImageDialog();
                    }
                } else {
                    // 到查看大图界面
                    Intent intent = new Intent(getThisContext(), ShowImageActivity.class);
                    // The preview receives the derived path from compressList, not the picked one.
                    intent.putExtra("path", compressList.get(i));
                    startActivityForResult(intent, 1);
                }
            }
        });
    }

    /**
     * The album selector starts with request code 2, multi-select up to maxNum and originList
     * preselected, so its result is the whole new selection. The camera starts with request code 3
     * after its output path is kept in mPhotoPath, because the result intent is not read for it.
     */
    private void showUploadImageDialog() {
        DialogShowUtils.imageDialogShow(this, new DialogShowUtils.Callback() {
            @Override
            public void callAlbum() {
                DialogShowUtils.openAlbum(SubmitServiceActivity.this, new DialogShowUtils.CallbackAlbum() {
                    @Override
                    public void openAlbum(Intent intent) {
                        MultiImageSelector.create()
                                .count(maxNum)
                                .multi()
                                .showCamera(false)
                                .origin(originList)
                                .start(SubmitServiceActivity.this, 2);
                    }
                });
            }

            @Override
            public void callCamera() {
                DialogShowUtils.openCamera(SubmitServiceActivity.this, new DialogShowUtils.CallbackCamera() {
                    @Override
                    public void openCamera(Intent intent, String photoPath) {
                        mPhotoPath = photoPath;
                        startActivityForResult(intent, 3);
                    }
                });
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_right:
                // With images attached, uploads run first and complete() triggers submitService
                // once all have reported back and succeeded. Without images the form is submitted
                // directly.
                if (compressList.size() > 0) {
                    uploadImage();
                } else {
                    submitService();
                }

                break;
            default:
                break;
        }
    }

    /**
     * 删除图片
     **/
    @Override
    public void removeImage(String deletePath) {
        // index counts steps up to the first entry equal to deletePath, and that position is then
        // removed from originList to keep both lists aligned; compressList [a, b, c] with
        // deletePath b gives index 1, leaving [a, c].
        int index = -1;
        Iterator<String> it = compressList.iterator();
        while (it.hasNext()) {
            index += 1;
            String mStr = it.next();
            if (TextUtils.equals(mStr, deletePath)) {
                it.remove();
                break;
            }
        }
        originList.remove(index);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The selector returns the full selection, so both lists are cleared and rebuilt
                // from select_result in the same order, keeping their indexes aligned.
                case 2:
                    originList.clear();
                    compressList.clear();
                    List<String> select = data
                            .getStringArrayListExtra("select_result");
                    for (String s : select) {
                        originList.add(s);
                        String pathStr = UploadImage.getImageUri(s);
                        compressList.add(pathStr);
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    // The photo is added only if a path was saved and fewer than four images are
                    // attached, the same limit as maxNum; with four already, the shot is dropped.
                    if (!TextUtils.isEmpty(mPhotoPath)) {
                        if (compressList.size() < 4) {
                            originList.add(mPhotoPath);
                            String pathStr = UploadImage.getImageUri(mPhotoPath);
                            compressList.add(pathStr);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    mPhotoPath = "";
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void uploadImage() {
        VendorApi api = ApiClient.create(VendorApi.class);
        // A dialog is created only when none is up, so repeated taps on publish reuse the one
        // showing.
        if (dialogFragment == null) {
            dialogFragment = new CustomDialogFragment();
            dialogFragment.show(getSupportFragmentManager(), "");
        }
        // The upload token is fetched first. Each image is then put under a new random UUID key,
        // only when getSuccess() is 0. Otherwise the dialog is dismissed here.
        api.getQnToken(new HttpCallback<MessageTo<String>>(this) {
            @Override
            public void success(MessageTo<String> msg, Response response) {
                if (msg != null && msg.getSuccess() == 0) {
                    String token = msg.getData();
                    UploadManager uploadManager = new UploadManager();
                    // Per-round state is reset only once the token arrives, so complete() counts
                    // this round's callbacks from zero with no earlier failure carried over.
                    count = 0;
                    uploadFailed = false;
                    stringBuilder.setLength(0);
                    for (String item : compressList) {
                        String mStr = UUID
                                .randomUUID().toString();
                        stringBuilder.append(mStr).append(";");
                        // Each put runs asynchronously and reports to complete() on this activity;
                        // null passes no extra upload options.
                        uploadManager
                                .put(item, mStr,
                                        token,
                                        SubmitServiceActivity.this,
                                        null);
                    }
                } else {
                    dismissDialog();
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
        // Runs once per put, whatever info reports. Once the count reaches the number of images,
        // submission happens only if no upload failed.
        count += 1;
        if (info == null || !info.isOK()) {
            uploadFailed = true;
        }
        // The last callback decides: with three images only the third dismisses the dialog and
        // then shows the failure toast or submits, while the first two only count.
        if (count == compressList.size()) {
            dismissDialog();
            if (uploadFailed) {
                AndTools.showToast(getThisContext(), "图片上传失败");
            } else {
                submitService();
            }
        }
    }

    /**
     * Clearing the field makes a second call do nothing and lets the next uploadImage show a fresh
     * dialog.
     */
    private void dismissDialog() {
        if (dialogFragment != null) {
            dialogFragment.dismissAllowingStateLoss();
            dialogFragment = null;
        }
    }

    private void submitService() {

    }
}
