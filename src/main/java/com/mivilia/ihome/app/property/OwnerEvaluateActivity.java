/*
 * Collects three ratings, a text and up to four photos for one service record and posts them as an
 * evaluation, with an optional draft kept in shared preferences per service. onCreate binds the
 * views, reads the ServiceMainTo extra, builds the photo grid and then restores any saved draft.
 * Photos arrive from an album selector (request 2) or the camera (request 3) and are held as two
 * parallel lists of original and compressed paths. Submitting validates the input, then either
 * posts at once or first gets an upload token, uploads every compressed photo under a random key
 * and posts only after all upload callbacks have returned without failure.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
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
import com.mivilia.ihome.module.home.ServiceEvaluationParam;
import com.mivilia.ihome.module.home.ServiceMainTo;
import com.mivilia.library.utils.ConfigUtil;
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

public class OwnerEvaluateActivity extends BaseActivity implements ReportAdapter.IReport, UpCompletionHandler {
    private ReportAdapter mAdapter;
    /**
     * Target file for the camera, set just before request 3 starts and cleared when its result
     * arrives, because the result Intent itself is not read.
     */
    private String photoPath = "";
    private int maxNum = 4;    //添加的图片的最大张数
    /**
     * Upload keys, each followed by ';', in the order of compressPathList; rebuilt by
     * pictureSubmit and read by submit.
     */
    private StringBuilder mStringBuilder = new StringBuilder();
    /**
     * Index i here and index i in compressPathList describe the same photo; both results and
     * removeImage change the two lists together to keep this true.
     */
    private ArrayList<String> originPathList = new ArrayList<>();
    private List<String> compressPathList = new ArrayList<>();//压缩之后的imageUri集合
    /**
     * Number of upload callbacks received in the current round; compared with the photo count in
     * complete.
     */
    private int mCount = 0;
    /**
     * Set by any upload callback that did not report success, so a single failure blocks the post
     * for the whole round.
     */
    private boolean mUploadFailed = false;
    private ServiceMainTo mServiceMainTo;

    @InjectView(R.id.toolbar)
    protected Toolbar mToolbar;
    @InjectView(R.id.text_title)
    protected TextView mTextTitle;
    @InjectView(R.id.rb_rate01)
    protected RatingBar mRatingBar01;
    @InjectView(R.id.rb_rate02)
    protected RatingBar mRatingBar02;
    @InjectView(R.id.rb_rate03)
    protected RatingBar mRatingBar03;
    @InjectView(R.id.app_compat_edit)
    protected AppCompatEditText mAppCompatEditText;
    @InjectView(R.id.noScrollGridView)
    protected NoScrollGridView mNoScrollGridView;

    /**
     * Progress dialog; null means none is shown, which lets pictureSubmit and the chained submit
     * share one dialog instead of stacking two.
     */
    private CustomDialogFragment mDialogFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views must be injected before the toolbar uses them, initIntent must set
        // mServiceMainTo before setCache builds its keys, and initData must create mAdapter before
        // setCache notifies it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_problem);
        ButterKnife.inject(this);
        setToolBar();
        initView();
        initIntent();
        initData();
        setCache();
    }

    @SuppressLint("RestrictedApi")
    private void setToolBar() {
        // The built-in title is blanked so only mTextTitle shows; the navigation icon arrives in
        // onOptionsItemSelected as android.R.id.home.
        mToolbar.setTitle("");
        mToolbar.setNavigationIcon(R.drawable.btn_back_v3);
        mTextTitle.setText("发表评价");
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        }
    }

    private void initView() {

    }

    private void initIntent() {
        // The caller is expected to pass a ServiceMainTo under this key, since setCache, submit
        // and the draft handling all read its service sid.
        mServiceMainTo = (ServiceMainTo) getIntent().getSerializableExtra("ServiceMainTo");
        int type = getIntent().getIntExtra("type", 0);
        if (type == 1) {
            mTextTitle.setText("发表评价");
        }
        // Any type other than 2 keeps the default title set in setToolBar.
        if (type == 2) {
            mTextTitle.setText("追加评价");
        }
    }

    private void setCache() {
        // Keys are the service sid with a suffix appended, so sid "A1" reads "A1rating_bar_1";
        // with nothing saved every rating starts at 5.
        int mRatingBarJson1 = ConfigUtil.getInt(sp, mServiceMainTo.getServiceSid() + "rating_bar_1", 5);
        int mRatingBarJson2 = ConfigUtil.getInt(sp, mServiceMainTo.getServiceSid() + "rating_bar_2", 5);
        int mRatingBarJson3 = ConfigUtil.getInt(sp, mServiceMainTo.getServiceSid() + "rating_bar_3", 5);
        String contentDescJson = ConfigUtil.getString(sp, mServiceMainTo.getServiceSid() + "eva_content_desc", "");
        String compressJson = ConfigUtil.getString(sp, mServiceMainTo.getServiceSid() + "eva_compress_image", "");
        String originJson = ConfigUtil.getString(sp, mServiceMainTo.getServiceSid() + "eva_origin_image", "");

        mRatingBar01.setRating(mRatingBarJson1);
        mRatingBar02.setRating(mRatingBarJson2);
        mRatingBar03.setRating(mRatingBarJson3);

        if (!TextUtils.isEmpty(contentDescJson)) {
            mAppCompatEditText.setText(contentDescJson);
        }
        // isSave and notSave write both image strings together, so a non-empty compressed array
        // comes with its matching origin array.
        if (!TextUtils.isEmpty(compressJson)) {
            JSONArray compressArray = JSONArray.parseArray(compressJson);
            JSONArray originArray = JSONArray.parseArray(originJson);
            int i;
            // Entries are appended, which works because both lists are still empty at this point
            // in onCreate.
            for (i = 0; i < compressArray.size(); i++) {
                compressPathList.add((String) compressArray.get(i));
            }
            for (i = 0; i < originArray.size(); i++) {
                originPathList.add((String) originArray.get(i));
            }
        }
        // The adapter holds the same compressPathList object given in initData, so this refresh
        // shows the restored photos.
        mAdapter.notifyDataSetChanged();
    }

    private void initData() {
        mAdapter = new ReportAdapter(getThisContext());
        mAdapter.setMaxNum(4);
        mAdapter.setiReport(this);
        // The adapter shares this list, so every later change to compressPathList only needs
        // notifyDataSetChanged to show.
        mAdapter.setList(compressPathList);
        mNoScrollGridView.setAdapter(mAdapter);
        mNoScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click at the position equal to the photo count is the add cell after the last
                // photo; any lower position is an existing photo.
                if (position == compressPathList.size()) {
                    // Below Android M these permissions are granted at install, so the picker
                    // dialog opens directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ActivityCompat.checkSelfPermission(getThisContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                                || ActivityCompat.checkSelfPermission(getThisContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                                || ActivityCompat.checkSelfPermission(getThisContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            // A toast appears only when a rationale is due for every listed
                            // permission; otherwise the three permissions are requested with code
                            // 1, and this listener does not open the dialog afterwards, so the
                            // user must tap again.
                            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)
                                    && shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    && shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
                                    && shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                                AndTools.showToast(getThisContext(), "无权限");
                            } else {
                                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE
                                        , Manifest.permission.WRITE_EXTERNAL_STORAGE
                                        , Manifest.permission.CAMERA}, 1);
                            }
                        } else {
                            showUploadImageDialog();
                        }
                    } else {
                        showUploadImageDialog();
                    }
                } else {
                    // Opens the tapped photo in a viewer by its compressed path; request code 1
                    // has no case in onActivityResult.
                    Intent intent = new Intent(getThisContext(), ShowImageActivity.class);
                    intent.putExtra("path", compressPathList.get(position));
                    startActivityForResult(intent, 1);
                }
            }
        });
    }

    private void showUploadImageDialog() {
        DialogShowUtils.imageDialogShow(getThisContext(), new DialogShowUtils.Callback() {
            @Override
            public void callAlbum() {
                DialogShowUtils.openAlbum(getThisContext(), new DialogShowUtils.CallbackAlbum() {
                    @Override
                    public void openAlbum(Intent picIntent) {
                        // The selector is preloaded with originPathList and returns the whole
                        // selection, which is why request 2 replaces both lists instead of
                        // appending.
                        MultiImageSelector selector = MultiImageSelector.create();
                        selector.count(maxNum)
                                .multi()
                                .showCamera(false) // show camera or not
                                .origin(originPathList) // original select data set
                                .start(OwnerEvaluateActivity.this, 2);
                    }
                });
            }

            @Override
            public void callCamera() {
                DialogShowUtils.openCamera(getThisContext(), new DialogShowUtils.CallbackCamera() {
                    @Override
                    public void openCamera(Intent cameraIntent, String imagePath) {
                        // Stored because case 3 of onActivityResult takes the new photo's path
                        // from this field.
                        photoPath = imagePath;
                        startActivityForResult(cameraIntent, 3);
                    }
                });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results change nothing, and photoPath stays set until the next
        // camera result.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 3:   //相机回调
                    // A photo is added only when a target path exists and fewer than four are
                    // held, so a fifth camera shot is dropped while photoPath is still cleared.
                    if (!TextUtils.isEmpty(photoPath) && compressPathList.size() < 4) {
                        originPathList.add(photoPath);
                        String pathStr = UploadImage.getImageUri(photoPath);
                        compressPathList.add(pathStr);
                    }
                    mAdapter.notifyDataSetChanged();
                    photoPath = "";
                    break;
                case 2:
                    // Both lists are cleared and refilled in step so index i of each still refers
                    // to the same photo.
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
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The submit item inflated here is handled as R.id.menu_submit in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_submit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    private void submit() {
        ServiceEvaluationParam params = new ServiceEvaluationParam();
        params.setEvaluationDesc(mAppCompatEditText.getText().toString());
        // Ratings are cast to int, so a half-star value such as 3.5 is sent as 3.
        params.setEvaluationItem1((int) mRatingBar01.getRating());
        params.setEvaluationItem2((int) mRatingBar02.getRating());
        params.setEvaluationItem3((int) mRatingBar03.getRating());
        params.setOwnerSid(mUserHelper.getSid());
        params.setServiceSid(mServiceMainTo.getServiceSid());

        // Drops the trailing separator, turning "k1;k2;" into "k1;k2"; with no photos uploaded the
        // builder is empty and no images are set.
        if (mStringBuilder.toString().endsWith(";")) {
            params.setEvaluationImages(mStringBuilder.substring(0, mStringBuilder.length() - 1));
        }
        params.setIsNewOrder(ProblemDetailActivity.isNewOrder);
        HomeApi api = ApiClient.create(HomeApi.class);
        // The dialog is opened only if pictureSubmit has not already shown one, and both callbacks
        // close it.
        if (mDialogFragment == null) {
            mDialogFragment = new CustomDialogFragment();
            mDialogFragment.show(getSupportFragmentManager(), "");
        }
        api.addServiceEvaluation2(params, new HttpCallback<MessageTo<ServiceMainTo>>(OwnerEvaluateActivity.this) {
            @Override
            public void success(MessageTo<ServiceMainTo> msg, Response response) {
                dismissDialog();
                // A success code of 0 means the evaluation was accepted; the detail screen is then
                // reopened with CLEAR_TOP so the activities stacked above it are removed.
                if (msg != null && msg.getSuccess() == 0) {
                    Intent intent = new Intent(getThisContext(), ProblemDetailActivity.class);
                    intent.putExtra("sid", mServiceMainTo.getServiceSid());
                    intent.putExtra("isNewOrder", mServiceMainTo.getIsNewOrder());
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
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

    private void pictureSubmit() {
        // start a fresh upload round so a retry is counted and keyed anew
        mCount = 0;
        mStringBuilder.setLength(0);
        mUploadFailed = false;
        if (mDialogFragment == null) {
            mDialogFragment = new CustomDialogFragment();
            mDialogFragment.show(getSupportFragmentManager(), "");
        }
        VendorApi api = ApiClient.create(VendorApi.class);
        // The token is fetched first; if that fails no upload starts and the dialog is closed.
        api.getQnToken(new HttpCallback<MessageTo<String>>(this) {
            @Override
            public void success(MessageTo<String> msg, Response response) {
                if (msg != null && msg.getSuccess() == 0) {
                    String token = msg.getData();
                    UploadManager manager = new UploadManager();
                    for (String item : compressPathList) {
                        // Each photo gets a random key that is added to the builder before put
                        // starts, so the joined keys follow list order regardless of upload finish
                        // order.
                        String path = UUID.randomUUID().toString();
                        mStringBuilder.append(path).append(";");
                        manager.put(item, path, token, OwnerEvaluateActivity.this, null);
                    }
                } else {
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
     * Returns true when input is missing, so true means do not submit; only the first gap in the
     * order rating 1, rating 2, rating 3, text gets a toast, and text that is only whitespace
     * counts as empty.
     */
    private boolean checking() {
        boolean isFinish = true;
        if (mRatingBar01.getRating() == 0) {
            AndTools.showToast(getThisContext(), "请对满意度评价");
        } else if (mRatingBar02.getRating() == 0) {
            AndTools.showToast(getThisContext(), "请对工作人员态度评价");
        } else if (mRatingBar03.getRating() == 0) {
            AndTools.showToast(getThisContext(), "请对解决速度评价");
        } else if (TextUtils.isEmpty(mAppCompatEditText.getText().toString().trim())) {
            AndTools.showToast(getThisContext(), "请输入内容描述");
        } else {
            isFinish = false;
        }
        return isFinish;
    }

    @Override
    public void removeImage(String deletePath) {
        // Expects deletePath to be one of the compressed paths; the original at the same index is
        // removed so the two lists stay aligned.
        if (!TextUtils.isEmpty(deletePath)) {
            Iterator<String> iterator = compressPathList.iterator();
            int index = -1;
            while (iterator.hasNext()) {
                index++;
                String mStr = iterator.next();
                if (TextUtils.equals(mStr, deletePath)) {
                    iterator.remove();
                    break;
                }
            }
            originPathList.remove(index);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void complete(String key, ResponseInfo info, JSONObject response) {
        // Every callback is counted, successful or not, so the round ends once each photo has
        // reported.
        mCount++;
        if (info == null || !info.isOK()) {
            mUploadFailed = true;
        }
        // With three photos and the second failing, the count goes 1, 2 with the flag set, then 3,
        // so a toast appears and submit is never called.
        if (mCount == compressPathList.size()) {
            if (mUploadFailed) {
                dismissDialog();
                AndTools.showToast(getThisContext(), "图片上传失败");
            } else {
                submit();
            }
        }
    }

    private void dismissDialog() {
        if (mDialogFragment != null) {
            // State loss is allowed because network callbacks can arrive after the activity state
            // was saved; nulling the field lets the next submit open a fresh dialog.
            mDialogFragment.dismissAllowingStateLoss();
            mDialogFragment = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isConsumed = false;
        switch (item.getItemId()) {
            case R.id.menu_submit:
                // When checking finds a gap the method returns false at once and skips the super
                // call below.
                if (!checking()) {
                    // With photos, pictureSubmit uploads them and calls submit itself from
                    // complete once all succeed.
                    if (compressPathList.size() > 0) {
                        pictureSubmit();
                    } else {
                        submit();
                    }
                } else {
                    return isConsumed;
                }
                break;
            case android.R.id.home:
                if (getCurrentFocus() != null) {
                    AndTools.hideKeyboard(OwnerEvaluateActivity.this, getCurrentFocus());
                }
                // A rating counts as changed only when it lies strictly between 0 and 5, because 5
                // is the starting value; for example ratings 5, 5, 4 count as input.
                boolean isInput = mRatingBar01.getRating() > 0 && mRatingBar01.getRating() < 5
                        || mRatingBar02.getRating() > 0 && mRatingBar02.getRating() < 5
                        || mRatingBar03.getRating() > 0 && mRatingBar03.getRating() < 5
                        || !TextUtils.isEmpty(mAppCompatEditText.getText().toString().trim())
                        || compressPathList.size() > 0;
                if (isInput) {
                    isSave();
                } else {
                    onBackPressed();
                }
                break;
        }
        // Both handled items still go on to the superclass, and its answer is returned.
        isConsumed = super.onOptionsItemSelected(item);
        return isConsumed;
    }

    private void isSave() {
        DialogShowUtils.isSavePostContentDialog(this, new DialogShowUtils.ISave() {
            @Override
            public void save() {
                // Writes the current state under the same sid-prefixed keys that setCache reads,
                // so reopening for this service restores the draft.
                ConfigUtil.saveInt(sp, mServiceMainTo.getServiceSid() + "rating_bar_1", (int) mRatingBar01.getRating());
                ConfigUtil.saveInt(sp, mServiceMainTo.getServiceSid() + "rating_bar_2", (int) mRatingBar02.getRating());
                ConfigUtil.saveInt(sp, mServiceMainTo.getServiceSid() + "rating_bar_3", (int) mRatingBar03.getRating());

                ConfigUtil.saveString(sp, mServiceMainTo.getServiceSid() + "eva_content_desc", mAppCompatEditText.getText().toString());
                ConfigUtil.saveString(sp, mServiceMainTo.getServiceSid() + "eva_compress_image", JSON.toJSONString(compressPathList));
                ConfigUtil.saveString(sp, mServiceMainTo.getServiceSid() + "eva_origin_image", JSON.toJSONString(originPathList));
                finish();
            }

            @Override
            public void notSave() {
                // Resets the stored draft to the values setCache treats as empty, ratings of 5 and
                // blank strings, so the next open starts fresh.
                ConfigUtil.saveInt(sp, mServiceMainTo.getServiceSid() + "rating_bar_1", 5);
                ConfigUtil.saveInt(sp, mServiceMainTo.getServiceSid() + "rating_bar_2", 5);
                ConfigUtil.saveInt(sp, mServiceMainTo.getServiceSid() + "rating_bar_3", 5);

                ConfigUtil.saveString(sp, mServiceMainTo.getServiceSid() + "eva_content_desc", "");
                ConfigUtil.saveString(sp, mServiceMainTo.getServiceSid() + "eva_compress_image", "");
                ConfigUtil.saveString(sp, mServiceMainTo.getServiceSid() + "eva_origin_image", "");
                finish();
            }
        });
    }
}
