package com.mivilia.ihome.app.position.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivilia.ihome.R;

class ApartmentViewCache {
    private View view;
    private TextView mTitle;
    private TextView mAddress;
    private ImageView mImage;

    ApartmentViewCache(View view) {
        this.view = view;
    }

    TextView getTitle() {
        if (mTitle == null) {
            mTitle = view.findViewById(R.id.text_apartment);
        }
        return mTitle;
    }

    TextView getAddress() {
        if (mAddress == null) {
            mAddress = view.findViewById(R.id.text_address);
        }
        return mAddress;
    }

    ImageView getImage() {
        if (mImage == null) {
            mImage = view.findViewById(R.id.image_apartment);
        }
        return mImage;
    }
}
