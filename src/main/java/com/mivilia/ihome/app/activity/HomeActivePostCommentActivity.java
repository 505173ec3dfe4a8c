/*
 * Lets a user write a comment with a star rating and up to maxNum (4) images for an activity whose
 * sid comes from the launching Intent, then post it. Drafts of the rating, text and both image
 * path lists are kept in shared preferences under keys prefixed by that sid. setCache restores
 * them, and onBackPressed either saves them or writes back the values loaded earlier. Posting with
 * images first fetches an upload token and uploads each compressed image under a random UUID key;
 * only when complete has counted one callback per image with no failure does postComment send the
 * comment with the joined keys. compressPathList and originPathList stay index-aligned, the grid
 * adapter reads compressPathList directly, and request codes 2 and 3 carry album and camera
 * results back to onActivityResult.
 */
package com.mivilia.ihome.app.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.mivilia.common.api.ActivityApi;
import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.VendorApi;
import com.mivilia.common.widget.UploadImage;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.common.ShowImageActivity;
import com.mivilia.ihome.app.imageSelector.MultiImageSelector;
import com.mivilia.ihome.app.personalCenter.adapter.ReportAdapter;
import com.mivilia.ihome.app.util.ACache;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.app.util.CustomDialogFragment;
import com.mivilia.ihome.app.util.DialogShowUtils;
import com.mivilia.ihome.app.util.NoScrollGridView;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.activity.ActivityCommentParam;
import com.mivilia.ihome.module.activity.ActivityCommentTo;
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

/**
 * 功能: 发表评论
 */

public class HomeActivePostCommentActivity extends BaseActivity implements View.OnClickListener, ReportAdapter.IReport, UpCompletionHandler {

    private  String mActivitySid = "";
    private static final String POST_COMMENT = "Activity_Post_comment";
    /**
     * Holds the same string as POST_COMMENT, which initIntent uses as the extra key, so a caller
     * that puts the sid under ACTIVITY_SID is read back here.
     */
    public static final String ACTIVITY_SID = "Activity_Post_comment";


    /**
     * Handed to mAdapter through setList, so changes here reach the grid after
     * notifyDataSetChanged; index i here always pairs with index i in originPathList.
     */
    private List<String> compressPathList = new ArrayList<>();//压缩列表
    private ArrayList<String> originPathList = new ArrayList<>();//原图列表
    private String photoPath = "";//拍照本地地址
    /**
     * One limit shared by the adapter, the album picker count and the camera branch of
     * onActivityResult.
     */
    private int maxNum = 4;



    private ReportAdapter mAdapter;

    private AppCompatEditText mAppCompatEditText;

    private RatingBar mRatingBar01;
    private NoScrollGridView mNoScrollGridView;
    private CustomDialogFragment mDialogFragment;


    private TextView mTextRightPost;



    // Json数据缓存
    private String contentDescJson;
    /**
     * Draft values as setCache loaded them; notSave writes these back, so leaving without saving
     * keeps the earlier draft instead of clearing it.
     */
    private int mRatingBarJson1;
    private String compressJson;
    private String originJson;

    private ACache mACache;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mACache = ACache.get(this);
        setContentView(R.layout.activity_home_active_post_comment);
        setToolBar();
        initView();
        initIntent();
        // initData must run before setCache: setCache calls mAdapter.notifyDataSetChanged, and its
        // setText passes through the watcher added here, which enables the post button for a
        // restored draft.
        initData();
        setCache();
    }



    @SuppressLint("RestrictedApi")
    private void setToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.btn_back_v3);
        toolbar.setTitle("");

        mTextRightPost = (TextView)findViewById(R.id.text_right);
        mTextRightPost.setVisibility(View.VISIBLE);
        mTextRightPost.setText("发布");
        mTextRightPost.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        // Starts disabled; initData and the text watcher enable it once the edit box holds any
        // text.
        mTextRightPost.setEnabled(false);
        mTextRightPost.setOnClickListener(this);


        TextView textToolBarTitle = (TextView) findViewById(R.id.text_title);
        textToolBarTitle.setText("发表评论");
        textToolBarTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);


        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
        // A negative left margin pulls the toolbar 5dp to the left.
        params.leftMargin = -AndTools.dp2px(this, 5);
        toolbar.setLayoutParams(params);


        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }


    private void initView() {
        mAppCompatEditText = (AppCompatEditText) findViewById(R.id.app_compat_edit);
        mRatingBar01 = (RatingBar) findViewById(R.id.rb_rate01);

        mNoScrollGridView = (NoScrollGridView)findViewById(R.id.noScrollGridView);
    }



    private void initIntent() {
        Intent intent = getIntent();
        mActivitySid = intent.getStringExtra(POST_COMMENT);
    }


    private void setCache() {
        // Each key is prefixed with the activity sid so drafts for different activities do not
        // overwrite each other; the rating falls back to 5 when nothing was saved.
        mRatingBarJson1 = ConfigUtil.getInt(sp, mActivitySid + "rating_bar_4", 5);
        contentDescJson = ConfigUtil.getString(sp, mActivitySid + "activity_content_desc","");
        compressJson = ConfigUtil.getString(sp, mActivitySid + "activity_compress_image","");
        originJson = ConfigUtil.getString(sp, mActivitySid + "activity_origin_image","");

        mRatingBar01.setRating(mRatingBarJson1);


        if (!TextUtils.isEmpty(contentDescJson)){
            mAppCompatEditText.setText(contentDescJson);
        }


        // The origin list is parsed only when the compress list was saved; the save paths in
        // onBackPressed and postComment write both keys together, so the two arrays keep the same
        // length.
        if (!TextUtils.isEmpty(compressJson)){

            JSONArray compressArray = JSONArray.parseArray(compressJson);
            JSONArray originArray = JSONArray.parseArray(originJson);

            for (int i =0 ; i<compressArray.size(); i++ ){
                compressPathList.add((String) compressArray.get(i));
            }

            for (int j =0 ; j < originArray.size() ; j++){
                originPathList.add((String) originArray.get(j));
            }


        }

        mAdapter.notifyDataSetChanged();


    }


    private void initData() {

       // 设置Edit缓存
        String postContent = mACache.getAsString(mHelper.getSid() + mActivitySid + POST_COMMENT);
        // Text cached under a key built from mHelper's sid, the activity sid and POST_COMMENT;
        // setCache, running later, replaces it with the preference draft when that draft is
        // non-empty.
        mAppCompatEditText.setText(postContent);
        if (!TextUtils.isEmpty(postContent)){
            mTextRightPost.setEnabled(true);
        }else{
            mTextRightPost.setEnabled(false);
        }

        mAppCompatEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Whitespace-only text also enables the button; onClick trims before checking and
                // shows a toast in that case.
                if (charSequence.length() > 0){
                    mTextRightPost.setEnabled(true);
                }else {
                    mTextRightPost.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mAdapter = new ReportAdapter(getThisContext());
        mAdapter.setMaxNum(maxNum);
        mAdapter.setiReport(this);
        mAdapter.setList(compressPathList);
        mNoScrollGridView.setAdapter(mAdapter);

        mNoScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // A position equal to the list size is the slot after the last image and opens the
                // picker; any lower position previews that image.
                if (i == compressPathList.size()) {
                    //表示去图库选取
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            && (ActivityCompat.checkSelfPermission(getThisContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                                || ActivityCompat.checkSelfPermission(getThisContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                                || ActivityCompat.checkSelfPermission(getThisContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                                )) {


                            // The toast is shown only when the rationale flag is true for all four
                            // permissions, including ACCESS_COARSE_LOCATION, which is never
                            // requested; otherwise the three permissions are requested with
                            // request code 1 and the picker is not opened on this click.
                            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)
                                    && shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    && shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
                                    && shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                                AndTools.showToast(getThisContext(), "无权限");
                            } else {
                                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
                            }
                    } else {
                        showUploadImageDialog();
                    }

                } else {
                    //表示进入大图查看
                    Intent intent = new Intent(getThisContext(), ShowImageActivity.class);
                    intent.putExtra("path", compressPathList.get(i));
                    // Request code 1 reaches the default branch of onActivityResult, so whatever
                    // the preview returns leaves the lists unchanged.
                    startActivityForResult(intent, 1);
                }
            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // Closes directly only when the form still matches its defaults: empty text, 5 stars and
        // no images; anything else asks whether to keep a draft.
        if (mAppCompatEditText.getText().toString().equals("") && mRatingBar01.getRating() == 5 && compressPathList.size() == 0) {
            super.onBackPressed();
            if (getCurrentFocus() != null) {
                AndTools.hideKeyboard(HomeActivePostCommentActivity.this, getCurrentFocus());
            }
        }else {

            DialogShowUtils.isSavePostContentDialog(this, new DialogShowUtils.ISave() {
                @Override
                public void save() {
                    // The rating is cast to int, so a fractional rating such as 3.5 is stored as
                    // 3.
                    ConfigUtil.saveInt(sp,mActivitySid+"rating_bar_4",(int) mRatingBar01.getRating());
                    ConfigUtil.saveString(sp,mActivitySid+"activity_content_desc",mAppCompatEditText.getText().toString());
                    // Both lists are stored as JSON arrays, which setCache parses back into the
                    // same order.
                    ConfigUtil.saveString(sp,mActivitySid+"activity_compress_image", JSON.toJSONString(compressPathList));
                    ConfigUtil.saveString(sp,mActivitySid+"activity_origin_image",JSON.toJSONString(originPathList));
                    finish();
                }

                @Override
                public void notSave() {
                    ConfigUtil.saveInt(sp,mActivitySid+"rating_bar_4",mRatingBarJson1);
                    ConfigUtil.saveString(sp,mActivitySid+"activity_content_desc",contentDescJson);
                    ConfigUtil.saveString(sp,mActivitySid+"activity_compress_image",compressJson);
                    ConfigUtil.saveString(sp,mActivitySid+"activity_origin_image",originJson);
                    finish();
                }
            });

        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_right:
                if (!TextUtils.isEmpty(mAppCompatEditText.getText().toString().trim())) {
                    // Clears the upload counter, failure flag and key builder so a new attempt
                    // does not compare against a stale count or send keys from an earlier try.
                    mCount = 0;
                    mUploadFailed = false;
                    mStringBuilder.setLength(0);
                    // With images, pictureSubmit uploads first and complete calls postComment;
                    // without images the comment is posted at once and the images field stays
                    // unset.
                    if (compressPathList.size()>0){
                        pictureSubmit();
                    }else {
                        postComment();
                    }
                } else {
                    AndTools.showToast(this, "输入内容不能为空");
                }
                break;
        }
    }


    private void postComment() {
        ActivityApi api = ApiClient.create(ActivityApi.class);
        ActivityCommentParam param = new ActivityCommentParam();
        param.setActivitySid(mActivitySid);
        param.setApartmentSid(mHelper.getSid());
        param.setUserSid(mUserHelper.getSid());
        param.setContent(mAppCompatEditText.getText().toString());
        param.setScore((int) mRatingBar01.getRating());// 设置星级评论

        // pictureSubmit ends every key with ";", so the trailing separator is dropped, for example
        // "a;b;" becomes "a;b"; an empty builder leaves images unset.
        if (mStringBuilder.toString().endsWith(";")){
            param.setImages(mStringBuilder.substring(0,mStringBuilder.length()-1));
        }


        if (mDialogFragment == null) {
            mDialogFragment = new CustomDialogFragment();
            mDialogFragment.show(getSupportFragmentManager(), "");
        }

        api.comment(param, new HttpCallback<MessageTo<ActivityCommentTo>>(this) {
            @Override
            public void success(MessageTo<ActivityCommentTo> msg, Response response) {
                mDialogFragment.dismissAllowingStateLoss();

                // Success is code 0 (any reply counted before), and the posted comment goes back
                // to the detail page, which waits for RESULT_OK with "comment" (it was never set).
                if (msg != null && msg.getSuccess() == 0) {
                    AndTools.showToast(getThisContext(), "发表成功");
                    setResult(RESULT_OK, new Intent().putExtra("comment", msg.getData()));

                    // After a successful post the stored draft is reset to the defaults, so
                    // reopening this page for the same activity starts empty.
                    ConfigUtil.saveInt(sp,mActivitySid+"rating_bar_4",5);
                    ConfigUtil.saveString(sp,mActivitySid+"activity_content_desc","");
                    ConfigUtil.saveString(sp,mActivitySid+"activity_compress_image","");
                    ConfigUtil.saveString(sp,mActivitySid+"activity_origin_image","");
                    finish();
                } else {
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


    @Override
    protected String toPageName() {
        return "活动发表评论";
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == 4) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }


    /******图片********/

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled picker, leave both lists untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    //图库返回
                    originPathList.clear();
                    // The picker was preselected with originPathList and returns the whole
                    // selection, so both lists are rebuilt instead of appended to.
                    compressPathList.clear();

                    List<String> result = data.getStringArrayListExtra("select_result"); //获取原图列表

                    for (String str : result) {
                        originPathList.add(str);
                        // Each original is converted by UploadImage.getImageUri, and the result is
                        // stored at the same index in compressPathList.
                        String pathStr = UploadImage.getImageUri(str);
                        compressPathList.add(pathStr);

                    }

                    mAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    // photoPath is set by callCamera before the camera starts and cleared below,
                    // so one photo is never added twice; a photo taken when maxNum images already
                    // exist is dropped.
                    if (!TextUtils.isEmpty(photoPath)) {
                        if (compressPathList.size() < maxNum) {
                            originPathList.add(photoPath);

                            String pathStr = UploadImage.getImageUri(photoPath);
                            compressPathList.add(pathStr);
                        }
                    }

                    mAdapter.notifyDataSetChanged();
                    photoPath = "";
                    break;

                default:
                    break;
            }
        }


        super.onActivityResult(requestCode, resultCode, data);

    }


    /********条目删除*********/
    @Override
    public void removeImage(String deletePath) {
        if (!TextUtils.isEmpty(deletePath)) {

            // index counts the entries visited up to the match, and the same index then removes
            // the paired original from originPathList so the lists stay aligned.
            int index = -1;
            for (Iterator<String> iterator = compressPathList.iterator(); iterator.hasNext(); ) {
                index++;
                String mStr = iterator.next();
                if(TextUtils.equals(mStr,deletePath)) {
                    iterator.remove();
                    break;
                }
            }
            originPathList.remove(index);
            mAdapter.notifyDataSetChanged();
        }
    }



    /**
     * 上传图片dialog
     */
    private void showUploadImageDialog() {
        DialogShowUtils.imageDialogShow(getThisContext(), new DialogShowUtils.Callback() {
            @Override
            public void callAlbum() {
                DialogShowUtils.openAlbum(getThisContext(), new DialogShowUtils.CallbackAlbum() {
                    @Override
                    public void openAlbum(Intent intent) {
                        // The picker shows its own selection limited to maxNum and preselected
                        // from originPathList, with its camera entry off because the dialog offers
                        // the camera separately.
                        MultiImageSelector.create()
                                .count(maxNum)
                                .multi()
                                .showCamera(false)
                                .origin(originPathList)
                                .start(HomeActivePostCommentActivity.this, 2);
                    }
                });


            }

            @Override
            public void callCamera() {
                DialogShowUtils.openCamera(getThisContext(), new DialogShowUtils.CallbackCamera() {
                    @Override
                    public void openCamera(Intent intent, String path) {
                        // Remembered so onActivityResult case 3 knows which file the camera wrote.
                        photoPath = path;
                        startActivityForResult(intent, 3);
                    }
                });

            }
        });
    }





    /**
     * 上传图片到七牛
     */
    private void pictureSubmit() {

        // Images are uploaded first. The comment itself is posted from complete() once every
        // upload callback has arrived and all uploads succeeded.
        if (mDialogFragment == null) {
            mDialogFragment = new CustomDialogFragment();
            mDialogFragment.show(getSupportFragmentManager(), "");
        }

        VendorApi api = ApiClient.create(VendorApi.class);
        api.getQnToken(new HttpCallback<MessageTo<String>>(this) {
            @Override
            public void success(MessageTo<String> msg, Response response) {

                if (msg != null && msg.getSuccess() == 0) {

                    // One token from the service is used for every upload in this batch.
                    String token = msg.getData();

                    UploadManager manager = new UploadManager();

                    for (String item : compressPathList) {
                        // Keys are appended in list order, so the joined string follows
                        // compressPathList order.
                        String path = UUID.randomUUID().toString();
                        mStringBuilder.append(path).append(";");
                        // This activity is passed as the UpCompletionHandler, so complete receives
                        // each upload result.
                        manager.put(item, path, token, HomeActivePostCommentActivity.this, null);

                    }
                } else {
                    mDialogFragment.dismissAllowingStateLoss();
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
     * mCount and mStringBuilder accumulate across uploads and are reset before each post attempt.
     */
    private int mCount = 0;
    private boolean mUploadFailed = false;
    private StringBuilder mStringBuilder = new StringBuilder();
    @Override
    public void complete(String key, ResponseInfo info, JSONObject response) {

        // Every callback is counted whether or not the upload succeeded. For example, with 3
        // images the third callback posts the comment, or reports a failed upload instead.
        mCount++;
        // A null or non-OK result marks the whole batch as failed, but counting continues so the
        // check below still runs when the last callback arrives.
        if (info == null || !info.isOK()) {
            mUploadFailed = true;
        }
        // 所有图片上传成功后提交评论
        if (mCount == compressPathList.size()){
            // On failure only a toast is shown; the keys stay in mStringBuilder until the next
            // onClick clears them.
            if (mUploadFailed) {
                mDialogFragment.dismissAllowingStateLoss();
                AndTools.showToast(getThisContext(), "图片上传失败");
            } else {
                postComment();
            }
        }
    }
}
