/*
 * Collects the details of a roommate listing (room layout, rent type, area, floors, price,
 * decoration, description and up to nine photos) and publishes it, prefilled from a HouseTo passed
 * in the intent. Photos come from a multi-image selector or the camera and fill a grid; tapping a
 * photo opens a viewer that can send it back for removal. On publish, checking() validates the
 * fields. If any photo path is local (contains "storage"), pictureSubmit fetches an upload token
 * and starts one upload per local image, and complete() counts the callbacks before calling
 * submitPublish; otherwise submitPublish runs at once. stringBuffer carries the semicolon-joined
 * image keys from onClick through the uploads into submitPublish.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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
import java.util.UUID;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * description：完善租客发布信息
 */
public class PublishPerfectRoommatesActivity extends BaseActivity implements View.OnClickListener, UpCompletionHandler {
    private NoScrollGridView noScrollGridView;
    private TextView mRentType, mHouseDecoration, tvHouseDesc;
    private TextView mArea, mAllFloor, mFloor, mPrice;
    private EditText mSittingRoom, mBedRoom, mToilet;
    /**
     * Holds the description text itself; the description label only shows a marker that some text
     * exists.
     */
    private String mHouseDesc = "";
    /**
     * Image keys, each followed by ";": paths that need no upload are appended in onClick, then
     * one UUID key per upload in pictureSubmit. submitPublish sends it with the last ";" removed.
     */
    private StringBuffer stringBuffer = new StringBuffer();
    /**
     * Number of upload callbacks received in the current try, compared in complete() with the
     * number of local images.
     */
    private int count = 0;
    /**
     * Set when any upload callback of the current try reports a failure.
     */
    private boolean uploadFailed = false;
    /**
     * The progress dialog of the current upload; complete() closes it once every upload is done.
     */
    private CustomDialogFragment uploadDialog;
    private HouseTo mHouseTo = null;
    /**
     * Incremented in pictureSubmit for each arrayList entry without "storage", so that complete()
     * can subtract the images that were not uploaded.
     */
    private int mCount = 0;       // 已发布图片张数

    private GridAdapter adapter = null;
    /**
     * Path the camera was told to write to, kept from callCamera until the result for request 3
     * arrives.
     */
    private String photoPath = "";
    /**
     * pathList holds the raw paths used for counting. arrayList holds what the grid displays and
     * uploads, with local paths converted through UploadImage.getImageUri. The two are kept
     * index-aligned, so a removal at one index applies to both.
     */
    private ArrayList<String> pathList = new ArrayList<>();
    private ArrayList<String> arrayList = new ArrayList<>();
    /**
     * Selection limit passed to the image selector; the camera branch checks the literal 9
     * instead.
     */
    private int maxNum = 9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findById must run before initIntentData, because initDatas writes into the views and the
        // adapter that findById looks up.
        setContentView(R.layout.activity_publish_perfect_roommates_information);
        findById();
        initIntentData();
        setData();
    }

    private void findById() {
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.text_title)).setText("完善房屋信息");

        RelativeLayout mRlRentType = (RelativeLayout) findViewById(R.id.rl_rent_type);      // 租房类型
        mRlRentType.setOnClickListener(this);
        mRentType = (TextView) findViewById(R.id.rent_type);
        mRentType.setOnClickListener(this);

        RelativeLayout mRlHouseDesc = (RelativeLayout) findViewById(R.id.rl_house_desc);
        mRlHouseDesc.setOnClickListener(this);
        tvHouseDesc = (TextView) findViewById(R.id.tv_house_desc);

        mArea = (TextView) findViewById(R.id.area);
        mAllFloor = (TextView) findViewById(R.id.all_floor);
        mFloor = (TextView) findViewById(R.id.floor);
        mPrice = (TextView) findViewById(R.id.price);
        RelativeLayout mRlHouseDecoration = (RelativeLayout) findViewById(R.id.rl_decoration);      // 房屋装修
        mHouseDecoration = (TextView) findViewById(R.id.decoration);
        mRlHouseDecoration.setOnClickListener(this);
        Button mBtnPublish = (Button) findViewById(R.id.btn_publish);
        mBtnPublish.setOnClickListener(this);

        mSittingRoom = (EditText) findViewById(R.id.sittingRoom);       // 厅
        mBedRoom = (EditText) findViewById(R.id.bedroom);               // 卧室
        mToilet = (EditText) findViewById(R.id.toilet);                 // 卫生间
        noScrollGridView = (NoScrollGridView) findViewById(R.id.gridView);
        noScrollGridView.setSelector(new ColorDrawable(0));
        adapter = new GridAdapter(this);
        adapter.setList(arrayList);
        // The adapter is handed arrayList, and each later change to the lists is followed by
        // notifyDataSetChanged.
        noScrollGridView.setAdapter(adapter);
    }

    /**
     * 获取intent传输过来的数据，再进行展示
     */
    private void initIntentData() {
        // With no "HouseTo" extra the form starts empty, and submitPublish then sets no
        // propertySid.
        mHouseTo = (HouseTo) getIntent().getSerializableExtra("HouseTo");
        if (mHouseTo != null) {
            initDatas();
        }
    }

    @SuppressLint("SetTextI18n")
    private void initDatas() {
        // The guard checks the field it splits (it tested publishType, and a null houseType threw).
        if (!TextUtils.isEmpty(mHouseTo.getHouseType())) {
            // houseType is "bedroom-sitting-toilet", the same order submitPublish writes. For
            // example, "2-1-1" fills bedroom 2, sitting room 1 and toilet 1; fewer than three
            // parts leaves all three fields empty.
            String[] type = mHouseTo.getHouseType().split("-");
            if (type.length > 2) {
                mBedRoom.setText(type[0]);      // 卧室
                mSittingRoom.setText(type[1]);  // 厅
                mToilet.setText(type[2]);       // 卫生间
            }
        }

        if (!TextUtils.isEmpty(mHouseTo.getPublishType()) && !TextUtils.isEmpty(mHouseTo.getRentType())) {
            mRentType.setText(mHouseTo.getRentType());      // 租房类型
        }

        if (mHouseTo.getHouseArea() != null) {
            mArea.setText(String.valueOf(mHouseTo.getHouseArea()));     // 房屋面积
        }

        if (!TextUtils.isEmpty(mHouseTo.getHouseFloor())) {
            // houseFloor is "total-current", which is the format submitPublish builds. For
            // example, "18-6" shows 18 total floors and floor 6.
            String[] floor = mHouseTo.getHouseFloor().split("-");
            mAllFloor.setText(floor[0]);                                // 总层数
            mFloor.setText(floor[1]);                                   // 所在层数
        }

        if (mHouseTo.getHousePrice() != null) {
            mPrice.setText(mHouseTo.getHousePrice() + "");
        }

        if (!TextUtils.isEmpty(mHouseTo.getHouseDesc())) {
            mHouseDesc = mHouseTo.getHouseDesc();
            tvHouseDesc.setText("已添加描述");
        }

        if (!TextUtils.isEmpty(mHouseTo.getHouseDecoration())) {
            mHouseDecoration.setText(mHouseTo.getHouseDecoration());    // 房屋装修
        }

        if (!TextUtils.isEmpty(mHouseTo.getHouseImages())) {
            // The saved images string is split on ";" and each part goes unchanged into both
            // lists, so the lists stay index-aligned. On publish, parts without "storage" are
            // resent as they are rather than uploaded.
            String[] path = mHouseTo.getHouseImages().split(";");
            Collections.addAll(pathList, path);
            Collections.addAll(arrayList, path);
            adapter.notifyDataSetChanged();
        }
    }

    private void setData() {
        noScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The code treats the position just past the last image as the add cell. For
                // example, with 3 images, position 3 opens the picker and positions 0–2 open the
                // viewer.
                if (position == arrayList.size()) {
                    Log.i("ddddddd", "----------");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // On Android 6 and later, all three permissions must be granted before the
                        // picker opens. If any is missing, all three are requested and a toast is
                        // shown, and the user has to tap again after granting.
                        if (ActivityCompat.checkSelfPermission(getThisContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getThisContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getThisContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
                            AndTools.showToast(getThisContext(), "无权限");
                        } else {
                            showDialog();
                        }
                    } else {
                        showDialog();
                    }
                } else {
                    // Opens the viewer with the displayed path under request 1. A RESULT_OK
                    // carrying "path" back removes that image in onActivityResult.
                    Intent intent = new Intent(getThisContext(), ShowImageActivity.class);
                    intent.putExtra("path", arrayList.get(position));
                    startActivityForResult(intent, 1);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, so a cancelled camera capture leaves photoPath
        // unchanged until the next capture overwrites it.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    String deleteStr = data.getStringExtra("path");
                    // Removes the first arrayList entry equal to the returned path. index then
                    // names the same slot in pathList, which is removed next so the two lists stay
                    // aligned.
                    Iterator<String> iterator = arrayList.iterator();
                    int index = -1;
                    while (iterator.hasNext()) {
                        index++;
                        String str = iterator.next();
                        if (TextUtils.equals(deleteStr, str)) {
                            iterator.remove();
                            break;
                        }
                    }
                    pathList.remove(index);
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    // The selector was seeded with pathList through origin(), so its result is the
                    // whole selection. Both lists are therefore rebuilt rather than appended to.
                    pathList.clear();
                    arrayList.clear();
                    adapter.getList().clear();
                    adapter.notifyDataSetChanged();
                    ArrayList<String> result = data.getStringArrayListExtra("select_result");
                    for (String str : result) {
                        pathList.add(str);
                        // Local paths (containing "storage") are converted for display and upload;
                        // every selected path adds exactly one entry to each list.
                        if (str.contains("storage")) {
                            arrayList.add(UploadImage.getImageUri(str));
                        } else {
                            arrayList.add(str);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case 3:
                    // A captured photo is added only while fewer than nine images are listed; with
                    // nine already, the capture is not added. photoPath is cleared in both cases.
                    if (!TextUtils.isEmpty(photoPath) && pathList.size() < 9) {
                        pathList.add(photoPath);
                        arrayList.add(UploadImage.getImageUri(photoPath));
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });
                    photoPath = "";
                    break;
                case 202:
                    // Result of the description editor (request 202): its "HouseDesc" extra
                    // replaces the stored text, and the label shows the marker only when that text
                    // is non-empty.
                    if (data != null) {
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
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Back clears the "property" entry in sp, which a successful publish also does.
                ConfigUtil.saveString(sp, "property", "");
                AndTools.hideKeyboard(this, getCurrentFocus());
                onBackPressed();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            case R.id.rl_rent_type:
            case R.id.rent_type:
                rentTypeDialog();
                break;
            case R.id.rl_house_desc:
                tvHouseDesc.setText("");
                // The editor is seeded with the current description and reports back through
                // request 202.
                Intent intent = new Intent(this, HouseDescribeActivity.class);
                intent.putExtra("desc", mHouseDesc);
                startActivityForResult(intent, 202);
                break;
            case R.id.rl_decoration:
                showDecorationDialog();
                break;
            case R.id.btn_publish:
                if (!checking()) {
                    // This local count holds only the number of local images. Other paths go into
                    // stringBuffer first, so remote keys come before new upload keys. For example,
                    // pathList [A, /storage/B] gives "A;" here and "A;<uuid>;" after
                    // pictureSubmit.
                    int count = 0;
                    // A new tap starts from nothing (keys and counters of an earlier try were kept and sent twice).
                    stringBuffer.setLength(0);
                    this.count = 0;
                    mCount = 0;
                    uploadFailed = false;
                    for (String item : pathList) {
                        if (item.contains("storage")) {
                            count++;
                        } else {
                            stringBuffer.append(item).append(";");
                        }
                    }
                    // Uploading happens only when at least one local image exists; otherwise the
                    // listing is published at once with the keys already in stringBuffer.
                    if (count > 0) {
                        pictureSubmit();
                    } else {
                        submitPublish();
                    }

                }
                break;
        }
    }

    private void rentTypeDialog() {
        // Each of the four options copies its own label text into mRentType and closes the dialog;
        // tapping the "type" view only closes it.
        final CustomDialog dialog = new CustomDialog(this, R.layout.activity_roommates_type, R.style.myDialogTheme);
        TextView type = (TextView) dialog.findViewById(R.id.type);
        final TextView type_01 = (TextView) dialog.findViewById(R.id.type_01);
        final TextView type_02 = (TextView) dialog.findViewById(R.id.type_02);
        final TextView type_03 = (TextView) dialog.findViewById(R.id.type_03);
        final TextView type_04 = (TextView) dialog.findViewById(R.id.type_04);
        type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        type_01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRentType.setText(type_01.getText().toString());
                dialog.dismiss();
            }
        });
        type_02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRentType.setText(type_02.getText().toString());
                dialog.dismiss();
            }
        });
        type_03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRentType.setText(type_03.getText().toString());
                dialog.dismiss();
            }
        });
        type_04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRentType.setText(type_04.getText().toString());
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * 房屋装修
     */
    private void showDecorationDialog() {
        // Each of the four items copies its label text into mHouseDecoration; "cancel" only closes
        // the dialog.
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

    /**
     * 图片上传
     */
    private void pictureSubmit() {
        // An upload token must be fetched from VendorApi first, because no upload can start
        // without it.
        final VendorApi api = ApiClient.create(VendorApi.class);
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        uploadDialog = dialogFragment;
        dialogFragment.show(getSupportFragmentManager(), "");
        api.getQnToken(new HttpCallback<MessageTo<String>>(this) {
            @Override
            public void success(MessageTo<String> msg, Response response) {
                String token;
                if (msg != null && msg.getSuccess() == 0) {
                    token = msg.getData();
                    UploadManager uploadManager = new UploadManager();
                    String mStrUUID;
                    // Iterates arrayList because it holds the converted paths that UploadManager
                    // reads. Each local entry gets a fresh UUID key, appended to stringBuffer
                    // before its upload starts, so keys follow the list order. Other entries are
                    // counted in mCount.
                    for (String item : arrayList) {
                        if (item.contains("storage")) {
                            mStrUUID = UUID.randomUUID().toString();
                            stringBuffer.append(mStrUUID).append(";");
                            // Every upload reports back through complete() on this activity.
                            uploadManager.put(item, mStrUUID, token, PublishPerfectRoommatesActivity.this, null);
                        } else {
                            mCount++;
                        }
                    }
                } else {
                    // When the server refuses the token, no upload starts and complete() never
                    // runs, so the dialog is closed here and the message is shown.
                    dialogFragment.dismissAllowingStateLoss();
                    AndTools.showToast(getThisContext(), (msg != null ? msg.getMessage() : null));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // The progress dialog is closed here on failure; on success it stays up through
                // the uploads.
                dialogFragment.dismissAllowingStateLoss();
                super.failure(error);
            }
        });
    }

    /**
     * 图片选择框
     */
    private void showDialog() {
        DialogShowUtils.imageDialogShow(this, new DialogShowUtils.Callback() {
            @Override
            public void callAlbum() {
                DialogShowUtils.openAlbum(PublishPerfectRoommatesActivity.this, new DialogShowUtils.CallbackAlbum() {
                    @Override
                    public void openAlbum(Intent intent) {
                        // The selector is capped at maxNum, seeded with pathList so current picks
                        // show as selected, and returns through request 2.
                        MultiImageSelector.create().count(maxNum).multi().showCamera(false).origin(pathList).start(PublishPerfectRoommatesActivity.this, 2);
                    }
                });
            }

            @Override
            public void callCamera() {
                DialogShowUtils.openCamera(PublishPerfectRoommatesActivity.this, new DialogShowUtils.CallbackCamera() {
                    @Override
                    public void openCamera(Intent intent, String path) {
                        // The path is saved before the camera launches so that the result for
                        // request 3 can add it.
                        photoPath = path;
                        startActivityForResult(intent, 3);
                    }
                });
            }
        });
    }

    /**
     * 判空
     *
     * @return true|不通过   false|通过
     */
    private boolean checking() {
        // Returns true when a check fails. The checks run in order and only the first failure
        // shows a toast.
        boolean isTrue = true;
        if (TextUtils.isEmpty(mSittingRoom.getText()) || TextUtils.isEmpty(mBedRoom.getText()) || TextUtils.isEmpty(mToilet.getText())) {
            AndTools.showToast(this, "户型还空着没填哦");
        } else if ("0".equals(mSittingRoom.getText().toString()) || "0".equals(mBedRoom.getText().toString()) || "0".equals(mToilet.getText().toString())) {
            AndTools.showToast(this, "室厅卫不能为0哦");
        } else if (TextUtils.isEmpty(mArea.getText())) {
            AndTools.showToast(this, "面积还空着没填哦");
        } else if ("0".equals(mArea.getText().toString()) || "00".equals(mArea.getText().toString()) || "000".equals(mArea.getText().toString())) {
            AndTools.showToast(this, "面积不能为0哦");
        } else if (TextUtils.isEmpty(mAllFloor.getText()) || TextUtils.isEmpty(mFloor.getText())) {
            AndTools.showToast(this, "楼层还空着没填哦");
        } else if (Integer.parseInt(mAllFloor.getText().toString()) < Integer.parseInt(mFloor.getText().toString())) {
            AndTools.showToast(this, "层高不能大于楼高哦");
        } else if ("0".equals(mAllFloor.getText().toString()) || "00".equals(mAllFloor.getText().toString()) || "0".equals(mFloor.getText().toString()) || "00".equals(mFloor.getText().toString())) {
            AndTools.showToast(this, "楼层不能为0哦");
        } else if (TextUtils.isEmpty(mPrice.getText())) {
            AndTools.showToast(this, "价格还空着没填哦");
        } else {
            isTrue = false;
        }
        return isTrue;
    }

    /**
     * 提交发布信息
     */
    private void submitPublish() {
        HouseParam param = new HouseParam();
        if (mHouseTo != null) {
            param.setPropertySid(mHouseTo.getPropertySid());
        }
        param.setApartmentSid(mHelper.getSid());
        // The layout and floor strings use the same "-" formats that initDatas splits.
        param.setHouseType(mBedRoom.getText().toString() + "-" + mSittingRoom.getText().toString() + "-" + mToilet.getText().toString());
        param.setPublishType("1");
        // Price is parsed as an int and area as a float.
        param.setHousePrice(Integer.parseInt(mPrice.getText().toString()));
        param.setHouseFloor(mAllFloor.getText().toString() + "-" + mFloor.getText().toString());
        param.setHouseArea(Float.parseFloat(mArea.getText().toString()));
        param.setHouseDesc(mHouseDesc);
        // 房屋图片
        if (stringBuffer.toString().endsWith(";")) {
            param.setHouseImages(stringBuffer.toString().substring(0, stringBuffer.toString().lastIndexOf(";")));
        }
        param.setHousePhone(mUserHelper.getPhone());
        param.setPublishOwnerSid(mUserHelper.getSid());

        param.setRentType(mRentType.getText().toString());  // 租房类型
        // This second call replaces the "1" set above, so publishType is sent as "2".
        param.setPublishType("2");
        param.setHouseDecoration(mHouseDecoration.getText().toString());    // 房屋装修

        HouseApi api = ApiClient.create(HouseApi.class);
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "");
        api.publishHouseInfo(param, new HttpCallback<MessageTo<HouseTo>>(this) {
            @Override
            public void success(MessageTo<HouseTo> msg, Response response) {
                dialogFragment.dismissAllowingStateLoss();
                if (msg != null && msg.getSuccess() == 0) {
                    // On success, clears "property" and opens MyRoomProductionActivity with
                    // FLAG_ACTIVITY_CLEAR_TOP, which clears activities above an existing instance
                    // of it in the task.
                    ConfigUtil.saveString(sp, "property", "");
                    Intent intent = new Intent(getThisContext(), MyRoomProductionActivity.class);  // 跳转到我的房间
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    AndTools.showToast(getThisContext(), (msg != null ? msg.getMessage() : null));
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
        // Counts every callback, failed ones too, so the total can still reach the local image
        // count when an upload fails.
        count++;
        if (info == null || !info.isOK()) {
            uploadFailed = true;
        }
        // Runs once per finished upload callback. Publishing starts when the callbacks match the
        // local image count and none failed; the count is the total minus the already-remote ones
        // counted in mCount: with 5 images of which 2 are remote, the third callback triggers
        // submitPublish.
        if (count == (pathList.size() - mCount)) {
            // uploadDialog is the progress dialog that pictureSubmit opened for this try.
            uploadDialog.dismissAllowingStateLoss();
            if (uploadFailed) {
                AndTools.showToast(getThisContext(), "图片上传失败");
            } else {
                submitPublish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent e) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key goes through onBackPressed, after which the event is passed to the
            // superclass.
            onBackPressed();
        }
        return super.onKeyDown(keyCode, e);
    }

    @Override
    protected Context getThisContext() {
        // Lets anonymous callbacks, where this is the callback object, reach the activity as a
        // Context.
        return this;
    }
}
