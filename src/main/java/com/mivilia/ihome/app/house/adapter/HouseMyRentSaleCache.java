/*
 * Lazily looks up and caches the child views of one rent/sale list row. The adapter creates one
 * per inflated row and keeps it in the row's tag. Each getter calls findViewById only while its
 * field is still null and returns the stored view afterwards, so repeated binds of a recycled row
 * skip the lookups.
 */
package com.mivilia.ihome.app.house.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivilia.ihome.R;

public class HouseMyRentSaleCache {
    /**
     * Root row view that every getter searches; set once in the constructor.
     */
    private View view;
    private ImageView mHousePic;  //左侧框
    private TextView mHouseType;

    private TextView mHousePrice;
    private TextView mPublishDate;
    private ImageView mIvTag;
    private TextView mPublishType;

    public HouseMyRentSaleCache(View view) {
        this.view = view;
    }


    public ImageView getmHousePic() {
        if (mHousePic == null) {
            // A null result from findViewById leaves the field null, so the lookup repeats on the
            // next call.
            mHousePic = (ImageView) view.findViewById(R.id.house_pic);
        }
        return mHousePic;
    }


    public TextView getmHouseType() {
        if (mHouseType == null) {
            mHouseType = (TextView) view.findViewById(R.id.house_type);
        }
        return mHouseType;
    }

    public TextView getmHousePrice() {
        if (mHousePrice == null) {
            mHousePrice = (TextView) view.findViewById(R.id.price);
        }
        return mHousePrice;
    }

    public TextView getmPublishType() {
        if (mPublishType == null) {
            mPublishType = (TextView) view.findViewById(R.id.publish_type);
        }
        return mPublishType;
    }

    public TextView getmPublishDate() {
        if (mPublishDate == null) {
            mPublishDate = (TextView) view.findViewById(R.id.publish_date);
        }
        return mPublishDate;
    }

    public ImageView getmIvTag() {
        if (mIvTag == null) {
            mIvTag = (ImageView) view.findViewById(R.id.iv_tag);
        }
        return mIvTag;

    }
}
