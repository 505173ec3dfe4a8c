/*
 * Shows the activity passed in the launching intent as "ActivityTo", builds one input row per
 * registration item fetched from the server, checks those rows on confirm and sends a registration
 * request. mSparseArray and mSparsearray are keyed by the same row index, so each EditText stays
 * paired with its item definition during checking and submission. When the activity's attachment
 * flag is 1, the user must also pick images from the album or camera; confirming then fetches an
 * upload token, uploads each image under a random UUID key, and calls activityRegister from
 * complete() once every upload has reported back. On a successful registration the order detail
 * screen opens and this screen finishes.
 */
package com.mivilia.ihome.app.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivilia.common.api.ActivityApi;
import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.VendorApi;
import com.mivilia.common.widget.UploadImage;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.common.ShowImageActivity;
import com.mivilia.ihome.app.home.MainApp;
import com.mivilia.ihome.app.imageSelector.MultiImageSelector;
import com.mivilia.ihome.app.personalCenter.adapter.ReportAdapter;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.app.util.CustomDialog;
import com.mivilia.ihome.app.util.CustomDialogFragment;
import com.mivilia.ihome.app.util.DialogShowUtils;
import com.mivilia.ihome.app.util.NoScrollGridView;
import com.mivilia.ihome.app.wheelview.OnWheelScrollListener;
import com.mivilia.ihome.app.wheelview.WheelView;
import com.mivilia.ihome.app.wheelview.adapter.NumericWheelAdapter;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.activity.ActivityRegisterItemParam;
import com.mivilia.ihome.module.activity.ActivityRegisterItemTo;
import com.mivilia.ihome.module.activity.ActivityRegisterParam;
import com.mivilia.ihome.module.activity.ActivityRegisterTo;
import com.mivilia.ihome.module.activity.ActivityTo;
import com.mivilia.ihome.module.owner.OwnerHouseTo;
import com.mivilia.library.utils.DateUtil;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 活动报名界面
 */
public class HomeActiveRegisterActivity extends BaseActivity implements View.OnClickListener, ReportAdapter.IReport, UpCompletionHandler {
    private static final String TAG = HomeActiveRegisterActivity.class.getSimpleName();

    // View
    private TextView mTextActiveName;
    /**
     * Shows either the cost as a "￥" amount with sized spans or the free label, as chosen in
     * initData.
     */
    private TextView mTextActivePrice;
    /**
     * Free text sent as the registration's remark.
     */
    private EditText mEditActiveRemark;

    private ImageView mImageActiveIcon;
    private LinearLayout mLayoutActivityItemGroup;

    /**
     * Holds the image grid; it is shown only when the activity's attachment flag is 1.
     */
    private LinearLayout mLayoutActivityAttachment;
    /**
     * Read from the intent extra; initData skips all setup when it is null, and the later handlers
     * dereference it.
     */
    private ActivityTo mActivityTo;
    /**
     * Confirm button; its click runs checking() and then either the image upload or the
     * registration.
     */
    private AppCompatButton mAppCompatConfirm;
    /**
     * Shared loading dialog. pictureSubmit creates it for the attachment flow, and
     * activityRegister creates it only when there is no attachment, so the registration that
     * follows the uploads dismisses the dialog pictureSubmit showed.
     */
    private CustomDialogFragment mDialogFragment;

    /**
     * Row index to input field; keys run 0..n-1 in the order the server returned the items.
     */
    private SparseArray<EditText> mSparseArray = new SparseArray<>();
    /**
     * Row index to item definition (title, type, limits); it is paired with mSparseArray by key.
     */
    private SparseArray<ActivityRegisterItemTo> mSparsearray = new SparseArray<>();
    /**
     * Created only in updateUploadUI when attachment is 1, and used by onActivityResult and
     * removeImage to refresh the grid.
     */
    private ReportAdapter mAdapter = null;
    private NoScrollGridView mNoScrollGridView;

    /**
     * Paths as returned by the picker; they are passed back to the selector through origin() so
     * earlier picks show as selected, and they are kept index-aligned with compressPathList.
     */
    private ArrayList<String> originPathList = new ArrayList<>();
    /**
     * Paths shown in the grid and uploaded; the adapter is given this same list, so
     * notifyDataSetChanged reflects every change to it.
     */
    private List<String> compressPathList = new ArrayList<>();
    /**
     * Camera output path recorded before the camera starts; onActivityResult consumes it and then
     * clears it.
     */
    private String photoPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_sign_up);

        setToolBar();
        // Views are bound before the intent is read and the data filled in, because initData
        // writes into these fields and reads mActivityTo.
        initView();
        initIntent();

        initData();

    }

    @SuppressLint("RestrictedApi")
    private void setToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar's own title is cleared so that only the custom text_title view shows the
        // heading.
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.btn_back_v3);

        TextView mTextTitle = (TextView) findViewById(R.id.text_title);
        mTextTitle.setText("活动报名");

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
        // A negative 5dp left margin shifts the toolbar left; the cast requires the toolbar's
        // parent to be a LinearLayout.
        params.leftMargin = -AndTools.dp2px(this, 5);
        toolbar.setLayoutParams(params);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void initView() {
        mImageActiveIcon = (ImageView) findViewById(R.id.image_activity_icon);
        mTextActiveName = (TextView) findViewById(R.id.text_active_name);
        mTextActivePrice = (TextView) findViewById(R.id.text_active_price);
        mEditActiveRemark = (EditText) findViewById(R.id.edit_active_remark);
        mLayoutActivityItemGroup = (LinearLayout) findViewById(R.id.layout_activity_item);
        mLayoutActivityAttachment = (LinearLayout) findViewById(R.id.layout_activity_attachment);
        mAppCompatConfirm = (AppCompatButton) findViewById(R.id.btn_confirm);
        mAppCompatConfirm.setOnClickListener(this);
        mNoScrollGridView = (NoScrollGridView) findViewById(R.id.noScrollGridView);
    }

    private void initIntent() {
        // Null when the extra is absent; the screen then stays empty and no server calls are made.
        mActivityTo = (ActivityTo) getIntent().getSerializableExtra("ActivityTo");
    }

    private void initData() {

        if (mActivityTo != null) {
            mTextActiveName.setText(mActivityTo.getTitle());
            // The image field holds names separated by ";" and only the first is shown; without a
            // ";" the whole string is used.
            String[] mImage = mActivityTo.getImage().split(";");
            mImageLoader.displayImage(MainApp.getImagePath(mImage[0]), new ImageViewAware(mImageActiveIcon), MainApp.mActivityDefaultIcon);

            // The activity counts as free only when the cost is null or its string form is exactly
            // "0.00"; any other form is shown as a price.
            if (mActivityTo.getCost() != null && !TextUtils.equals(mActivityTo.getCost().toString(), "0.00")) {
                SpannableString spannableString = new SpannableString("￥" + mActivityTo.getCost());
                // For "￥25.00" (length 6), the sign at index 0 is 12sp, indices 1..3 ("25.") are
                // 18sp and the last two characters "00" are 12sp; this layout assumes two decimal
                // digits.
                spannableString.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(18, true), 1, spannableString.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(12, true), spannableString.length() - 2, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTextActivePrice.setText(spannableString);
            } else {
                mTextActivePrice.setText("免费");
            }

            // loadActivityItem fills the rows asynchronously, while updateUploadUI sets up the
            // image grid at once.
            loadActivityItem();
            updateUploadUI();
        }
    }

    private void updateUploadUI() {
        if (mActivityTo.getAttachment() == 1) {
            mLayoutActivityAttachment.setVisibility(View.VISIBLE);
            mAdapter = new ReportAdapter(this);
            mAdapter.setMaxNum(9);
            mAdapter.setiReport(this);
            this.mAdapter.setList(compressPathList);
            mNoScrollGridView.setAdapter(mAdapter);
            // The position equal to the image count is the cell just past the last image and
            // starts adding images; any lower position previews that image.
            mNoScrollGridView.setOnItemClickListener((parent, view1, position, id) -> {
                if (position == compressPathList.size()) {
                    // On API 23 and above, all three permissions (storage read, storage write,
                    // camera) must already be granted before the picker dialog opens; below that,
                    // the dialog opens directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ActivityCompat.checkSelfPermission(getThisContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                                || ActivityCompat.checkSelfPermission(getThisContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                                || ActivityCompat.checkSelfPermission(getThisContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            // The toast is shown only when the rationale flag is true for all four
                            // listed permissions; otherwise the three needed permissions are
                            // requested with request code 1.
                            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA) && shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE) && shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) && shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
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
                    // The preview is started with request code 1, which onActivityResult's switch
                    // ignores.
                    Intent intent = new Intent(getThisContext(), ShowImageActivity.class);
                    intent.putExtra("path", compressPathList.get(position));
                    startActivityForResult(intent, 1);
                }


            });
        } else {
            mLayoutActivityAttachment.setVisibility(View.GONE);
        }
    }

    private void pictureSubmit() {
        // Gets an upload token first; this activity is the UpCompletionHandler, so complete() is
        // called once for each file put below.
        VendorApi api = ApiClient.create(VendorApi.class);
        mDialogFragment = new CustomDialogFragment();
        mDialogFragment.show(getSupportFragmentManager(), "");

        api.getQnToken(new HttpCallback<MessageTo<String>>(getThisContext()) {
            @Override
            public void success(MessageTo<String> msg, Response response) {
                // A success code of 0 means the token was issued.
                if (msg != null && msg.getSuccess() == 0) {
                    String token = msg.getData();
                    UploadManager uploadManager = new UploadManager();

                    // start a fresh upload round so a retry is counted and keyed anew
                    mCount = 0;
                    mUploadFailed = false;
                    mStringBuilder.setLength(0);
                    for (String compressPath : compressPathList) {
                        // A fresh random UUID is each image's storage key, and the same key is
                        // appended to mStringBuilder followed by ";", so the keys appear in list
                        // order rather than in the order the uploads finish.
                        String path = UUID.randomUUID().toString();
                        mStringBuilder.append(path);
                        mStringBuilder.append(";");
                        // The put is asynchronous; no upload options are passed.
                        uploadManager.put(compressPath, path, token, HomeActiveRegisterActivity.this, null);
                    }

                } else {
                    // On a refused token the dialog is dismissed and the server message is
                    // toasted, leaving the form ready for another confirm.
                    mDialogFragment.dismissAllowingStateLoss();
                    AndTools.showToast(getThisContext(), msg != null ? msg.getMessage() : null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // The dialog is dismissed before the base callback handles the network error.
                mDialogFragment.dismissAllowingStateLoss();
                super.failure(error);
            }
        });
    }

    private void showUploadImageDialog() {
        // The dialog offers the album or the camera; each choice reports back through
        // onActivityResult.
        if (getThisContext() != null) {
            DialogShowUtils.imageDialogShow(getThisContext(), new DialogShowUtils.Callback() {
                @Override
                public void callAlbum() {
                    DialogShowUtils.openAlbum(getThisContext(), new DialogShowUtils.CallbackAlbum() {
                        @Override
                        public void openAlbum(Intent intent) {
                            // The selector allows up to 9 images in multi mode, shows no camera
                            // tile, preselects originPathList and returns with request code 2.
                            MultiImageSelector.create()
                                    .count(9)
                                    .multi()
                                    .showCamera(false)
                                    .origin(originPathList)
                                    .start(HomeActiveRegisterActivity.this, 2);
                        }
                    });
                }

                @Override
                public void callCamera() {
                    // The helper supplies the camera intent and its target path; the path is
                    // stored so case 3 can add the photo once the camera returns.
                    DialogShowUtils.openCamera(getThisContext(), (intent, path) -> {
                        photoPath = path;
                        startActivityForResult(intent, 3);
                    });
                }
            });

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK results are handled; a cancelled pick or photo goes straight to super.
        if (resultCode == Activity.RESULT_OK) {
            {
                switch (requestCode) {
                    case 2:
                        // An album result replaces both lists with the new selection, because the
                        // selector already received the earlier picks through origin(); if 3 were
                        // held and 2 are now selected, both lists end at size 2.
                        originPathList.clear();
                        compressPathList.clear();
                        // Expects the result intent to carry the "select_result" list.
                        List<String> result = data.getStringArrayListExtra("select_result");
                        for (String str : result) {
                            originPathList.add(str);
                            // Paths containing "storage" are converted through
                            // UploadImage.getImageUri and others are kept as they are; each result
                            // adds one entry to each list, so the indices stay aligned.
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

                        // A camera photo is appended only when a path was recorded and fewer than
                        // 9 images are held. Both lists take the photo, so they stay in step (a path without "storage"
                        // went into originPathList only); the cap is the picker's 9.
                        if (!TextUtils.isEmpty(photoPath) && compressPathList.size() < 9) {
                            originPathList.add(photoPath);
                            compressPathList.add(UploadImage.getImageUri(photoPath));
                        }
                        mAdapter.notifyDataSetChanged();
                        // Cleared so a later camera result cannot reuse an old path.
                        photoPath = "";

                        break;
                    default:
                        break;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    private void loadActivityItem() {
        // Fetches the registration items for the activity's sid behind a loading dialog, which is
        // dismissed on both success and failure.
        ActivityApi api = ApiClient.create(ActivityApi.class);
        CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "");

        api.findRegisterItem(mActivityTo.getSid(), new HttpCallback<MessageTo<List<ActivityRegisterItemTo>>>() {
            @Override
            public void success(MessageTo<List<ActivityRegisterItemTo>> msg, Response response) {
                dialogFragment.dismissAllowingStateLoss();
                if (msg != null && msg.getSuccess() == 0) {
                    // A null or empty item list hides the rows section, and checking() then has no
                    // rows to walk.
                    if (msg.getData() != null && msg.getData().size() > 0) {
                        mLayoutActivityItemGroup.setVisibility(View.VISIBLE);
                        setActivityItem(msg.getData());
                    } else {
                        mLayoutActivityItemGroup.setVisibility(View.GONE);
                    }
                } else {
                    // A non-zero success code shows the server's message.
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

    @SuppressLint("SetTextI18n")
    private void setActivityItem(List<ActivityRegisterItemTo> data) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view;
        // The index starts at -1 and is incremented before use, so the first row gets key 0,
        // matching the loops in checking and activityRegister.
        int index = -1;
        // Old rows are removed before the new ones are added.
        mLayoutActivityItemGroup.removeAllViews();

        for (ActivityRegisterItemTo item : data) {
            index++;
            view = inflater.inflate(R.layout.item_activity_item, null);
            TextView mTextLeftLabel = (TextView) view.findViewById(R.id.text_left_label);
            EditText mEditText = (EditText) view.findViewById(R.id.app_compat_edit);
            ImageView vLine = (ImageView) view.findViewById(R.id.divider_line);
            // The label is the item title followed by a full-width colon.
            mTextLeftLabel.setText(item.getTitle() + "：");
            mSparseArray.put(index, mEditText);
            mSparsearray.put(index, item);

            // A Date field cannot take touch focus, so no keyboard opens; tapping the row or the
            // field opens the wheel picker, which writes the chosen date into this field.
            if (TextUtils.equals(item.getType(), "Date")) {
                mEditText.setFocusableInTouchMode(false);
                mEditText.setCompoundDrawablePadding(12);
                mEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right, 0);

                view.setOnClickListener(v -> dialogDatePicker(mEditText));

                mEditText.setOnClickListener(v -> dialogDatePicker(mEditText));

            }
            // The type checks are separate ifs, and each type string matches at most one of them.
            if (TextUtils.equals(item.getType(), "String")) {
                mEditText.setEnabled(true);
                mEditText.requestFocus();

                // The room-number row is filled with the room from the user's house list whose
                // apartment sid matches the current apartment, and the first match wins; this
                // branch sets no hint.
                if (TextUtils.equals(item.getTitle(), "房号")) {
                    List<OwnerHouseTo> mOwnerHouseToList = mUserHelper.getUserInfoTo().getHouseList();
                    if (mOwnerHouseToList != null) {
                        for (OwnerHouseTo mOwnerHouseTo : mOwnerHouseToList) {
                            if (TextUtils.equals(mOwnerHouseTo.getApartmentSid(), mHelper.getSid())) {
                                mEditText.setText(mOwnerHouseTo.getRoomNo());
                                break;
                            }
                        }
                    }
                } else {
                    // defaultValue becomes a hint, not text, so checking() still treats the field
                    // as empty until the user types.
                    if (!TextUtils.isEmpty(item.getDefaultValue())) {
                        mEditText.setHint(item.getDefaultValue());
                    } else {
                        mEditText.setHint("请输入" + item.getTitle());
                    }
                }
            }
            // A Phone row is prefilled with the user's phone and uses the phone keyboard.
            if (TextUtils.equals(item.getType(), "Phone")) {
                mEditText.setEnabled(true);
                mEditText.requestFocus();
                mEditText.setInputType(InputType.TYPE_CLASS_PHONE);
                mEditText.setText(mUserHelper.getPhone());
            }
            if (TextUtils.equals(item.getType(), "Int")) {
                mEditText.setEnabled(true);
                mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                // With a nonzero people maximum the hint shows the remaining places (max 20, total
                // 12 gives "活动剩余8人"); a maximum of 0 leaves the hint blank.
                if (TextUtils.equals(item.getTitle(), "参与人数") && mActivityTo.getPeopleMax() != 0) {
                    int remainingPeopleNumber = mActivityTo.getPeopleMax() - mActivityTo.getTotalPeople();
                    mEditText.setHint("活动剩余" + remainingPeopleNumber + "人");
                } else {
                    mEditText.setHint("");
                }
                // Int fields show their text in grey (0xFF999999).
                mEditText.setTextColor(0xFF999999);

            }

            // The last row hides its divider.
            if (index == data.size() - 1) {
                vLine.setVisibility(View.GONE);
            }


            mLayoutActivityItemGroup.addView(view);
        }

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_confirm:
                // checking() returns true when it has found and toasted a problem, so the request
                // goes out only when it returns false.
                if (!checking()) {
                    // With attachments the images are uploaded first, and the registration follows
                    // from complete().
                    if (mActivityTo.getAttachment() == 1) {
                        pictureSubmit();
                    } else {
                        activityRegister();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Walks the rows in index order and stops at the first failing one with a single toast,
     * returning true; it returns false only when every row passes and the image requirement is
     * met.
     */
    private boolean checking() {
        for (int i = 0; i < mSparsearray.size(); i++) {
            EditText editText = mSparseArray.get(i);
            ActivityRegisterItemTo item = mSparsearray.get(i);
            // The phone check runs before the general empty check so that a phone row gets its own
            // messages.
            if (TextUtils.equals(item.getType(), "Phone")) {
                if (TextUtils.isEmpty(editText.getText())) {
                    AndTools.showToast(getThisContext(), "预留电话不能为空");
                    return true;
                }
                // Only the length of the raw text is checked, so exactly 11 characters are
                // required.
                if (editText.getText().toString().length() != 11) {
                    AndTools.showToast(getThisContext(), "请输入正确的预留电话");
                    return true;
                }
            }

            // Every row, whatever its type, must have non-blank text after trimming.
            if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                AndTools.showToast(getThisContext(), item.getTitle() + "不能为空");
                return true;
            }

            if (TextUtils.equals(item.getType(), "Int")) {
                if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                    AndTools.showToast(getThisContext(), item.getTitle() + "输入不能为空");
                    return true;
                }
                int num;
                try {
                    // Text that is not an integer, or is beyond int range such as "99999999999",
                    // is rejected here.
                    num = Integer.parseInt(editText.getText().toString());
                } catch (NumberFormatException e) {
                    AndTools.showToast(getThisContext(), "请输入正确的" + item.getTitle());
                    return true;
                }
                // Zero is rejected; negative numbers pass this step and reach the range checks.
                if (num == 0) {
                    AndTools.showToast(getThisContext(), "输入不能为0 ");
                    return true;
                }
                // The untrimmed text has already parsed, so trimming does not change the value
                // here.
                int mAint = Integer.parseInt(editText.getText().toString().trim());

                if (TextUtils.equals(item.getTitle(), "参与人数")) {
                    if (mActivityTo.getPeopleMax() != 0) {
                        // With max 20 and total 12 the remaining count is 8, so 9 is rejected and
                        // 8 goes on to the item's own min/max check.
                        int mValue = mActivityTo.getPeopleMax() - mActivityTo.getTotalPeople();
                        if (mAint > mValue) {
                            AndTools.showToast(getThisContext(), "输入人数不能超过剩余人数");
                            return true;
                        } else if (check(item, mAint)) return true;

                    } else if (check(item, mAint)) return true;
                } else if (check(item, mAint)) return true;
            }

            if (TextUtils.equals(item.getTitle(), "预约时间")) {
                if (TextUtils.isEmpty(editText.getText().toString())) {
                    AndTools.showToast(getThisContext(), "请选择时间");
                    return true;
                }
            }
        }
        // An attachment flag of 1 requires at least one chosen image.
        if (mActivityTo.getAttachment() != 0) {
            if (mActivityTo.getAttachment() == 1 && compressPathList.size() <= 0) {
                AndTools.showToast(getThisContext(), "请上传图片");
                return true;
            }
        }


        return false;
    }

    private boolean check(ActivityRegisterItemTo item, int mAint) {
        // The range applies only when both limits are non-empty, and both ends are inclusive: with
        // min "1" and max "5", 6 is rejected and 5 passes.
        if (!TextUtils.isEmpty(item.getMaxValue()) && !TextUtils.isEmpty(item.getMinValue())) {
            if (mAint > Integer.parseInt(item.getMaxValue()) || mAint < Integer.parseInt(item.getMinValue())) {
                AndTools.showToast(getThisContext(), "只能输入" + item.getMinValue() + "~" + item.getMaxValue() + "之间的值");
                return true;
            }
        }
        return false;
    }

    private void activityRegister() {
        if (mActivityTo != null) {
            ActivityApi api = ApiClient.create(ActivityApi.class);

            // Builds the request from the apartment, activity and user sids plus one title/value
            // pair per row, in row-index order.
            ActivityRegisterParam param = new ActivityRegisterParam();
            List<ActivityRegisterItemParam> itemParamList = new ArrayList<>();
            param.setApartmentSid(mHelper.getSid());
            param.setActivitySid(mActivityTo.getSid());
            param.setUserSid(mUserHelper.getSid());

            for (int i = 0; i < mSparseArray.size(); i++) {
                ActivityRegisterItemParam itemParam = new ActivityRegisterItemParam();
                itemParam.setTitle(mSparsearray.get(i).getTitle());
                // The value is the raw field text; for a Date row it is the "yyyy年MM月dd日" string
                // written by the picker.
                itemParam.setValue(mSparseArray.get(i).getText().toString());
                itemParamList.add(itemParam);
            }
            param.setRegisterItemParams(itemParamList);

            // Images are set only when at least one key was appended, and the trailing ";" is
            // dropped, so "a;b;" becomes "a;b"; without attachments the builder is empty and no
            // images are set.
            if (mStringBuilder.toString().endsWith(";")) {
                param.setImages(mStringBuilder.substring(0, mStringBuilder.toString().length() - 1));
            }
            param.setRemark(mEditActiveRemark.getText().toString());

            // Only the no-attachment flow creates the dialog here; in the attachment flow, the
            // dialog shown by pictureSubmit is still open and the callback below dismisses it.
            if (mActivityTo.getAttachment() == 0) {
                mDialogFragment = new CustomDialogFragment();
                mDialogFragment.show(getSupportFragmentManager(), "");
            }

            api.register(param, new HttpCallback<MessageTo<ActivityRegisterTo>>(this) {
                @Override
                public void success(MessageTo<ActivityRegisterTo> msg, Response response) {
                    mDialogFragment.dismissAllowingStateLoss();
                    if (msg != null && msg.getSuccess() == 0) {
                        // On success the order detail opens with the returned registration, and
                        // finish() takes this form off the back stack.
                        Intent intent = new Intent(getThisContext(), HomeActiveOrderDetailActivity.class);
                        intent.putExtra("ActivityRegisterTo", msg.getData());
                        startActivity(intent);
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
    }

    /**
     * Year the year wheel points at; it is reset to the start year each time the picker opens.
     */
    private int mSelectYear;
    /**
     * One-based month, set only after the month wheel has been scrolled.
     */
    private int mSelectMonth;

    /**
     * The year wheel spans the activity's start year to its end year, the month wheel 1..12, and
     * the day wheel is rebuilt whenever the month changes.
     */
    private void dialogDatePicker(EditText editText) {
        CustomDialog dialog = new CustomDialog(this, R.layout.wheel_date_picker, R.style.myDialogTheme);

        WheelView mYear = (WheelView) dialog.findViewById(R.id.wheel_year);
        WheelView mMonth = (WheelView) dialog.findViewById(R.id.wheel_month);
        WheelView mDay = (WheelView) dialog.findViewById(R.id.wheel_day);
        TextView mBtnCancel = (TextView) dialog.findViewById(R.id.btn_cancel);
        TextView mBtnAdd = (TextView) dialog.findViewById(R.id.btn_add);
        mYear.setVisibleItems(7);
        mMonth.setVisibleItems(7);
        mDay.setVisibleItems(7);

        String startYearJson = DateUtil.getDateString(mActivityTo.getStartDate(), "yyyy年MM月dd日");
        String endYearJson = DateUtil.getDateString(mActivityTo.getEndDate(), "yyyy年MM月dd日");

        // The fixed substring offsets rely on the "yyyy年MM月dd日" pattern: characters 0-3 are the
        // year, 5-6 the month and 8-9 the day.
        int startYear = Integer.parseInt(startYearJson.substring(0, 4));
        mSelectYear = startYear;
        int endYear = Integer.parseInt(endYearJson.substring(0, 4));
        // zero-based month index of the start date
        int startMonth = Integer.parseInt(startYearJson.substring(5, 7)) - 1;
        int startDay = Integer.parseInt(startYearJson.substring(8, 10));

        // Year wheel item i stands for startYear + i.
        NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(this, startYear, endYear);
        numericWheelAdapter1.setLabel("");
        mYear.setViewAdapter(numericWheelAdapter1);

        mYear.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {

                // The year is recomputed from the wheel position once the scroll stops.
                mSelectYear = mYear.getCurrentItem() + startYear;
            }
        });

        NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(this, 1, 12, "%02d");
        numericWheelAdapter2.setLabel("");
        mMonth.setViewAdapter(numericWheelAdapter2);
        mMonth.setCurrentItem(startMonth);
        mMonth.setCyclic(false);
        mMonth.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                mSelectMonth = mMonth.getCurrentItem() + 1;
                // Within the start year, a month earlier than the start month snaps back to the
                // start month.
                if (mSelectYear == startYear) {
                    if (mMonth.getCurrentItem() < startMonth) {
                        mMonth.setCurrentItem(startMonth);
                    }
                }
                // The day wheel is rebuilt for the chosen month's length and placed back on the
                // start day.
                initDay(mSelectYear, mSelectMonth, mDay, startDay);

            }
        });

        // The initial day wheel covers the start month and is placed on the start day.
        initDay(startYear, startMonth + 1, mDay, startDay);
        mDay.setCyclic(false);
        mDay.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // When the start year and month are shown, a day position below startDay rebuilds
                // the wheel and moves it back to the start day.
                int mSelectDay = mDay.getCurrentItem();
                if (mSelectYear == startYear) {
                    if (mMonth.getCurrentItem() == startMonth) {
                        if (mSelectDay < startDay) {
                            initDay(startYear, startMonth + 1, mDay, startDay);
                        }
                    }
                }
            }
        });
        mBtnCancel.setOnClickListener(v -> dialog.dismiss());

        mBtnAdd.setOnClickListener(v -> {
            // The text is built from the wheel positions with zero padding, so month item 2 and
            // day item 4 give "03月05日".
            String mStringDate = (mYear.getCurrentItem() + startYear) + "年" + getFormat("%02d", mMonth.getCurrentItem() + 1)
                    + "月" + getFormat("%02d", mDay.getCurrentItem() + 1) + "日";
            editText.setText(mStringDate);
            dialog.dismiss();
        });
        dialog.show();
    }

    private String getFormat(String format, int value) {
        // A null format falls back to a plain decimal string.
        return format != null ? String.format(format, value) : Integer.toString(value);
    }

    private void initDay(int year, int month, WheelView day, int currentDay) {
        // The day wheel runs from 1 to the month's length, for example 1..28 or 1..29 for month 2,
        // depending on the year.
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 1, getDay(year, month), "%02d");
        numericWheelAdapter.setLabel("");
        day.setViewAdapter(numericWheelAdapter);
        // currentDay is one-based, so it is shifted down by one to get the wheel index.
        day.setCurrentItem(currentDay - 1);
    }

    // month is one-based here
    private int getDay(int year, int month) {
        // GregorianCalendar months are zero-based, hence month - 1; getActualMaximum then gives
        // that month's length in that year.
        GregorianCalendar gc = new GregorianCalendar(year, month - 1, 1);
        return gc.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * UUID keys joined with ";" by pictureSubmit, which activityRegister reads to fill the images
     * field.
     */
    private StringBuilder mStringBuilder = new StringBuilder();
    /**
     * Number of upload callbacks received in the current round.
     */
    private int mCount = 0;
    /**
     * Set when any upload in the current round reports failure.
     */
    private boolean mUploadFailed = false;

    // Registers once every queued image upload has reported back and all of them succeeded.
    @Override
    public void complete(String key, ResponseInfo info, JSONObject response) {
        // Every callback is counted, whether it succeeded or not, so the round ends even when some
        // uploads fail: with 3 images and the second one failing, the third callback brings the
        // count to 3 and shows the failure toast instead of registering.
        mCount++;
        if (info == null || !info.isOK()) {
            mUploadFailed = true;
        }
        if (mCount == compressPathList.size()) {
            if (mUploadFailed) {
                // The dialog is dismissed so the user can confirm again, which starts a new round
                // through pictureSubmit.
                mDialogFragment.dismissAllowingStateLoss();
                AndTools.showToast(getThisContext(), "图片上传失败");
            } else {
                activityRegister();
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up button behaves like back, hiding the keyboard first.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard before the screen closes.
        AndTools.hideKeyboard(this, getCurrentFocus());
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through onBackPressed, and super.onKeyDown still runs afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected String toPageName() {
        // Page name reported to BaseActivity.
        return "活动报名";
    }


    @Override
    public void removeImage(String deletePath) {
        // Called by ReportAdapter; it does nothing for an empty path or a missing context.
        if (TextUtils.isEmpty(deletePath) || getThisContext() == null)
            return;
        // Counts the entries visited, so after the loop it holds the removed entry's position in
        // compressPathList.
        int index = -1;

        for (Iterator<String> iterator = compressPathList.iterator(); iterator.hasNext(); ) {
            index++;
            String mStr = iterator.next();
            if (TextUtils.equals(mStr, deletePath)) {
                iterator.remove();
                break;
            }
        }
        // The same position is removed from originPathList to keep the two lists aligned.
        originPathList.remove(index);
        mAdapter.notifyDataSetChanged();
    }

}
