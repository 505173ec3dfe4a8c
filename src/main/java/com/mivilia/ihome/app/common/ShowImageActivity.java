/*
 * Full-screen viewer for one image whose path arrives in the "path" intent extra. onCreate binds
 * the views, reads the extra, then displays the image. A path containing "storage" is decoded from
 * the local file and shows the delete button; any other path is loaded remotely through the
 * inherited image loader. Pressing delete returns the same path with RESULT_OK so the calling
 * screen can drop that image.
 */
package com.mivilia.ihome.app.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.home.MainApp;
import com.mivilia.library.utils.ZoomImageView;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class ShowImageActivity extends BaseActivity implements View.OnClickListener {
    private static String TAG = "ShowImageActivity";

    private ZoomImageView ivImage;
    private ImageButton mImageDelete;
    private String mPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);
        findById();

        initIntentData();
        // Order matters: initData writes into the views found by findById and reads mPath set by
        // initIntentData.
        initData();

    }

    private void findById() {
        findViewById(R.id.back).setOnClickListener(this);
        ivImage = (ZoomImageView) findViewById(R.id.image_show);
        ivImage.setOnClickListener(this);
        mImageDelete = (ImageButton) findViewById(R.id.image_delete);
        mImageDelete.setOnClickListener(this);
    }

    private void initIntentData() {
        mPath = getIntent().getStringExtra("path");
    }

    private void initData() {
        if(!TextUtils.isEmpty(mPath)){
            // A path such as /storage/emulated/0/a.jpg counts as a local file, and only then is
            // deleting offered.
            if(mPath.contains("storage")){
                mImageDelete.setVisibility(View.VISIBLE);
                Log.d(TAG,mPath);
                Bitmap bitmap = BitmapFactory.decodeFile(mPath);
                ivImage.setImageBitmap(bitmap);
            }else {
                // Remote paths go through MainApp.getImagePath before loading.
                mImageLoader.displayImage(MainApp.getImagePath(mPath), new ImageViewAware(ivImage, false));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.image_delete:
                // The result only carries the path back to the caller; no file is deleted in this
                // activity.
                Intent intent = new Intent();
                intent.putExtra("path", mPath);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
