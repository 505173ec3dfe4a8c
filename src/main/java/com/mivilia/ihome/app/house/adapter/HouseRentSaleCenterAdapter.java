/*
 * Binds a list of HouseTo records into rows of a rent/sale listing. A record whose property sid is
 * "1" acts as a header: it is drawn from a separate layout with a fixed label and cannot be
 * clicked. Every other record is bound through a HouseMyRentSaleCache kept in the row's tag. The
 * label, its colour and the price suffix depend on whether the signed-in user published the record
 * and on its numeric publish type.
 */
package com.mivilia.ihome.app.house.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.common.adapter.ModeListAdapter;
import com.mivilia.ihome.app.home.MainApp;
import com.mivilia.ihome.module.house.HouseTo;
import com.mivilia.library.utils.DateUtil;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class HouseRentSaleCenterAdapter extends ModeListAdapter<HouseTo> {
    private Context mContext;


    public HouseRentSaleCenterAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public boolean isEnabled(int position) {
        // Must match the header check in getView, so that the header rows are exactly the rows
        // that cannot be clicked.
        if ("1".equals(mList.get(position).getPropertySid())) {
            return false;// 表示面的Item不可与点击
        } else {
            return super.isEnabled(position);
        }
    }

    @Override
    @SuppressLint({"SetTextI18n", "InflateParams"})
    public View getView(int position, View convertView, ViewGroup parent) {
        HouseTo houseTo = mList.get(position);
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        HouseMyRentSaleCache cache = null;
        View reView = convertView;
        // Header rows always inflate a fresh view, ignore convertView and carry no cache tag.
        if ("1".equals(houseTo.getPropertySid())) {
            reView = mInflater.inflate(R.layout.list_item_tag, null);
            TextView tag = (TextView) reView.findViewById(R.id.list_item_text);
            tag.setText("全部租售信息");
        } else {
            if (reView == null) {
                reView = mInflater.inflate(R.layout.list_item_my_rent_sale, null);
                cache = new HouseMyRentSaleCache(reView);
                reView.setTag(cache);
            } else {
                cache = (HouseMyRentSaleCache) reView.getTag();
                // A recycled view with no tag is a header row with the wrong layout, so a detail
                // row is inflated instead of reusing it.
                if (cache == null) {
                    reView = mInflater.inflate(R.layout.list_item_my_rent_sale, null);
                    cache = new HouseMyRentSaleCache(reView);
                }
            }
            if (houseTo.getApartmentInfoTo() != null) {
                cache.getmHouseType().setText(houseTo.getTitle());
            } else {
                cache.getmHouseType().setText("");
            }
            // The user's own listings get one colour, the visible tag icon and the same label for
            // every type; only the price suffix varies. Integer.parseInt throws
            // NumberFormatException if the publish type is not numeric, and values other than 0, 1
            // and 2 leave the recycled label and price unchanged.
            if (mUserHelper.isLogin() && houseTo.getPublishOwnerSid().equals(mUserHelper.getSid())) {
                cache.getmPublishType().setTextColor(0xffD6645B);
                cache.getmIvTag().setVisibility(View.VISIBLE);
                switch (Integer.parseInt(houseTo.getPublishType())) {
                    // Type 0 prices get the sale suffix; types 1 and 2 get the per-month suffix.
                    case 0:
                        cache.getmPublishType().setText("我的租售");
                        if (houseTo.getHousePrice() != null) {
                            cache.getmHousePrice().setText(houseTo.getHousePrice() + "万");
                        }
                        break;
                    case 1:
                        cache.getmPublishType().setText("我的租售");
                        if (houseTo.getHousePrice() != null) {
                            cache.getmHousePrice().setText(houseTo.getHousePrice() + "元/月");
                        }
                        break;
                    case 2:
                        cache.getmPublishType().setText("我的租售");
                        if (houseTo.getHousePrice() != null) {
                            cache.getmHousePrice().setText(houseTo.getHousePrice() + "元/月");
                        }
                        break;
                }
            } else {
                // Other users' listings hide the tag icon and colour the label by type: type 0
                // uses one colour, types 1 and 2 another.
                cache.getmIvTag().setVisibility(View.GONE);
                switch (Integer.parseInt(houseTo.getPublishType())) {
                    case 0:
                        cache.getmPublishType().setTextColor(0xffD6645B);
                        cache.getmPublishType().setText("房屋出售");
                        if (houseTo.getHousePrice() != null) {
                            cache.getmHousePrice().setText(houseTo.getHousePrice() + "万");
                        }
                        break;
                    case 1:
                        cache.getmPublishType().setTextColor(0xff91B562);
                        cache.getmPublishType().setText("整套出租");
                        if (houseTo.getHousePrice() != null) {
                            cache.getmHousePrice().setText(houseTo.getHousePrice() + "元/月");
                        }
                        break;
                    case 2:
                        // With a null rent type, this row's label and price are cleared.
                        if (houseTo.getRentType() != null) {
                            cache.getmPublishType().setTextColor(0xff91B562);
                            cache.getmPublishType().setText("单间出租");
                            if (houseTo.getHousePrice() != null) {
                                cache.getmHousePrice().setText(houseTo.getHousePrice() + "元/月");
                            }
                        } else {
                            cache.getmPublishType().setText("");
                            cache.getmHousePrice().setText("");
                        }

                        break;

                }
            }
            // With no publish time, the date view keeps whatever a recycled row showed.
            if (houseTo.getPublishTime() != null) {
                cache.getmPublishDate().setText(DateUtil.getDateTimeFormat("yyyy.MM.dd", houseTo.getPublishTime()));
            }

            // Clearing first stops a recycled row from showing the previous record's picture while
            // the new one loads.
            cache.getmHousePic().setImageDrawable(null);
            if (!TextUtils.isEmpty(houseTo.getHouseImages())) {
                // Only the first ';'-separated image is shown: for "a.jpg;b.jpg" the loader gets
                // MainApp.getImagePath("a.jpg"), passed with MainApp.mHouseDefault. A string of
                // only separators, such as ";;", splits to an empty array and takes the fallback
                // background.
                String[] images = houseTo.getHouseImages().split(";");
                if (images.length > 0) {
                    // ImageViewAware's false argument stops the loader from measuring the view's
                    // actual size.
                    mImageLoader.displayImage(MainApp.getImagePath(images[0]), new ImageViewAware(cache.getmHousePic(), false), MainApp.mHouseDefault);
                } else {
                    cache.getmHousePic().setBackgroundResource(R.drawable.neighborhood_shop_ic);
                }
            } else {
                cache.getmHousePic().setBackgroundResource(R.drawable.neighborhood_shop_ic);
            }
        }

        return reView;
    }


}
