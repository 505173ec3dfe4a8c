/*
 * Collects and checks the details of a house for sale, then publishes them through HouseApi:
 * layout, area, floors, orientation, decoration, year, price, description and up to nine photos. A
 * HouseTo passed in the intent is optional; when present it pre-fills the form and supplies the
 * property sid sent on publish. Photos are kept in two index-aligned lists: pathList holds what is
 * sent (local file paths or stored keys), and arrayList holds what the grid displays. Publishing
 * first uploads each local photo under a fresh UUID key and counts the completions in complete().
 * Once the last upload succeeds, it posts the form with all keys joined by ";".
 */
package com.mivilia.ihome.app.house;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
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
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.UUID;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/*
 *      描述：发布 完善居室信息（出售房屋）
 * */

public class PublishPerfectSaleInformationActivity extends BaseActivity implements View.OnClickListener, UpCompletionHandler {

    /**
     * These views are filled either from the incoming HouseTo or by the pick dialogs, and
     * checking() and submitPublish() read their text back.
     */
    private TextView mSittingRoom, mBedroom, mToilet, mArea, mPrice, mAllFloor, mFloor, mToward, mHouseDecoration,tvHouseDesc;
    /**
     * Holds the text returned by HouseDescribeActivity or taken from HouseTo; it is sent as is and
     * stays empty when never set.
     */
    private String mHouseDesc = "";
    private EditText mHouseYear;
    /**
     * Null when the screen opens for a new listing; otherwise its property sid is sent with the
     * publish request.
     */
    private HouseTo mHouseTo;
    /**
     * Counts the upload callbacks received during the current publish; complete() compares it with
     * the number of local photos.
     */
    private int count=0;
    /**
     * Set by any failed upload in the batch and not cleared until the next publish tap, so one
     * failure blocks submission.
     */
    private boolean mUploadFailed = false;
    /**
     * The progress dialog shown by pictureSubmit, which complete() dismisses when the last upload
     * reports.
     */
    private CustomDialogFragment mUploadDialog;
    private NoScrollGridView noScrollGridView;
    private GridAdapter adapter;
    /**
     * Collects image keys, each followed by ";". Stored keys are added first (in onClick), then
     * the UUID keys of uploaded photos; submitPublish drops the final ";".
     */
    private StringBuffer stringBuffer = new StringBuffer();
    /**
     * Counts the pathList entries without "storage", tallied in pictureSubmit, so pathList.size()
     * - mCount is the number of uploads to wait for.
     */
    private int mCount = 0;
    /**
     * Keeps the camera output path between launching the camera and handling its result (request
     * 3).
     */
    private String photoPath="";
    /**
     * Entries holding "storage" are local files still to upload; the rest are keys already stored.
     * Index-aligned with arrayList.
     */
    private ArrayList<String> pathList = new ArrayList<>();//上次选中文件路径
    /**
     * Holds the display form of each pathList entry at the same index; the grid adapter renders
     * these.
     */
    private ArrayList<String> arrayList = new ArrayList<>();
    /**
     * Limit passed to the image selector; the camera path checks the same value of 9 directly.
     */
    private int maxNum=9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfect_sale_house_information);
        // onCreate already runs on the UI thread, so this block runs at once. Views must be bound
        // before initIntentDatas, because init() writes into them and into the adapter.
        runOnUiThread(()->{findById();
            initIntentDatas();
            setData();});

    }


    private void initIntentDatas() {
        // Absent for a new listing, in which case the form starts empty.
        mHouseTo = (HouseTo) getIntent().getSerializableExtra("HouseTo");
        if (mHouseTo != null) {
            init();
        }
    }

    private void findById() {
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.text_title)).setText("完善房屋信息");
        RelativeLayout rlToward = (RelativeLayout) findViewById(R.id.rl_toward);
        RelativeLayout rlHouseDesc = (RelativeLayout) findViewById(R.id.rl_house_desc);
        rlToward.setOnClickListener(this);
        rlHouseDesc.setOnClickListener(this);
        mPrice = (TextView) findViewById(R.id.price);
        mArea = (TextView) findViewById(R.id.area);
        mAllFloor = (TextView) findViewById(R.id.all_floor);
        mFloor = (TextView) findViewById(R.id.floor);
        mToward = (TextView) findViewById(R.id.toward);
        mHouseYear = (EditText) findViewById(R.id.house_year);
        tvHouseDesc = (TextView) findViewById(R.id.tv_house_desc);
        Button mBtnPublish = (Button) findViewById(R.id.btn_publish);
        mBtnPublish.setOnClickListener(this);

        mSittingRoom = (TextView) findViewById(R.id.sittingRoom);
        mBedroom = (TextView) findViewById(R.id.bedroom);
        mToilet = (TextView) findViewById(R.id.toilet);

        RelativeLayout mLayoutHouseDecoration = (RelativeLayout) findViewById(R.id.rl_decoration);
        mLayoutHouseDecoration.setOnClickListener(this);
        mHouseDecoration = (TextView) findViewById(R.id.decoration);

        noScrollGridView=(NoScrollGridView) findViewById(R.id.gridView);
        // A transparent selector means tapping a cell shows no highlight.
        noScrollGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter=new GridAdapter(this);
        adapter.setList(arrayList);
        noScrollGridView.setAdapter(adapter);


    }

    private void setData() {
        noScrollGridView.setOnItemClickListener((parent, view, position, id) -> {
            // A tap at the position just past the last image (position equals arrayList.size())
            // starts adding photos. Any other position opens that image in ShowImageActivity,
            // whose result may remove it.
            if (position==arrayList.size()){
                Log.i("ddddddd","----------");
                // Below API 23 these permissions need no runtime request, so the dialog opens
                // directly.
                if(Build.VERSION.SDK_INT>=23) {
                    if (ActivityCompat.checkSelfPermission(getThisContext(),
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                            !=PackageManager.PERMISSION_GRANTED
                            ||ActivityCompat.checkSelfPermission(getThisContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED
                            ||ActivityCompat.checkSelfPermission(getThisContext(),Manifest.permission.CAMERA)!=PackageManager.PERMISSION_GRANTED){
                        // If any of the three permissions is missing, they are requested and a
                        // toast is shown; the dialog is not opened on this tap.
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA}, 1);
                        AndTools.showToast(getThisContext(),"无权限");
                    }else {
                        showDialog();
                    }
                }else {
                    showDialog();
                }

            }else{
                Intent intent = new Intent(getThisContext(), ShowImageActivity.class);
                intent.putExtra("path",arrayList.get(position));
                // Request code 1 is handled in onActivityResult as removal of the returned path.
                startActivityForResult(intent,1);
            }
        });

    }

    /**
     * 弹窗
     */
    private void showDialog() {

        // Offers album or camera. Each route launches its own activity with a request code that
        // onActivityResult handles: 2 for the album, 3 for the camera.
        DialogShowUtils.imageDialogShow(PublishPerfectSaleInformationActivity.this, new DialogShowUtils.Callback() {
            @Override
            public void callAlbum() {
                DialogShowUtils.openAlbum(getThisContext(), new DialogShowUtils.CallbackAlbum() {
                    @Override
                    public void openAlbum(Intent intent) {
                        // The selector is seeded with pathList so earlier picks come back
                        // pre-selected, and at most maxNum can be chosen; its result then replaces
                        // both lists.
                        MultiImageSelector.create()
                                .count(maxNum).multi()
                                .showCamera(false)
                                .origin(pathList)
                                .start(PublishPerfectSaleInformationActivity.this,2);
                    }
                });

            }

            @Override
            public void callCamera() {
                DialogShowUtils.openCamera(getThisContext(), new DialogShowUtils.CallbackCamera() {
                    @Override
                    public void openCamera(Intent intent, String path) {
                        // The path is stored before launching because the request 3 branch reads
                        // photoPath, not the result intent.
                        photoPath=path;
                        startActivityForResult(intent,3);

                    }
                });


            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results that are not RESULT_OK change nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Finds the returned path in arrayList and removes pathList at the same index,
                    // keeping the lists aligned. For arrayList [a, b, c] and "b", i ends at 1 and
                    // both lists lose their second entry.
                    String deleteStr = data.getStringExtra("path");
                    int i = -1;
                    for (Iterator<String> it = arrayList.iterator(); it.hasNext(); ) {
                        i++;
                        String mStr = it.next();
                        if (TextUtils.equals(deleteStr, mStr)) {
                            it.remove();
                            break;
                        }
                    }
                    pathList.remove(i);
                    adapter.notifyDataSetChanged();

                    break;
                case 2:
                    // The selector's result list becomes the whole selection: both lists are
                    // rebuilt from it, in its order.
                    pathList.clear();
                    arrayList.clear();
                    ArrayList<String> result = data.getStringArrayListExtra("select_result");
                    for (String str : result) {
                        pathList.add(str);
                        // Local files (paths containing "storage") are turned into an image URI
                        // for display; other entries are shown as they are.
                        if (str.contains("storage")){
                            arrayList.add(UploadImage.getImageUri(str));
                        }else {
                            arrayList.add(str);
                        }

                    }
                    runOnUiThread(()->{
                        adapter.notifyDataSetChanged();

                    });
                    break;
                case 3:

                    // The photo is added only while fewer than 9 are held. Either way photoPath is
                    // reset, so a later result cannot add a stale path.
                    if (!TextUtils.isEmpty(photoPath) && pathList.size() < 9) {
                        pathList.add(photoPath);
                        arrayList.add(UploadImage.getImageUri(photoPath));
                    }
                    photoPath = "";
                    runOnUiThread(()->{adapter.notifyDataSetChanged();});
                    break;
                case 101:
                    if (data != null) {
                        // An empty returned description clears the label; a non-empty one marks it
                        // as added.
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

    /**
     * Copies HouseTo into the form. Each field is set only when present, so missing values leave
     * views empty for checking() to catch.
     */
    @SuppressLint("SetTextI18n")
    private void init() {
        if (!TextUtils.isEmpty(mHouseTo.getHouseType())) {
            // House type is stored as bedroom-sitting-toilet: "3-2-1" gives bedroom 3, sitting
            // room 2 and toilet 1. Fewer than three parts leaves all three empty. submitPublish
            // writes the same order.
            String[] type = mHouseTo.getHouseType().split("-");
            if (type.length > 2) {
                mBedroom.setText(type[0]);
                mSittingRoom.setText(type[1]);
                mToilet.setText(type[2]);
            }
        }
        if (mHouseTo.getHouseArea() != null) {
            mArea.setText(String.valueOf(mHouseTo.getHouseArea()));
        }
        if (!TextUtils.isEmpty(mHouseTo.getHouseOrientation())) {
            mToward.setText(mHouseTo.getHouseOrientation());
        }
        if (!TextUtils.isEmpty(mHouseTo.getHouseFloor())&&mHouseTo.getHouseFloor().length()>1) {
            // Floor is stored as total-current: "18-5" sets total 18 and current 5, the same form
            // that submitPublish writes.
            String[] floor = mHouseTo.getHouseFloor().split("-");
            mAllFloor.setText(floor[0]);
            mFloor.setText(floor[1]);
        }
        if (mHouseTo.getHousePrice() != null) {
            mPrice.setText(""+mHouseTo.getHousePrice());
        }
        if (!TextUtils.isEmpty(mHouseTo.getHouseDesc())) {
            mHouseDesc = mHouseTo.getHouseDesc();
            tvHouseDesc.setText("已添加描述");
        }
        if (!TextUtils.isEmpty(mHouseTo.getHouseYear())) {
            mHouseYear.setText(mHouseTo.getHouseYear());
        }
        if(!TextUtils.isEmpty(mHouseTo.getHouseDecoration())){
            mHouseDecoration.setText(mHouseTo.getHouseDecoration());
        }
        if (!TextUtils.isEmpty(mHouseTo.getHouseImages())) {
            // Stored images are ";"-separated keys. They go into pathList and, so the grid shows
            // them, into arrayList; holding no "storage" they are treated as already uploaded.
            String[] path = mHouseTo.getHouseImages().split(";");
            Collections.addAll(pathList, path);
            Collections.addAll(arrayList, path);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // onBackPressed also clears pathList; the keyboard is hidden afterwards.
                onBackPressed();
                AndTools.hideKeyboard(PublishPerfectSaleInformationActivity.this, getCurrentFocus());
                break;

            //房屋朝向
            case R.id.rl_toward:
                houseOrientationShowDialog();
                break;

            case R.id.rl_decoration:
                showDecorationDialog();
                break;

            case R.id.rl_house_desc:
                // The label is blanked while the description screen is open. A RESULT_OK for
                // request 101 sets it again; a cancelled result leaves it blank.
                tvHouseDesc.setText(" ");
                Intent intent = new Intent(this, HouseDescribeActivity.class);
                // The current text is passed in so editing starts from it.
                intent.putExtra("desc", mHouseDesc);
                startActivityForResult(intent, 101);
                break;

            case R.id.btn_publish:
                // checking() returns true when a field is invalid, so publishing goes ahead only
                // on false.
                if (!checking()) {
                    // This local count holds only the number of local photos; the field this.count
                    // is the upload completion counter.
                    int count=0;
                    // A new tap starts from nothing (keys and counters of an earlier try were kept and sent twice).
                    stringBuffer.setLength(0);
                    this.count = 0;
                    mCount = 0;
                    mUploadFailed = false;
                    // Stored keys go straight into the buffer, while local files are only counted,
                    // since they get keys when uploaded. For [k1, /storage/a.jpg, k2] the buffer
                    // becomes "k1;k2;" and the count is 1.
                    for (String item : pathList) {
                        if (item.contains("storage")) {
                            count++;
                        } else {
                            stringBuffer.append(item).append(";");
                        }
                    }
                    // With no local photos, the form posts at once without requesting an upload
                    // token.
                    if (count > 0) {
                        pictureSubmit();
                    } else {
                        submitPublish();
                    }
                }

                break;
        }
    }

    private void showDecorationDialog() {
        // Each item row copies its own label into the decoration field; cancel only dismisses the
        // dialog.
        final CustomDialog dialog = new CustomDialog(this, R.layout.dialog_house_decoration, R.style.myDialogTheme);
        TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView item01 = (TextView) dialog.findViewById(R.id.item01);
        item01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHouseDecoration.setText(item01.getText().toString());
                dialog.dismiss();
            }
        });
        TextView item02 = (TextView) dialog.findViewById(R.id.item02);
        item02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHouseDecoration.setText(item02.getText().toString());
                dialog.dismiss();
            }
        });
        TextView item03 = (TextView) dialog.findViewById(R.id.item03);
        item03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHouseDecoration.setText(item03.getText().toString());
                dialog.dismiss();
            }
        });
        TextView item04 = (TextView) dialog.findViewById(R.id.item04);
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
        // The upload token is fetched first; uploads start only inside its success callback.
        VendorApi api = ApiClient.create(VendorApi.class);
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        mUploadDialog = dialogFragment;
        // The dialog stays up until complete() sees the last upload or the token request fails.
        dialogFragment.show(getSupportFragmentManager(), "");
        api.getQnToken(new HttpCallback<MessageTo<String>>(this) {
            @Override
            public void success(MessageTo<String> msg, Response response) {
                if (msg != null && msg.getSuccess() == 0) {
                    String token = msg.getData();
                    UploadManager uploadManager = new UploadManager();
                    // Each local file gets a fresh UUID key, appended before its upload is queued,
                    // so key order follows pathList even if uploads finish out of order. In the
                    // example above, the buffer becomes "k1;k2;<uuid>;".
                    for (String item : pathList) {
                        if (item.contains("storage")) {
                            String mStrUUID = UUID.randomUUID().toString();
                            stringBuffer.append(mStrUUID).append(";");
                            String mStr = UploadImage.getImageUri(item);
                            // The activity is the completion handler, so each queued upload ends
                            // in complete().
                            uploadManager.put(mStr, mStrUUID, token,
                                    PublishPerfectSaleInformationActivity.this, null);
                        } else {
                            // Entries that are not local are counted here so complete() knows how
                            // many callbacks to expect.
                            mCount++;
                        }
                    }
                } else {
                    // If the server refuses the token request, the attempt ends with its message
                    // and no upload starts.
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


    private boolean checking() {
        // flag starts true and is cleared only by the final else, so any failed check makes the
        // method return true.
        boolean flag = true;
        Calendar calendar = Calendar.getInstance();
        // Checks run in form order and stop at the first failure, so each tap shows at most one
        // toast.
        if (TextUtils.isEmpty(mSittingRoom.getText()) || TextUtils.isEmpty(mBedroom.getText()) || TextUtils.isEmpty(mToilet.getText())) {
            AndTools.showToast(this, "户型还空着没填哦");
        } else if ("0".equals(mSittingRoom.getText().toString())|| "0".equals(mBedroom.getText().toString())||"0".equals(mToilet.getText().toString()) ) {
            AndTools.showToast(this,  "室厅卫不能为0哦");
        }else if (TextUtils.isEmpty(mArea.getText().toString())) {
            AndTools.showToast(this, "面积还空着没填哦");
        } else if ("0".equals(mArea.getText().toString())|| "00".equals(mArea.getText().toString())|| "000".equals(mArea.getText().toString()) ) {
            AndTools.showToast(this,  "面积不能为0哦");
        } else if (TextUtils.isEmpty(mAllFloor.getText()) || TextUtils.isEmpty(mFloor.getText())) {
            AndTools.showToast(this, "楼层还空着没填哦");
        } else if ("0".equals(mAllFloor.getText().toString())||"00".equals(mAllFloor.getText().toString())|| "0".equals(mFloor.getText().toString())||"00".equals(mFloor.getText().toString())) {
            AndTools.showToast(this,  "楼层不能为0哦");
        }else if (Integer.parseInt(mAllFloor.getText().toString()) < Integer.parseInt(mFloor.getText().toString())) {
            AndTools.showToast(this, "层高不能大于楼高哦");
        } else if (TextUtils.isEmpty(mHouseYear.getText())) {
            AndTools.showToast(this, "年代还空着没填哦");
        } else if(Integer.parseInt(mHouseYear.getText().toString())<1900){
            AndTools.showToast(this,"年代不能小于1900哦");
        }else if(Integer.parseInt(mHouseYear.getText().toString())>calendar.get(Calendar.YEAR)){
            AndTools.showToast(this,"年代不能大于今年哦");
        }else if (TextUtils.isEmpty(mPrice.getText().toString())) {
            AndTools.showToast(this, "价格还空着没填哦");
        } else {
            flag = false;
        }
        return flag;
    }


    private void houseOrientationShowDialog() {
        final CustomDialog dialog = new CustomDialog(this, R.layout.dialog_house_orientation, R.style.myDialogTheme);
        // The first row only dismisses the dialog; rows 01 to 10 each copy their label into the
        // orientation field.
        TextView mItem = (TextView) dialog.findViewById(R.id.item);
        mItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView mItem01 = (TextView) dialog.findViewById(R.id.item01);
        mItem01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mToward.setText(mItem01.getText().toString());
                dialog.dismiss();
            }
        });
        TextView mItem02 = (TextView) dialog.findViewById(R.id.item02);
        mItem02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mToward.setText(mItem02.getText().toString());
                dialog.dismiss();
            }
        });
        TextView mItem03 = (TextView) dialog.findViewById(R.id.item03);
        mItem03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mToward.setText(mItem03.getText().toString());
                dialog.dismiss();
            }
        });
        TextView mItem04 = (TextView) dialog.findViewById(R.id.item04);
        mItem04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mToward.setText(mItem04.getText().toString());
                dialog.dismiss();
            }
        });
        TextView mItem05 = (TextView) dialog.findViewById(R.id.item05);
        mItem05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mToward.setText(mItem05.getText().toString());
                dialog.dismiss();
            }
        });
        TextView mItem06 = (TextView) dialog.findViewById(R.id.item06);
        mItem06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mToward.setText(mItem06.getText().toString());
                dialog.dismiss();
            }
        });
        TextView mItem07 = (TextView) dialog.findViewById(R.id.item07);
        mItem07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mToward.setText(mItem07.getText().toString());
                dialog.dismiss();
            }
        });
        TextView mItem08 = (TextView) dialog.findViewById(R.id.item08);
        mItem08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mToward.setText(mItem08.getText().toString());
                dialog.dismiss();
            }
        });
        TextView mItem09 = (TextView) dialog.findViewById(R.id.item09);
        mItem09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mToward.setText(mItem09.getText().toString());
                dialog.dismiss();
            }
        });
        TextView mItem10 = (TextView) dialog.findViewById(R.id.item10);
        mItem10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mToward.setText(mItem10.getText().toString());
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
        dialog.show();
    }


    /**
     * Called once per queued upload. The batch ends when count reaches pathList.size() - mCount:
     * with four entries of which one is a stored key, mCount is 1, so the third callback closes
     * the dialog and then either reports failure or publishes.
     */
    @Override
    public void complete(String key, ResponseInfo responseInfo, JSONObject jsonObject) {
        count++;
        // A missing response is treated as a failure as well.
        if (responseInfo == null || !responseInfo.isOK()) {
            mUploadFailed = true;
        }
        if (count == pathList.size()-mCount) {
            mUploadDialog.dismissAllowingStateLoss();
            if (mUploadFailed) {
                AndTools.showToast(getThisContext(), "图片上传失败");
            } else {
                submitPublish();
            }

        }

    }


    private void submitPublish() {
        HouseParam param = new HouseParam();
        // Only an existing listing carries a property sid; a new one is sent without it.
        if (mHouseTo != null) {
            param.setPropertySid(mHouseTo.getPropertySid());
        }
        param.setApartmentSid(mHelper.getSid());
        // Joined in the same total-current form that init() splits.
        param.setHouseFloor(mAllFloor.getText().toString() + "-" + mFloor.getText().toString());
        // Price is parsed as an int and area as a float, while checking() only requires them to be
        // non-empty.
        param.setHousePrice(Integer.parseInt(mPrice.getText().toString()));
        param.setPublishOwnerSid(mUserHelper.getSid());
        param.setPublishType("0");
        param.setHouseArea(Float.parseFloat(mArea.getText().toString()));
        param.setHouseDesc(mHouseDesc);
        param.setHouseYear(mHouseYear.getText().toString());
        // The trailing ";" is cut off; an empty buffer means no images are set.
        if(stringBuffer.toString().endsWith(";")){
            param.setHouseImages(stringBuffer.toString().substring(0,stringBuffer.toString().lastIndexOf(";")));
        }
        param.setHousePhone(mUserHelper.getPhone());
        // Uses the same bedroom-sitting-toilet order that init() reads.
        param.setHouseType(mBedroom.getText().toString() + "-" + mSittingRoom.getText().toString() + "-" + mToilet.getText().toString());
        param.setHouseOrientation(mToward.getText().toString());
        param.setHouseDecoration(mHouseDecoration.getText().toString());

        HouseApi api = ApiClient.create(HouseApi.class);
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "");
        api.publishHouseInfo(param, new HttpCallback<MessageTo<HouseTo>>(this) {
            @Override
            public void success(MessageTo<HouseTo> msg, Response response) {
                dialogFragment.dismissAllowingStateLoss();
                if (msg != null && msg.getSuccess() == 0) {
                    Intent intent = new Intent(getThisContext(), MyRoomProductionActivity.class);
                    // On success the listing screen opens with FLAG_ACTIVITY_CLEAR_TOP, so if an
                    // instance is already on the stack, the activities above it are finished.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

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

    @Override
    protected Context getThisContext() {
        return this;
    }

    @Override
    public void onBackPressed() {
        // pathList is cleared after the default back handling.
        super.onBackPressed();
        pathList.clear();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed through onBackPressed so the selection is cleared on this path
        // too, before the default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.onBackPressed();
        }
        return super.onKeyDown(keyCode, event);

    }

}
