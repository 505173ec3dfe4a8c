/*
 * Shows and edits the signed-in owner's profile: it loads the user record, lets the user replace
 * the head image, saves name and room changes, and submits a verification request. initData
 * fetches the record, caches it in mUserHelper and fills the views. It also picks which
 * verification panel is visible. Changing the head image runs changeHeadImage, then
 * submissionShowDialog, then the camera or gallery, then onActivityResult, getDisplayImage and
 * uploadHeadImage. That last step gets an upload token and hands the file to the Qiniu
 * UploadManager, and complete then stores the returned key through updateOwnerIcon. Edited name
 * and room are sent by changeNickName, either before verification or when the user leaves with
 * back.
 */
package com.mivilia.ihome.app.person;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.UserApi;
import com.mivilia.common.api.VendorApi;
import com.mivilia.common.widget.UploadImage;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.home.MainApp;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.util.CustomDialog;
import com.mivilia.ihome.app.util.CustomDialogFragment;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.owner.UserBasicParam;
import com.mivilia.ihome.module.owner.UserInfoTo;
import com.mivilia.ihome.module.owner.UserVerificationParam;
import com.mivilia.ihome.module.owner.UserVerificationTo;
import com.mivilia.library.utils.DateUtil;
import com.mivilia.library.utils.FileUtil;
import com.mivilia.library.utils.HeadImageView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.util.UUID;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as its own click listener for every button and as the Qiniu completion handler, so upload
 * results arrive in complete on this instance.
 */
public class PersonalCenterActivity extends BaseActivity implements
        View.OnClickListener, UpCompletionHandler {

    private ImageButton mChangeHeadImage;
    private EditText nickName;
    private TextView mTelephone;
    private ImageView mVerifyTag;
    private HeadImageView mNewHeadImage;
    private EditText mBuildingNO;
    private EditText mRoomNo;
    private ImageView ivTag;
    /**
     * Verification panels; initData sets their visibility from the verification tag.
     */
    private RelativeLayout rlUnVerify, llVerifyed, llVerifying;

    /**
     * Absolute path of the file the camera is told to write into. It is set in openCamera before
     * the capture starts and read back when request 10011 returns.
     */
    private String photoPath = "";
    private String path = "";

    private TextView tvTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_center);
        findById();
        initData();
    }

    private void findById() {
        findViewById(R.id.iv_back).setOnClickListener(this);

        mChangeHeadImage = (ImageButton) findViewById(R.id.change_headImage);
        mChangeHeadImage.setOnClickListener(this);
        mNewHeadImage = (HeadImageView) findViewById(R.id.headImage);
        mNewHeadImage.setOnClickListener(this);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        ivTag = (ImageView) findViewById(R.id.iv_tag);
        mVerifyTag = (ImageView) findViewById(R.id.verify_tag);
        rlUnVerify = (RelativeLayout) findViewById(R.id.rl_unVerify);
        llVerifyed = (RelativeLayout) findViewById(R.id.ll_verified);
        llVerifying = (RelativeLayout) findViewById(R.id.ll_verifying);
        nickName = (EditText) findViewById(R.id.tv_nickname);
        mTelephone = (TextView) findViewById(R.id.tv_phone);
        mBuildingNO = (EditText) findViewById(R.id.tv_buildingNo);
        mRoomNo = (EditText) findViewById(R.id.roomNo);
        Button btnVerifyme = (Button) findViewById(R.id.btn_verify_me);
        btnVerifyme.setOnClickListener(this);
    }

    /**
     * Shows a progress fragment and dismisses it in both callbacks with dismissAllowingStateLoss,
     * so a reply that arrives after the state is saved does not throw. It is run again after a
     * successful verification to redraw the panels.
     */
    private void initData() {
        UserApi api = ApiClient.create(UserApi.class);
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "");
        api.findUserInfo(mUserHelper.getSid(), mUserHelper.getPhone(), new HttpCallback<MessageTo<UserInfoTo>>(this) {
            @Override
            public void success(MessageTo<UserInfoTo> msg, Response response) {
                dialogFragment.dismissAllowingStateLoss();
                if (msg != null) {
                    // A success code of 0 means the request worked; any other code shows the
                    // server message instead.
                    if (msg.getSuccess() == 0) {
                        // Caches the record first, so that verificationUser and onBackPressed
                        // later compare the edited fields against the values the server returned.
                        mUserHelper.updateUser(msg.getData());
                        String uri = msg.getData().getImage();
                        // A stored head image hides the add-photo button, the tip and the tag; an
                        // empty one shows all three again.
                        if (!TextUtils.isEmpty(uri)) {
                            mChangeHeadImage.setVisibility(View.GONE);
                            tvTip.setVisibility(View.GONE);
                            ivTag.setVisibility(View.GONE);
                            displayImage(mNewHeadImage, uri);
                        } else {
                            mChangeHeadImage.setVisibility(View.VISIBLE);
                            tvTip.setVisibility(View.VISIBLE);
                            ivTag.setVisibility(View.VISIBLE);
                        }

                        nickName.setText(msg.getData().getFamilyName());
                        mTelephone.setText(msg.getData().getPhone());
                        if (msg.getData().getNo() != null) {
                            // The room is stored as "building-room": "3-402" fills building 3 and
                            // room 402, while "3" or "3-4-02" goes unsplit into the building
                            // field.
                            String[] No = msg.getData().getNo().split("-");
                            if (No.length == 2) {
                                mBuildingNO.setText(No[0]);
                                mRoomNo.setText(No[1]);
                            } else {
                                mBuildingNO.setText(msg.getData().getNo());
                            }
                        }

                        // "0" or "" means unverified. Any other value enters this branch, where
                        // "1" (pending) and "2" (verified) both lock the address fields. A null
                        // tag also enters this branch but matches neither case, so the views keep
                        // their layout defaults.
                        if (!"0".equals(msg.getData().getVerificationTag()) && !"".equals(msg.getData().getVerificationTag())) {
                            if ("1".equals(msg.getData().getVerificationTag())) {
                                rlUnVerify.setVisibility(View.GONE);
                                mBuildingNO.setEnabled(false);
                                mRoomNo.setEnabled(false);
                                llVerifying.setVisibility(View.VISIBLE);
                                mVerifyTag.setImageResource(R.drawable.unverify_ic);
                            } else if ("2".equals(msg.getData().getVerificationTag())) {
                                mVerifyTag.setImageResource(R.drawable.verified_ic);
                                mBuildingNO.setEnabled(false);
                                mRoomNo.setEnabled(false);
                                rlUnVerify.setVisibility(View.GONE);
                                llVerifying.setVisibility(View.GONE);
                                llVerifyed.setVisibility(View.VISIBLE);
                            }
                        } else {
                            mVerifyTag.setImageResource(R.drawable.unverify_ic);
                            rlUnVerify.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Toast.makeText(getThisContext(), msg.getMessage(), Toast.LENGTH_LONG).show();
                    }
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
    public void onClick(View v) {
        // The head image and the change button both lead to the same picker flow.
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            case R.id.headImage:
                changeHeadImage();
                break;
            case R.id.change_headImage:
                changeHeadImage();
                break;
            case R.id.btn_verify_me:
                verificationUser();
                break;
        }

    }

    private void changeHeadImage() {
        // From API 23, both storage permissions are needed. If either is missing, both are
        // requested with code 1, and this call does not open the picker.
        if (Build.VERSION.SDK_INT >= 23
                && (ActivityCompat.checkSelfPermission(getThisContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getThisContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            if (Build.VERSION.SDK_INT >= 23) {
                requestPermissions(new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, 1);
            }
        } else {
            submissionShowDialog();
        }
    }

    /**
     * Sends the name plus the room joined as building-room, so building "3" and an empty room send
     * "3-". On success it updates the cached family name and the whole user record.
     */
    private void changeNickName() {
        UserApi api = ApiClient.create(UserApi.class);
        UserBasicParam basicParam = new UserBasicParam();
        basicParam.setName(nickName.getText().toString());
        basicParam.setRoomNo(mBuildingNO.getText().toString() + "-" + mRoomNo.getText().toString());
        basicParam.setSid(mUserHelper.getSid());
        api.updateUserInfo(basicParam, new HttpCallback<MessageTo<UserInfoTo>>(this) {
            @Override
            public void success(MessageTo<UserInfoTo> msg, Response response) {
                if (msg.getSuccess() == 0) {
                    mUserHelper.getUserInfoTo().setFamilyName(msg.getData().getFamilyName());
                    mUserHelper.updateUser(msg.getData());
                } else {
                    Toast.makeText(getThisContext(), msg.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
            }
        });
    }

    private void verificationUser() {
        // The profile is saved first only when the name is non-empty and changed and both address
        // fields are filled. That save and the verification request below run independently,
        // without waiting on each other.
        if (!TextUtils.isEmpty(nickName.getText().toString()) && !nickName.getText().toString().equals(mUserHelper.getUserInfoTo().getFamilyName())) {
            if (!TextUtils.isEmpty(mBuildingNO.getText().toString()) && !TextUtils.isEmpty(mRoomNo.getText().toString())) {
                changeNickName();
            }
        }

        UserVerificationParam param = new UserVerificationParam();
        // The apartment id comes from mHelper and the owner id from mUserHelper; the room tag is
        // sent empty.
        param.setApartmentSid(mHelper.getSid());
        param.setOwnerSid(mUserHelper.getSid());
        param.setRoomTag("");
        UserApi api = ApiClient.create(UserApi.class);
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "");
        api.verifyUserInfo(param, new HttpCallback<MessageTo<UserVerificationTo>>(this) {
            @Override
            public void success(MessageTo<UserVerificationTo> msg, Response response) {
                dialogFragment.dismissAllowingStateLoss();
                if (msg.getSuccess() == 0) {
                    // Stores the new tag, then initData reloads the profile so the right panel is
                    // shown.
                    mUserHelper.getUserInfoTo().setVerificationTag(msg.getData().getVerificationTag());
                    initData();
                } else {
                    Toast.makeText(getThisContext(), msg.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                dialogFragment.dismissAllowingStateLoss();
                super.failure(error);
            }
        });
    }

    /**
     * The dialog cannot be cancelled, so it closes only through one of its three buttons;
     * btn_cancel just dismisses it.
     */
    private void submissionShowDialog() {
        final CustomDialog dialog = new CustomDialog(this,
                R.layout.dialog_pic_type, R.style.myDialogTheme);
        Button camera = (Button) dialog.findViewById(R.id.btn_cancel);
        camera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button btnCamera = (Button) dialog.findViewById(R.id.btn_camera);// 相机拍摄
        btnCamera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openCamera();
                dialog.dismiss();
            }
        });

        Button btnAlbum = (Button) dialog.findViewById(R.id.btn_album); // 照相册选择
        btnAlbum.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The gallery result returns under request code 811, and the chosen content Uri is
                // resolved to a file path in onActivityResult.
                boolean temp = FileUtil.IsExistsSDCard();
                if (temp) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    intent.putExtra("return_data", true);
                    startActivityForResult(intent, 811);
                } else {
                    Toast.makeText(getThisContext(), "sdcard无效或没有插入",
                            Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();

            }
        });

        dialog.setCancelable(false);
        dialog.show();
    }

    private void openCamera() {
        boolean temp = FileUtil.IsExistsSDCard();
        if (temp) {
            Intent intentCamera = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            // mkdir creates only the last folder of the cache path, so its parent must already
            // exist.
            File mPhotoFile = new File(MainApp.getCacheImagePath());
            if (!mPhotoFile.exists()) {
                mPhotoFile.mkdir();
            }

            // The file name is a timestamp down to the second, so each capture in a new second
            // gets its own file.
            File mOutPhotoFile = new File(MainApp.getCacheImagePath(),
                    DateUtil.getDateString("yyyyMMddHHmmss") + ".jpg");
            photoPath = mOutPhotoFile.getAbsolutePath();
            // The camera writes the full image into this file; the result intent's data is not
            // read for request 10011.
            Uri uri = Uri.fromFile(mOutPhotoFile);
            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intentCamera, 10011);

        } else {
            Toast.makeText(this, "sdcard无效或没有插入", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. Request 411 closes this screen, 811 is a gallery
        // pick and 10011 a camera shot.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 411:
                    finish();
                    break;
                case 811:
                    Uri uri = data.getData();
                    Log.e("uri", uri.toString());
                    // FileUtil turns the content Uri into a file path; an empty result leaves the
                    // current image untouched.
                    String mPhotoPath = FileUtil.getPath(this, uri);
                    if (!TextUtils.isEmpty(mPhotoPath)) {
                        mChangeHeadImage.setVisibility(View.GONE);
                        getDisplayImage(mPhotoPath);
                    }
                    break;
                case 10011:
                    // EXTERNAL_CONTENT_URI is a framework constant, so the saved photoPath is what
                    // decides which file is shown.
                    Uri u = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    if (u != null) {
                        getDisplayImage(photoPath);
                    } else {
                        Toast.makeText(this, "sdcard无效或没有插入",
                                Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    }

    /**
     * UploadImage.getImageUri maps the picked path to the file that is both previewed and
     * uploaded. The preview appears right away, before the server has the image.
     */
    private void getDisplayImage(String path) {
        String uri = UploadImage.getImageUri(path);
        Bitmap bitmap = BitmapFactory.decodeFile(uri);
        mChangeHeadImage.setVisibility(View.GONE);
        mNewHeadImage.setImageBitmap(bitmap);
        uploadHeadImage(uri);
    }

    /**
     * Fetches an upload token first; the upload starts only when the token call reports code 0,
     * otherwise nothing is sent.
     */
    private void uploadHeadImage(final String path) {
        VendorApi api = ApiClient.create(VendorApi.class);

        api.getQnToken(new HttpCallback<MessageTo<String>>(this) {
            @Override
            public void success(MessageTo<String> msg, Response response) {
                if (msg.getSuccess() == 0) {
                    String token = msg.getData();
                    UploadManager uploadManager = new UploadManager();
                    // Each upload uses a fresh key, "user_" plus a random UUID, so earlier images
                    // are never written over. The result comes back through complete.
                    uploadManager.put(path, "user_" + UUID.randomUUID().toString(), token, PersonalCenterActivity.this, null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
            }
        });
    }

    /**
     * s is the key the file was stored under; it is sent to the server, which replies with the
     * image address used for display.
     */
    @Override
    public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
        // a failed upload stored no image under the key: the head image stays as it was
        if (!responseInfo.isOK()) {
            Toast.makeText(this, "头像上传失败，请重试", Toast.LENGTH_LONG).show();
            return;
        }
        // A successful update swaps the local preview for the stored image and saves its address
        // in the cached user.
        final UserApi api = ApiClient.create(UserApi.class);
        api.updateOwnerIcon(mUserHelper.getSid(), s, new HttpCallback<MessageTo<UserInfoTo>>(this) {
            @Override
            public void success(MessageTo<UserInfoTo> msg, Response response) {
                if (msg.getSuccess() == 0) {
                    String ImagePath = msg.getData().getImage();
                    mChangeHeadImage.setVisibility(View.GONE);
                    mChangeHeadImage.setVisibility(View.GONE);
                    tvTip.setVisibility(View.GONE);
                    ivTag.setVisibility(View.GONE);
                    mUserHelper.getUserInfoTo().setImage(msg.getData().getImage());
                    displayImage(mNewHeadImage, ImagePath);
                } else {
                    Toast.makeText(getThisContext(), msg.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super runs first, so the screen closes while any save below is still in flight.
        super.onBackPressed();
        // At most one save is sent, checked in this order: a changed name, then a changed room,
        // then a pending image path. A name change also carries the room, so both edits go out
        // together.
        String no = mBuildingNO.getText().toString() + "-" + mRoomNo.getText().toString();
        if (!TextUtils.isEmpty(nickName.getText().toString()) && !nickName.getText().toString().equals(mUserHelper.getUserInfoTo().getFamilyName())) {
            changeNickName();
        } else if (!TextUtils.isEmpty(mBuildingNO.getText().toString()) && !TextUtils.isEmpty(mRoomNo.getText().toString()) && !no.equals(mUserHelper.getUserInfoTo().getNo())) {
            changeNickName();
        } else if (!TextUtils.isEmpty(path)) {
            uploadHeadImage(path);
        }
    }

    @Override
    protected Context getThisContext() {
        return this;
    }
}
