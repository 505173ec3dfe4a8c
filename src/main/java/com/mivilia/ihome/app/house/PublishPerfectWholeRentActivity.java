/*
 * Edits and publishes a whole-rent house listing. An optional HouseTo extra pre-fills the form,
 * and the publish button validates the fields and sends a HouseParam through HouseApi. Pictures
 * are kept in two lists with matching positions: pathList holds the raw paths given to the
 * multi-image selector, and arrayList holds what the grid shows and what gets uploaded. On
 * publish, entries containing "storage" are uploaded to Qiniu under random UUID keys and the
 * others are kept as they are. complete() counts the upload callbacks, and only when all have
 * arrived does submitPublish send the semicolon-joined keys gathered in stringBuffer.
 */
package com.mivilia.ihome.app.house;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HouseApi;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.VendorApi;
import com.mivilia.common.widget.UploadImage;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.common.ShowImageActivity;
import com.mivilia.ihome.app.house.adapter.GridAdapter;
import com.mivilia.ihome.app.imageSelector.MultiImageSelector;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.app.util.CustomDialog;
import com.mivilia.ihome.app.util.CustomDialogFragment;
import com.mivilia.ihome.app.util.DialogShowUtils;
import com.mivilia.ihome.app.util.NoScrollGridView;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.house.HouseParam;
import com.mivilia.ihome.module.house.HouseTo;
import com.mivilia.library.utils.ConfigUtil;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 整租的编辑界面
 */
public class PublishPerfectWholeRentActivity extends BaseActivity implements View.OnClickListener, UpCompletionHandler {

    private TextView mSittingRoom, mBedroom, mToilet, mArea, mAllFloor, mFloor, mPrice, tvHouseDesc;

    private String mHouseDesc;

    private NoScrollGridView noScrollGridView;
    /**
     * Semicolon-terminated image keys collected for the next publish: existing entries from
     * onClick first, then one UUID per upload started in pictureSubmit; submitPublish strips the
     * final semicolon.
     */
    private StringBuffer stringBuffer = new StringBuffer();
    /**
     * count is the number of upload callbacks received so far; mCount is the number of arrayList
     * entries that pictureSubmit skipped because they needed no upload. Both are reset on each
     * publish tap.
     */
    private int count = 0, mCount = 0;
    /**
     * Set by any callback that was not OK, so one failed picture blocks the whole publish.
     */
    private boolean uploadFailed = false;
    /**
     * Kept so that complete(), which runs outside pictureSubmit, can dismiss the upload progress
     * dialog.
     */
    private CustomDialogFragment uploadDialog;
    /**
     * Output file path handed out by the camera helper, read back in onActivityResult for request
     * code 3 and then cleared.
     */
    private String photoPath = "";
    /**
     * Upper limit on pictures passed to the selector; the camera branch checks the same limit of 9
     * separately.
     */
    private int maxNum = 9;

    /**
     * pathList and arrayList must stay the same length with matching positions, because deleting a
     * picture finds its index in arrayList and removes that same index from pathList.
     */
    private ArrayList<String> pathList = new ArrayList<>();
    private ArrayList<String> arrayList = new ArrayList<>();
    private GridAdapter adapter;
    private TextView mHouseDecoration;
    private HouseTo mHouseTo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_perfect_whole_rent);

        // Views must be bound before initIntentData, because initDatas writes straight into them
        // and into the adapter.
        findById();
        initIntentData();
        setData();
    }

    private void findById() {
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.text_title)).setText("完善房屋信息");
        mSittingRoom = (TextView) findViewById(R.id.sittingRoom);
        mBedroom = (TextView) findViewById(R.id.bedroom);
        mToilet = (TextView) findViewById(R.id.toilet);
        mArea = (TextView) findViewById(R.id.area);
        mAllFloor = (TextView) findViewById(R.id.all_floor);
        mFloor = (TextView) findViewById(R.id.floor);
        mPrice = (TextView) findViewById(R.id.price);
        RelativeLayout rlHouseDesc = (RelativeLayout) findViewById(R.id.rl_house_desc);
        rlHouseDesc.setOnClickListener(this);
        Button mBtnPublish = (Button) findViewById(R.id.btn_publish);
        mBtnPublish.setOnClickListener(this);
        tvHouseDesc = (TextView) findViewById(R.id.tv_house_desc);
        mHouseDecoration = (TextView) findViewById(R.id.decoration);
        RelativeLayout rlHouseDecoration = (RelativeLayout) findViewById(R.id.rl_decoration);
        rlHouseDecoration.setOnClickListener(this);
        noScrollGridView = (NoScrollGridView) findViewById(R.id.gridView);
        noScrollGridView.setSelector(new ColorDrawable(0));
        adapter = new GridAdapter(this);

        adapter.setList(arrayList);
        noScrollGridView.setAdapter(adapter);
    }

    private void initIntentData() {
        // Absent when a new listing is created; then only setData runs and the form starts empty.
        mHouseTo = (HouseTo) getIntent().getSerializableExtra("HouseTo");
        if (mHouseTo != null) initDatas();
    }

    @SuppressLint("SetTextI18n")
    private void initDatas() {
        if (!TextUtils.isEmpty(mHouseTo.getHouseType())) {
            // A house type with fewer than three dash-separated parts is skipped. getHouseFloor
            // below expects two, and fewer throw ArrayIndexOutOfBoundsException.
            // Stored as bedroom-sittingRoom-toilet, the order submitPublish writes (rooms and
            // halls were read the other way round).
            String[] type = mHouseTo.getHouseType().split("-");
            if (type.length > 2) {
                mBedroom.setText(type[0]);
                mSittingRoom.setText(type[1]);
                mToilet.setText(type[2]);
            }
        }
        if (mHouseTo.getHouseArea() != null)
            mArea.setText(mHouseTo.getHouseArea() + "");
        if (!TextUtils.isEmpty(mHouseTo.getHouseFloor())) {
            // Expects "total-current", the same shape submitPublish writes, e.g. "18-5" gives
            // total 18 and floor 5.
            String[] s = mHouseTo.getHouseFloor().split("-");
            mAllFloor.setText(s[0]);
            mFloor.setText(s[1]);
        }
        if (mHouseTo.getHousePrice() != null)
            mPrice.setText(mHouseTo.getHousePrice() + "");

        if (!TextUtils.isEmpty(mHouseTo.getHouseDesc())) {
            mHouseDesc = mHouseTo.getHouseDesc();
            tvHouseDesc.setText("已添加描述");
        }
        if (!TextUtils.isEmpty(mHouseTo.getHouseDecoration()))
            mHouseDecoration.setText(mHouseTo.getHouseDecoration());

        if (!TextUtils.isEmpty(mHouseTo.getHouseImages())) {
            // Both lists receive the same entries in the same order, which keeps the positional
            // pairing that deletion relies on.
            String[] path = mHouseTo.getHouseImages().split(";");
            Collections.addAll(pathList, path);
            Collections.addAll(arrayList, path);
            adapter.notifyDataSetChanged();
        }

    }

    private void setData() {
        noScrollGridView.setOnItemClickListener((parent, view, position, id) -> {
            // A position one past the last picture opens the picker; any other position opens that
            // picture in ShowImageActivity, which can return it for deletion under request code 1.
            if (position == arrayList.size()) {
                Log.i("ddddddd", "----------");
                // On API 23 and above, if any one of the three permissions is missing, all three
                // are requested together and this tap only shows a toast; the picker opens on a
                // later tap once they are granted.
                if (Build.VERSION.SDK_INT >= 23 && (ActivityCompat.checkSelfPermission(getThisContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(getThisContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getThisContext(), Manifest
                        .permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission
                            .WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
                    AndTools.showToast(getThisContext(), "无权限");
                } else {
                    showDialog();
                }
            } else {
                Intent intent = new Intent(getThisContext(), ShowImageActivity.class);
                intent.putExtra("path", arrayList.get(position));
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Clears the saved "property" value; onBackPressed clears it again.
                ConfigUtil.saveString(sp, "property", "");
                onBackPressed();
                AndTools.hideKeyboard(this, getCurrentFocus());
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            case R.id.rl_decoration:
                decorationShowDialog();
                break;
            case R.id.rl_house_desc:
                // Cleared before opening the editor; the 2012 result sets the text back to the
                // added-description label when a non-empty description returns.
                tvHouseDesc.setText("");
                Intent intent = new Intent(this, HouseDescribeActivity.class);
                intent.putExtra("desc", mHouseDesc);
                startActivityForResult(intent, 2012);
                break;
            case R.id.btn_publish:
                // checking() returns true when a field failed and has already shown its toast, so
                // publishing goes on only when it returns false.
                if (!checking()) {
                    // This local count shadows the field and only decides whether any picture
                    // needs uploading; the field counts finished uploads.
                    int count = 0;
                    // A new tap starts from nothing (keys and counters of an earlier try were kept and sent twice).
                    stringBuffer.setLength(0);
                    this.count = 0;
                    mCount = 0;
                    uploadFailed = false;
                    for (String item : arrayList) {
                        // Paths containing "storage" are taken as local files to upload; anything
                        // else is appended unchanged as an already stored key.
                        if (item.contains("storage")) {
                            count++;
                        } else {
                            stringBuffer.append(item).append(";");
                        }
                    }
                    if (count > 0) {
                        pictureSubmit();
                    } else {
                        submitPublish();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 弹用户选择
     */
    private void decorationShowDialog() {
        // Each of the four options copies its own visible text into the decoration field, so the
        // saved value is whatever text the layout shows.
        final CustomDialog dialog = new CustomDialog(this, R.layout.dialog_house_decoration, R.style.myDialogTheme);
        TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        final TextView item01 = (TextView) dialog.findViewById(R.id.item01);
        item01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHouseDecoration.setText(item01.getText().toString());
                dialog.dismiss();
            }
        });

        final TextView item02 = (TextView) dialog.findViewById(R.id.item02);
        item02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHouseDecoration.setText(item02.getText().toString());
                dialog.dismiss();
            }
        });

        final TextView item03 = (TextView) dialog.findViewById(R.id.item03);
        item03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHouseDecoration.setText(item03.getText().toString());
                dialog.dismiss();
            }
        });

        final TextView item04 = (TextView) dialog.findViewById(R.id.item04);
        item04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHouseDecoration.setText(item04.getText().toString());
                dialog.dismiss();
            }
        });

        dialog.setCancelable(true);
        dialog.show();
    }

    private void pictureSubmit() {
        VendorApi api = ApiClient.create(VendorApi.class);
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        uploadDialog = dialogFragment;
        dialogFragment.show(getSupportFragmentManager(), "");
        // The progress dialog is already showing while the token is fetched; on token error or
        // network failure it is dismissed here, and otherwise complete() dismisses it.
        api.getQnToken(new HttpCallback<MessageTo<String>>(this) {
            @Override
            public void success(MessageTo<String> msg, Response response) {
                if (msg != null && msg.getSuccess() == 0) {
                    String token = msg.getData();
                    UploadManager uploadManager = new UploadManager();
                    // Uploads are started in arrayList order, and each UUID is appended before its
                    // put call, so the key order in stringBuffer matches the order the pictures
                    // were started in.
                    for (String item : arrayList) {
                        if (item.contains("storage")) {
                            String mStrUUID = UUID.randomUUID().toString();
                            stringBuffer.append(mStrUUID).append(";");
                            uploadManager.put(item, mStrUUID, token, PublishPerfectWholeRentActivity.this, null);
                        } else {
                            // Counts entries that need no upload, so complete() knows how many
                            // callbacks to wait for.
                            mCount++;
                        }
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

    private void showDialog() {
        DialogShowUtils.imageDialogShow(this, new DialogShowUtils.Callback() {
            @Override
            public void callAlbum() {
                DialogShowUtils.openAlbum(getThisContext(), new DialogShowUtils.CallbackAlbum() {
                    @Override
                    public void openAlbum(Intent intent) {
                        MultiImageSelector.create()
                                .count(maxNum)
                                .multi()
                                .showCamera(false)
                                .origin(pathList)
                                .start(PublishPerfectWholeRentActivity.this, 2);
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK)
            switch (requestCode) {
                case 1:
                    // The viewer sends back the path it was opened with, which is matched against
                    // arrayList entries.
                    String deleteStr = data.getStringExtra("path");
                    int index = -1;
                    for (Iterator<String> iterator = arrayList.iterator(); iterator.hasNext(); ) {
                        index += 1;
                        String mStr = iterator.next();
                        if (TextUtils.equals(deleteStr, mStr)) {
                            iterator.remove();
                            break;
                        }
                    }
                    pathList.remove(index);
                    adapter.notifyDataSetChanged();
                    break;

                // 选择相册图片回来显示
                case 2:
                    // The selector returns the whole selection (it was seeded with pathList), so
                    // both lists are rebuilt from scratch rather than merged.
                    pathList.clear();
                    arrayList.clear();
                    adapter.getList().clear();
                    adapter.notifyDataSetChanged();
                    List<String> result = data.getStringArrayListExtra("select_result");
                    for (String str : result) {
                        pathList.add(str);
                        // Local paths are shown through the URI from UploadImage.getImageUri;
                        // pathList keeps the raw path for the next selector launch.
                        if (str.contains("storage")) {
                            arrayList.add(UploadImage.getImageUri(str));
                        } else {
                            arrayList.add(str);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    break;

                // 拍照并显示
                case 3:
                    if (!TextUtils.isEmpty(photoPath)) {
                        // A camera shot beyond nine pictures is dropped silently, although
                        // photoPath is still cleared below.
                        if (pathList.size() < 9) {
                            pathList.add(photoPath);
                            arrayList.add(UploadImage.getImageUri(photoPath));
                        }
                    }
                    runOnUiThread(() -> adapter.notifyDataSetChanged());
                    photoPath = "";
                    break;
                case 2012:
                    if (data != null) {
                        // The edited text replaces mHouseDesc even when empty, which clears the
                        // description sent on publish.
                        mHouseDesc = data.getStringExtra("HouseDesc");
                        if (!TextUtils.isEmpty(mHouseDesc)) {
                            tvHouseDesc.setText("已添加描述");
                        } else {
                            tvHouseDesc.setText("");
                        }
                    }
                    break;
            }
    }

    /**
     * 检查项必须填写  否则会弹出提示
     */
    private boolean checking() {

        // Checks run in form order and stop at the first problem, so the user sees one toast at a
        // time.
        if (TextUtils.isEmpty(mSittingRoom.getText()) ||
                TextUtils.isEmpty(mBedroom.getText()) ||
                TextUtils.isEmpty(mToilet.getText())) {
            AndTools.showToast(this, "户型还空着没填哦");
        } else if ("0".equals(mSittingRoom.getText().toString()) || "0".equals(mBedroom.getText().toString())
                || "0".equals(mToilet.getText().toString())) {
            AndTools.showToast(this, "室厅卫不能为0哦");
        } else if (TextUtils.isEmpty(mArea.getText())) {
            AndTools.showToast(this, "面积还空着没填哦");
        } else if ("0".equals(mArea.getText().toString()) || "00".equals(mArea.getText().toString()) || "000".equals(mArea.getText().toString())) {
            AndTools.showToast(this, "面积不能为0哦");
        } else if (TextUtils.isEmpty(mAllFloor.getText()) || TextUtils.isEmpty(mFloor.getText())) {
            AndTools.showToast(this, "楼层还空着没填哦");
        } else if ("0".equals(mAllFloor.getText().toString()) || "00".equals(mAllFloor.getText().toString()) ||
                "0".equals(mFloor.getText().toString()) || "00".equals(mFloor.getText().toString())) {
            AndTools.showToast(this, "楼层不能为0哦");
        } else if (Integer.parseInt(mAllFloor.getText().toString()) < Integer.parseInt(mFloor.getText().toString())) {
            AndTools.showToast(this, "层高不能大于楼高哦");
        } else if (TextUtils.isEmpty(mPrice.getText())) {
            AndTools.showToast(this, "价格还空着没填哦");
        } else {
            return false;
        }
        return true;
    }

    private void submitPublish() {
        HouseParam param = new HouseParam();
        // A property id is set only when editing an existing listing from the HouseTo extra.
        if (mHouseTo != null)
            param.setPropertySid(mHouseTo.getPropertySid());
        param.setApartmentSid(mHelper.getSid());
        // Area is parsed as a float but price as an int below, so a price such as "1500.5" throws
        // NumberFormatException.
        param.setHouseArea(Float.parseFloat(mArea.getText().toString()));
        param.setHouseDesc(mHouseDesc);
        param.setHouseFloor(mAllFloor.getText().toString() + "-" + mFloor.getText().toString());
        // With no pictures the buffer is empty and no image value is set on the request.
        if (stringBuffer.toString().endsWith(";")) {
            param.setHouseImages(stringBuffer.toString().substring(0, stringBuffer.toString().lastIndexOf(";")));
        }
        param.setHousePhone(mUserHelper.getPhone());
        param.setHousePrice(Integer.parseInt(mPrice.getText().toString()));
        param.setPublishOwnerSid(mUserHelper.getSid());

        // Written as bedroom-sittingRoom-toilet, the order initDatas reads back.
        param.setHouseType(mBedroom.getText().toString() + "-" + mSittingRoom.getText().toString() + "-" + mToilet.getText().toString());
        param.setPublishType("1");
        param.setHouseDecoration(mHouseDecoration.getText().toString());
        HouseApi api = ApiClient.create(HouseApi.class);
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "");
        api.publishHouseInfo(param, new HttpCallback<MessageTo<HouseTo>>(this) {
            @Override
            public void success(MessageTo<HouseTo> msg, Response response) {
                dialogFragment.dismissAllowingStateLoss();
                if (msg != null && msg.getSuccess() == 0) {
                    ConfigUtil.saveString(sp, "property", "");
                    Intent intent = new Intent(getThisContext(), MyRoomProductionActivity.class);
                    // CLEAR_TOP returns to an existing MyRoomProductionActivity instance and
                    // closes the activities above it, this one included.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else AndTools.showToast(getThisContext(), msg != null ? msg.getMessage() : null);
            }

            @Override
            public void failure(RetrofitError error) {
                dialogFragment.dismissAllowingStateLoss();
                super.failure(error);
            }
        });
    }

    @Override
    public void complete(String key, ResponseInfo responseInfo, JSONObject jsonObject) {
        // Runs once per uploaded picture, successful or not, so the total always reaches the
        // expected number even when some uploads fail.
        count++;
        if (responseInfo == null || !responseInfo.isOK()) {
            uploadFailed = true;
        }
        // Expected callbacks equal the total number of pictures minus those that needed no upload,
        // e.g. 5 pictures with 2 already stored means publishing waits for the third callback.
        if (count == pathList.size() - mCount) {
            uploadDialog.dismissAllowingStateLoss();
            if (uploadFailed) {
                AndTools.showToast(getThisContext(), "图片上传失败");
            } else {
                submitPublish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ConfigUtil.saveString(sp, "property", "");
        // Only pathList is cleared; arrayList is left as it is when the activity finishes.
        pathList.clear();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected Context getThisContext() {
        return this;
    }
}
