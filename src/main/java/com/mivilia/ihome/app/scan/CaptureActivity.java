package com.mivilia.ihome.app.scan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.UserApi;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.app.util.CustomDialogFragment;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.owner.OwnerHouseParam;
import com.mivilia.ihome.module.owner.OwnerHouseTo;

import java.io.File;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 扫一扫: scans a house's QR code and binds that house to the user. The code holds the house as
 * JSON ({"apartmentSid", "apartmentName", "roomNo", "ownerCategory"}); the house is applied for
 * with the server (UserApi.apply) for the signed-in user, and the caller gets RESULT_OK with the
 * bound house as the Serializable extra "OwnerHouseTo".
 * The camera is a device: in its place this screen scans the picture that the setting
 * R.string.scan_image_path names.
 */
public class CaptureActivity extends BaseActivity {

    private ImageView mImageScan;
    private TextView mTextState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        initToolBar();
        mImageScan = (ImageView) findViewById(R.id.image_scan);
        mTextState = (TextView) findViewById(R.id.text_scan_state);
        scan();
    }

    private void initToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.btn_back_v3);
        ((TextView) findViewById(R.id.text_title)).setText("扫一扫");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void scan() {
        File picture = scanImageFile();
        Bitmap bitmap = picture.isFile() ? BitmapFactory.decodeFile(picture.getAbsolutePath()) : null;
        if (bitmap == null) {
            mTextState.setText("没有可扫描的图片");
            return;
        }
        mImageScan.setImageBitmap(bitmap);
        String text = decodeQrCode(bitmap);
        if (text == null) {
            mTextState.setText("未识别到二维码");
            return;
        }
        OwnerHouseParam param = null;
        try {
            param = JSON.parseObject(text, OwnerHouseParam.class);
        } catch (RuntimeException e) {
            // Not a JSON object: not a house's code.
        }
        if (param == null || TextUtils.isEmpty(param.getApartmentSid())) {
            mTextState.setText("不是房屋认证二维码");
            return;
        }
        param.setOwnerSid(mUserHelper.getSid());
        bindHouse(param);
    }

    /**
     * The picture the setting names: an absolute path as it is, a relative one in the app's
     * external files folder.
     */
    private File scanImageFile() {
        File file = new File(getString(R.string.scan_image_path));
        if (file.isAbsolute()) {
            return file;
        }
        File folder = getExternalFilesDir(null);
        return new File(folder != null ? folder : getFilesDir(), file.getPath());
    }

    /**
     * The text of the QR code in the picture; null when there is none.
     */
    private static String decodeQrCode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new QRCodeReader().decode(binaryBitmap, hints).getText();
        } catch (NotFoundException | ChecksumException | FormatException e) {
            return null;
        }
    }

    private void bindHouse(OwnerHouseParam param) {
        mTextState.setText("正在认证房屋…");
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "");
        UserApi api = ApiClient.create(UserApi.class);
        api.apply(param, new HttpCallback<MessageTo<OwnerHouseTo>>(this) {
            @Override
            public void success(MessageTo<OwnerHouseTo> msg, Response response) {
                dialogFragment.dismissAllowingStateLoss();
                if (msg != null && msg.getSuccess() == 0 && msg.getData() != null) {
                    Intent intent = new Intent();
                    intent.putExtra("OwnerHouseTo", msg.getData());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    String message = msg != null ? msg.getMessage() : null;
                    mTextState.setText(TextUtils.isEmpty(message) ? "房屋认证失败" : message);
                    AndTools.showToast(getThisContext(), mTextState.getText().toString());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                dialogFragment.dismissAllowingStateLoss();
                mTextState.setText("房屋认证失败");
                super.failure(error);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
