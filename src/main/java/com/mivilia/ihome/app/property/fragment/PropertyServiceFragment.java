/*
 * Lets a resident file a service request: pick a type loaded from the server for the category
 * named in the launching intent, write a description and attach up to four images from the album
 * or camera. Submitting first validates the input. It then either posts the request at once, or
 * fetches an upload token, uploads each image under a random key and posts once complete() has
 * counted every upload. compressPathList and originPathList are kept index-aligned through
 * selection, capture and removal. mDialogFragment is shared between the upload and submission
 * stages, so one progress dialog can cover both.
 */
package com.mivilia.ihome.app.property.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HomeApi;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.VendorApi;
import com.mivilia.common.bean.ServiceType;
import com.mivilia.common.widget.UploadImage;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseFragment;
import com.mivilia.ihome.app.common.ShowImageActivity;
import com.mivilia.ihome.app.imageSelector.MultiImageSelector;
import com.mivilia.ihome.app.personalCenter.adapter.ReportAdapter;
import com.mivilia.ihome.app.property.PropertyTableActivity;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.app.util.CustomDialogFragment;
import com.mivilia.ihome.app.util.DialogShowUtils;
import com.mivilia.ihome.app.util.NoScrollGridView;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.home.ServiceMainTo;
import com.mivilia.ihome.module.home.ServiceRequestParam;
import com.mivilia.ihome.module.home.ServiceTypeFindParam;
import com.mivilia.ihome.module.home.ServiceTypeTo;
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
 * 服务提交页
 */
public class PropertyServiceFragment extends BaseFragment implements View.OnClickListener, ReportAdapter.IReport, UpCompletionHandler {

    /**
     * Built anew on each successful type lookup. The confirm and cancel listeners of the custom
     * layout reach the picker through this field.
     */
    private OptionsPickerView pvTypePicker;

    private ReportAdapter mAdapter = null;
    /**
     * Read from the launching intent's "categorySid" extra. It is sent with the type lookup and
     * passed back to the table screen after a successful submission.
     */
    private String mCategorySid = "";//服务分类sid
    @InjectView(R.id.layout_category)
    protected RelativeLayout mLayoutCategory;//服务分类

    @InjectView(R.id.app_compat_edit)
    protected AppCompatEditText mAppCompatEditText;//问题描述

    @InjectView(R.id.noScrollGridView)
    protected NoScrollGridView mNoScrollGridView;//图片选择

    @InjectView(R.id.text_category_name)
    protected TextView mTextCategoryName;//服务分类

    /**
     * Cap on attached images, given to the adapter and checked before adding a camera shot. The
     * album selector is given its own count of 4.
     */
    private int maxNum = 4;

    /**
     * Paths as returned by the selector or camera, index-aligned with compressPathList. They are
     * handed back to the selector through origin().
     */
    private ArrayList<String> originPathList = new ArrayList<>();

    /**
     * Paths shown in the grid and uploaded. An entry is the getImageUri result when the source
     * path contains "storage", otherwise the source path itself.
     */
    private List<String> compressPathList = new ArrayList<>();

    // photo存储路径
    private String photoPath = "";
    //上传图片的七牛地址
    private StringBuilder mStringBuilder = new StringBuilder();
    @InjectView(R.id.btn_submit)
    protected AppCompatButton mAppCompatButtonSubmit;
    private CustomDialogFragment mDialogFragment;//dialog
    /**
     * Counts finished uploads. complete() compares it with compressPathList.size() to start
     * submission exactly once, and only if no upload failed.
     */
    private int mCount = 0;//上传七牛图片次数统计
    /**
     * Set by any failed upload in the current batch and reset together with mCount when a new
     * token arrives, so one failure blocks submission for the whole batch.
     */
    private boolean mUploadFailed = false;
    private int mType = 0;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View mRootView = inflater.inflate(R.layout.fragment_propertyservice, container, false);
        // Views must be bound before initView and initIntent, because both write to injected
        // fields.
        ButterKnife.inject(this, mRootView);
        initView();
        initIntent();
        initData();
        return mRootView;
    }

    private void initView() {
        // Only the category row and the submit button go through onClick. Grid taps have their own
        // listener, set in initData.
        mLayoutCategory.setOnClickListener(this);

        mAppCompatButtonSubmit.setOnClickListener(this);
    }

    private void initIntent() {
        // Each of three fixed category sids sets its own label text, and the first two also
        // replace the description hint. Any other sid leaves the layout's defaults.
        if (getActivity() != null) {
            mCategorySid = getActivity().getIntent().getStringExtra("categorySid");
            if(TextUtils.equals(mCategorySid,"7D2B996C-12EC-4CD4-8499-B453E96AF11F")){
                mTextCategoryLabel.setText("投诉分类");

                mAppCompatEditText.setHint("请描述具体的投诉内容");
            }else if(TextUtils.equals(mCategorySid,"C733AA3D-32FA-4F5B-B299-061044661DC0")){
                mTextCategoryLabel.setText("报修分类");

                mAppCompatEditText.setHint("请描述具体的报修位置");
            }else if(TextUtils.equals(mCategorySid,"9098ED29-072D-4653-A37D-3C2F6DF80861")){
                mTextCategoryLabel.setText("服务分类");
            }
        }
    }

    private void initData() {
        // Deletions made through the adapter come back to this fragment's removeImage via
        // setiReport.
        mAdapter = new ReportAdapter(getThisContext());
        mAdapter.setMaxNum(maxNum);
        mAdapter.setiReport(this);
        mAdapter.setList(compressPathList);
        mNoScrollGridView.setAdapter(mAdapter);
        mNoScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap one past the last image path opens the add flow. Any lower position
                // previews that image.
                if (position == compressPathList.size()) {

                    // Below API 23 permissions are granted at install, so the picker dialog opens
                    // directly.
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (ActivityCompat.checkSelfPermission(getThisContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                                ActivityCompat.checkSelfPermission(getThisContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                                ActivityCompat.checkSelfPermission(getThisContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                            // The toast appears only when a rationale is due for all four listed
                            // permissions. Otherwise the storage and camera permissions are
                            // requested with code 1.
                            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA) &&
                                    shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                                    shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) &&
                                    shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                                AndTools.showToast(getThisContext(), "无权限");
                            } else {
                                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
                            }
                        } else {
                            showUploadImageDialog();
                        }
                    } else {
                        showUploadImageDialog();
                    }

                } else {
                    Intent intent = new Intent(getThisContext(), ShowImageActivity.class);
                    intent.putExtra("path", compressPathList.get(position));
                    // Request code 1 is not handled in onActivityResult, so returning from the
                    // preview changes nothing here.
                    startActivityForResult(intent, 1);
                }
            }
        });
    }

    //显示选择图片或拍照
    private void showUploadImageDialog() {
        if (getActivity() != null) {
            DialogShowUtils.imageDialogShow(getThisContext(), new DialogShowUtils.Callback() {
                @Override
                public void callAlbum() {
                    DialogShowUtils.openAlbum(getThisContext(), new DialogShowUtils.CallbackAlbum() {
                        @Override
                        public void openAlbum(Intent albumIntent) {
                            // The selection returns with request code 2 as the "select_result"
                            // list, which replaces both path lists.
                            MultiImageSelector.create()
                                    .count(4)
                                    .multi()
                                    .showCamera(false)
                                    .origin(originPathList)
                                    .start(PropertyServiceFragment.this, 2);
                        }
                    });
                }

                @Override
                public void callCamera() {
                    DialogShowUtils.openCamera(getThisContext(), new DialogShowUtils.CallbackCamera() {
                        @Override
                        public void openCamera(Intent intent, String path) {
                            // Stored so that case 3 of onActivityResult knows which file the
                            // camera wrote. The camera's result intent is not read.
                            photoPath = path;
                            startActivityForResult(intent, 3);
                        }
                    });
                }
            });

        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results only reach super, so both lists stay untouched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2:
                    // Clearing first makes the album result the whole selection rather than an
                    // addition. For example, choosing 3 images after having 2 leaves 3.
                    originPathList.clear();
                    compressPathList.clear();
                    List<String> result = data.getStringArrayListExtra("select_result");
                    for (String str : result) {
                        originPathList.add(str);
                        if (str.contains("storage")) {
                            String pathStr = UploadImage.getImageUri(str);
                            compressPathList.add(pathStr);
                        } else {
                            compressPathList.add(str);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    // A capture is dropped when maxNum images are already attached. For example,
                    // with 4 attached the new photo is ignored, but photoPath is still cleared
                    // below.
                    if (!TextUtils.isEmpty(photoPath) && compressPathList.size() < maxNum) {
                        originPathList.add(photoPath);
                        if (photoPath.contains("storage")) {
                            String pathStr = UploadImage.getImageUri(photoPath);
                            compressPathList.add(pathStr);
                        } else {
                            // Kept in step with originPathList, as the album branch does.
                            compressPathList.add(photoPath);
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_category://服务分类
                updateServerType();
                break;

            case R.id.btn_submit://提交
                // checking returns true when the input is invalid. The negation lets submission go
                // ahead only with a description and a chosen type.
                if (!checking()) {
                    // With images, the post waits until complete() has counted every upload.
                    // Without images, the request is posted at once.
                    if (compressPathList.size() > 0) {//有图片预上传七牛，图片路径集合
                        pictureSubmit();
                    } else {
                        submissionSubmit();//提交票据
                    }
                }
                break;
        }
    }

    /**
     * 回调获取分类接口
     */
    private void updateServerType() {
        HomeApi api = ApiClient.create(HomeApi.class);

        ServiceTypeFindParam param = new ServiceTypeFindParam();
        param.setApartmentSid(mHelper.getSid());
        param.setCategorySid(mCategorySid);

        // A local loading dialog, separate from mDialogFragment, covers only this lookup and is
        // dismissed on both success and failure.
        CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.show(getFragmentManager(),"");
        api.findServiceType(param, new HttpCallback<MessageTo<List<ServiceType>>>(getThisContext()) {
            @Override
            public void success(MessageTo<List<ServiceType>> msg, Response response) {
                dialogFragment.dismissAllowingStateLoss();
                // A success code of 0 means the call worked. Any other code, or a null body, shows
                // the server message instead.
                if (msg != null && msg.getSuccess() == 0) {
                    if (msg.getData() == null || msg.getData().size() == 0) {
                        AndTools.showToast(getThisContext(), "后台未配置分类");
                    } else {
                        updateType(msg.getData());
                    }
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

    private ServiceType mServiceType;//分类对象

    //显示类型选择
    private void updateType(final List<ServiceType> data) {
        // Names are collected in list order, so a picker index picks the same position in dataList
        // as in data.
        final ArrayList<String> dataList = new ArrayList<>();
        for (ServiceTypeTo to : data) {
            dataList.add(to.getTypeName());
        }
        if (getActivity() != null) {
            pvTypePicker = new OptionsPickerView.Builder(getThisContext(), (options1, option2, options3, v) -> {
                String typeName = dataList.get(options1);//类型名称
                mTextCategoryName.setText(typeName);
                // The chosen type is matched by name, so with duplicate names the first match
                // wins. Until a pick is made, mServiceType keeps its previous value, and checking
                // blocks submission while it is null.
                for (ServiceType serviceType : data) {
                    if (TextUtils.equals(typeName, serviceType.getTypeName())) {
                        mServiceType = serviceType;//遍历查找对象
                        break;
                    }
                }
            })
                    .setLayoutRes(R.layout.wheel_view_comment_new, layoutView -> {
                                TextView tvSubmit = (TextView) layoutView.findViewById(R.id.btn_confirm);
                                TextView ivCancel = (TextView) layoutView.findViewById(R.id.btn_cancel);
                                tvSubmit.setOnClickListener(submitView -> {
                                    pvTypePicker.returnData();
                                    pvTypePicker.dismiss();
                                });
                                ivCancel.setOnClickListener(cancelView -> {
                                    pvTypePicker.dismiss();
                                });
                            }
                    )
                    .isDialog(false)
                    .build();
            // The options are set after build. The picker is shown only while the fragment is
            // attached to an activity.
            pvTypePicker.setPicker(dataList);
            if (pvTypePicker != null) {
                pvTypePicker.show();
            }
        }
    }

    /**
     * check提交状态信息
     */
    private boolean checking() {
        // The result stays true, meaning blocked, unless both checks pass. For example, a
        // description of "  " trims to empty, shows the first toast and returns true.
        boolean z = true;
        if (TextUtils.isEmpty(mAppCompatEditText.getText().toString().trim())) {

            AndTools.showToast(getThisContext(), "您的提报描述为空，请输入描述已便于您的提报被准确处理");
        } else if (mServiceType == null) {

            AndTools.showToast(getThisContext(), "您的提报分类未选择，请选择分类以便于您的提报被高效处理");
        } else {
            z = false;
        }
        return z;
    }

    /**
     * 提交图片
     * --->获取七牛Token
     * --->获取七牛图片路径
     * --->提交票据submissionSubmit
     */
    private void pictureSubmit() {
        VendorApi api = ApiClient.create(VendorApi.class);
        // The dialog stays up through the uploads and is dismissed in submissionSubmit's
        // callbacks, in complete() after a failed upload, or here on token failure.
        if (mDialogFragment == null || !mDialogFragment.isAdded()) {
            // A dialog still showing from an earlier stage is reused, so this path adds at most
            // one progress dialog.
            mDialogFragment = new CustomDialogFragment();
            mDialogFragment.show(getFragmentManager(), "");
        }
        api.getQnToken(new HttpCallback<MessageTo<String>>(getThisContext()) {
            @Override
            public void success(MessageTo<String> msg, Response response) {

                if (msg != null && msg.getSuccess() == 0) {
                    String token = msg.getData();
                    UploadManager uploadManager = new UploadManager();
                    // 重新上传前清空上次的计数和图片路径
                    mCount = 0;
                    // Resetting only once the token is in hand keeps the counts and keys of a
                    // previous attempt out of this batch.
                    mUploadFailed = false;
                    mStringBuilder.setLength(0);
                    for (String compressPath : compressPathList) {
                        // Each image gets a random key, appended in list order with a trailing
                        // semicolon. For example, two images give "k1;k2;". The order follows the
                        // upload requests, not their completions.
                        String path = UUID.randomUUID().toString();
                        mStringBuilder.append(path).append(";");
                        // The fragment itself is the completion handler, so every upload ends in
                        // complete().
                        uploadManager.put(compressPath, path, token, PropertyServiceFragment.this, null);
                    }

                } else {
                    AndTools.showToast(getThisContext(), msg != null ? msg.getMessage() : null);
                    // A token failure ends the flow here: no uploads start, and the counters keep
                    // their old values.
                    mDialogFragment.dismissAllowingStateLoss();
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
     * 提交票据信息
     */
    private void submissionSubmit() {
        ServiceRequestParam param = new ServiceRequestParam();
        param.setApartmentSid(mHelper.getSid());//小区sid
        param.setOwnerSid(mUserHelper.getSid());//用户sid
        // The trailing separator is cut before sending, so "k1;k2;" becomes "k1;k2". If the
        // builder does not end in ";", no image list is set.
        if (mStringBuilder.toString().endsWith(";")) {
            param.setServiceImages(mStringBuilder.substring(0, mStringBuilder.toString().length() - 1));//上传图片的七牛地址集合，分号分割
        }
        // Source type and type sid both carry the chosen type's sid. The category sent is the
        // type's own category, not mCategorySid.
        param.setSourceType(mServiceType.getTypeSid());//服务类型sid
        param.setServiceDesc(mAppCompatEditText.getText().toString());//服务描述
        param.setServiceCategory(mServiceType.getCategorySid());//服务分类
        param.setTypeSid(mServiceType.getTypeSid());//服务类型
        param.setTypeName(mServiceType.getTypeName());//服务类型名称


        HomeApi api = ApiClient.create(HomeApi.class);
        // When reached from complete(), the dialog opened by pictureSubmit is normally still added
        // and is reused.
        if (mDialogFragment == null || !mDialogFragment.isAdded()) {
            mDialogFragment = new CustomDialogFragment();
            mDialogFragment.show(getFragmentManager(), "");
        }
        api.addServiceRequest2(param, new HttpCallback<MessageTo<ServiceMainTo>>(getThisContext()) {
            @Override
            public void success(MessageTo<ServiceMainTo> msg, Response response) {
                mDialogFragment.dismissAllowingStateLoss();
                if (msg != null && msg.getSuccess() == 0) {
                    // On success the table screen is brought forward with CLEAR_TOP. It receives
                    // the same category sid and a "value" of "0".
                    Intent switchIntent = new Intent(getActivity(), PropertyTableActivity.class);
                    switchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    switchIntent.putExtra("categorySid",mCategorySid);
                    switchIntent.putExtra("value","0");
                    startActivity(switchIntent);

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
    public void complete(String key, ResponseInfo responseInfo, JSONObject jsonObject) {

        // Every completion is counted, whatever responseInfo reports. Submission starts when the
        // count equals the number of images and every upload succeeded.
        if (responseInfo == null || !responseInfo.isOK()) {
            mUploadFailed = true;
        }
        mCount++;
        // Example: with three images where the second fails, the third completion makes mCount 3,
        // equal to the list size. The dialog then closes with a failure toast, and nothing is
        // posted.
        if (mCount == compressPathList.size()) {//是否全部上传完成
            if (mUploadFailed) {
                mDialogFragment.dismissAllowingStateLoss();
                AndTools.showToast(getThisContext(), "图片上传失败");
            } else {
                submissionSubmit();
            }
        }

    }

    @Override
    public void removeImage(String deletePath) {
        // Empty paths are ignored, as are calls made after the fragment has left its activity.
        if (!TextUtils.isEmpty(deletePath) && getActivity() != null) {
            // index counts iterator steps, so after the break it holds the removed entry's
            // position. The same position is then removed from originPathList to keep the two
            // lists aligned. For example, deleting the second of three paths removes index 1 from
            // both.
            int index = -1;
            for (Iterator<String> iterator = compressPathList.iterator(); iterator.hasNext(); ) {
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

    /**
     * Bound like the other views. initIntent writes its text, so it must be injected before that
     * call.
     */
    @InjectView(R.id.text_category_label)
    protected TextView mTextCategoryLabel;
}
