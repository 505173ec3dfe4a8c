/*
 * Feeds a RecyclerView shopping cart in which each item is a map entry from a group key to that
 * group's StoreCart list. onBindViewHolder fills one group card. It rebuilds the goods rows inside
 * mLayoutGoodsGroup, sums the selected lines into a formatted total, and sets the group checkbox
 * from whether every line is selected. Clicks are not handled here. Each listener reads the item,
 * key or position stored in view tags and forwards it to the IShopCart given through setIShopCart;
 * while none is set, the listener does nothing.
 */
package com.mivilia.ihome.app.aiKiaHut.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.mivilia.common.bean.StoreCart;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.common.adapter.BaseRecycleViewAdapter;
import com.mivilia.ihome.app.home.MainApp;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.app.util.ShapedImageView;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class ShopCartAdapter extends BaseRecycleViewAdapter<Map.Entry<String, List<StoreCart>>, ShopCartAdapter.ShopCartViewHolder> {
    private static String TAG = ShopCartAdapter.class.getSimpleName();
    private LayoutInflater mInflater = null;
    private boolean isSelectAll;
    private int selectAllPosition = 0;

    public void setSelectAllPosition(int selectAllPosition) {
        this.selectAllPosition = selectAllPosition;
    }

    public void setSelectAll(boolean selectAll) {
        isSelectAll = selectAll;
    }

    public IShopCart getIShopCart() {
        return mIShopCart;
    }

    public void setIShopCart(IShopCart mIShopCart) {
        this.mIShopCart = mIShopCart;
    }

    /**
     * Receives every click from the cards; while it is null, all listeners return without acting.
     */
    private IShopCart mIShopCart;

    /**
     * The inflater is built once from the context and reused for both the group card and each
     * goods row.
     */
    public ShopCartAdapter(Context context) {
        super(context);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every holder is a group card; viewType is not consulted.
        View view = mInflater.inflate(R.layout.list_item_shop_cart, null);
        return new ShopCartViewHolder(view);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ShopCartViewHolder shopCartViewHolder = (ShopCartViewHolder) holder;
        // The entry key identifies the group in the selectAllItem and goPay callbacks; the value
        // is its list of cart lines.
        final Map.Entry<String, List<StoreCart>> entry = mList.get(position);
        List<StoreCart> carts = entry.getValue();

        // The group name is read from the first line, so an empty group shows a blank header.
        if (carts.size() > 0) {
            shopCartViewHolder.mTextGoodsGroupName.setText(carts.get(0).getGroupName());
        } else {
            shopCartViewHolder.mTextGoodsGroupName.setText("");
        }

        // A recycled holder still contains the rows of the group it showed before, so those rows
        // are cleared before this group's rows are added.
        shopCartViewHolder.mLayoutGoodsGroup.removeAllViews();

        // The key and adapter position travel in tags so the click listener can read which group
        // it was bound for.
        shopCartViewHolder.mImageCheckBox.setTag(R.id.tag_first, entry.getKey());
        shopCartViewHolder.mImageCheckBox.setTag(R.id.tag_second, position);
        shopCartViewHolder.mImageCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIShopCart != null) {
                    // Requests the inverse of this group's own state (kept on the view below; the
                    // adapter-wide isSelectAll held the last bound group's state).
                    mIShopCart.selectAllItem((String) view.getTag(R.id.tag_first), !(boolean) view.getTag(R.id.checkbox), (int) view.getTag(R.id.tag_second));
                }
            }
        });

        //合计
        BigDecimal sumPrice = new BigDecimal("0.00");

        // Counts the selected lines and adds quantity times price for each. For example, 2 units
        // at 6.25 plus 1 unit at 3.00 gives 15.50 when both lines are selected.
        int selectAll = 0;
        for (StoreCart sc : carts) {
            if (sc.getSelectItem() == 1) {
                selectAll++;
                //合计
                sumPrice = sumPrice.add(new BigDecimal(sc.getBuyQty()).multiply(sc.getPrice()));
            }
        }

        // The prefix is four characters. The three-character label gets 14dp in grey and the
        // currency sign gets 12dp. The amount is red, and its last three characters (the point and
        // two decimals) get 12dp. For 合计：￥15.50 the size spans are 0-3, 3-4, 4-6 and 6-9.
        SpannableString spannableString = new SpannableString("合计：￥" + sumPrice);
        spannableString.setSpan(new AbsoluteSizeSpan(14, true), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(12, true), 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(14, true), 4, spannableString.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(12, true), spannableString.length() - 3, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(0xFF333333), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(0xFFE76055), 3, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        shopCartViewHolder.mTextTotalMoney.setText(spannableString);


        // An empty group also passes this test (0 == 0), so it is drawn as selected.
        if (selectAll == carts.size()) {
            isSelectAll = true;
            shopCartViewHolder.mImageCheckBox.setBackgroundResource(R.drawable.btn_chosen);
        } else {
            isSelectAll = false;
            shopCartViewHolder.mImageCheckBox.setBackgroundResource(R.drawable.btn_empty);
        }
        // This boolean tag is what the group checkbox listener inverts, so it must be set after
        // the state is decided.
        shopCartViewHolder.mImageCheckBox.setTag(R.id.checkbox, isSelectAll);

        // count starts at -1, so the first row sees 0 and keeps its inflated layout params. Every
        // later row's item and delete views get the shared match-parent params with a 4dp top
        // margin, which spaces the rows apart.
        int count = -1;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
        params.topMargin = AndTools.dp2px(mContext, 4.0F);

        for (final StoreCart sc : carts) {
            boolean flag;
            count++;
            View view = mInflater.inflate(R.layout.list_item_shop_cart_item, null);
            TextView mTextGoodsName = (TextView) view.findViewById(R.id.text_goods_name);
            ShapedImageView mImageGoodsIcon = (ShapedImageView) view.findViewById(R.id.image_goods_icon);
            ImageView mImageCheckBox = (ImageView) view.findViewById(R.id.image_check_box);
            TextView mTextGoodsPrice = (TextView) view.findViewById(R.id.text_goods_price);
            TextView mTextGoodsPrimaryPrice = (TextView) view.findViewById(R.id.text_goods_primary_price);
            RelativeLayout mLayoutItem = (RelativeLayout) view.findViewById(R.id.layout_item);
            TextView mTextBuyNumber = (TextView) view.findViewById(R.id.text_buy_number);
            Button btnSub = (Button) view.findViewById(R.id.btn_minus);
            Button btnAdd = (Button) view.findViewById(R.id.btn_add);
            TextView mTextDelete = (TextView) view.findViewById(R.id.text_delete_goods);

            if (count != 0) {
                mLayoutItem.setLayoutParams(params);
                mTextDelete.setLayoutParams(params);
            }

            // Images holds ';'-separated paths, and only the first one is shown as the thumbnail.
            String[] imgs = sc.getImages().split(";");
            mImageLoader.displayImage(MainApp.getImagePath(imgs[0]), new ImageViewAware(mImageGoodsIcon, false), MainApp.mNeighImage);
            mTextGoodsName.setText(sc.getName());

            // Uses the same sizing as the total: the currency sign and the last three characters
            // get 12dp and the rest 14dp. For example, ￥6.25 gives spans 0-1, 1-2 and 2-5.
            SpannableString spannableString2 = new SpannableString("￥" + sc.getPrice());
            spannableString2.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString2.setSpan(new AbsoluteSizeSpan(14, true), 1, spannableString2.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString2.setSpan(new AbsoluteSizeSpan(12, true), spannableString2.length() - 3, spannableString2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTextGoodsPrice.setText(spannableString2);

            // The original price is drawn struck through, and it is blanked when price2 is null.
            mTextGoodsPrimaryPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            mTextGoodsPrimaryPrice.getPaint().setAntiAlias(true);

            if (sc.getPrice2() != null) {
                mTextGoodsPrimaryPrice.setText("￥" + sc.getPrice2());
            } else {
                mTextGoodsPrimaryPrice.setText("");
            }

            mTextBuyNumber.setText("" + sc.getBuyQty());

            // Minus is disabled at one unit, so this button cannot lower the quantity below 1.
            if (sc.getBuyQty() <= 1) {
                btnSub.setEnabled(false);
            } else {
                btnSub.setEnabled(true);
            }

            // flag records the line's selection at bind time, and the row checkbox asks for its
            // inverse.
            if (sc.getSelectItem() == 1) {
                mImageCheckBox.setBackgroundResource(R.drawable.btn_chosen);
                flag = true;
            } else {
                flag = false;
                mImageCheckBox.setBackgroundResource(R.drawable.btn_empty);
            }

            // The item sid tag is what toGoodsDetail receives when the row body is clicked.
            mLayoutItem.setTag(sc.getItemSid());
            mLayoutItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mIShopCart != null) {
                        mIShopCart.toGoodsDetail((String) view.getTag());
                    }
                }
            });

            // The row checkbox's tag_first holds the StoreCart itself, while the group checkbox's
            // holds the group key.
            mImageCheckBox.setTag(R.id.tag_first, sc);
            mImageCheckBox.setTag(R.id.tag_second, position);
            final boolean finalFlag = flag;
            mImageCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mIShopCart != null) {
                        mIShopCart.selectSingleItem((StoreCart) view.getTag(R.id.tag_first), !finalFlag, (int) view.getTag(R.id.tag_second));
                    }
                }
            });


            // Plus stays enabled only while the bought quantity is below the item's available
            // quantity; once buyQty equals itemQty it is disabled.
            if (sc.getBuyQty() < sc.getItemQty()) {
                btnAdd.setEnabled(true);
            } else {
                btnAdd.setEnabled(false);
            }

            // Delete, minus and plus each carry the StoreCart as their plain tag and pass it
            // straight to the callback.
            mTextDelete.setTag(sc);
            mTextDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mIShopCart != null) {
                        mIShopCart.deleteSingleItem((StoreCart) view.getTag());
                    }
                }
            });

            btnSub.setTag(sc);
            btnAdd.setTag(sc);

            btnSub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mIShopCart != null) {
                        mIShopCart.minusGoodsNumber((StoreCart) view.getTag());
                    }
                }
            });

            btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mIShopCart != null) {
                        mIShopCart.addGoodsNumber((StoreCart) view.getTag());
                    }
                }
            });
            shopCartViewHolder.mLayoutGoodsGroup.addView(view);
        }

        // Pay works per group: the group key goes to goPay.
        shopCartViewHolder.mButtonPay.setTag(entry.getKey());
        shopCartViewHolder.mButtonPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIShopCart != null) {
                    mIShopCart.goPay((String) view.getTag());
                }
            }
        });
    }

    /**
     * Holder for a group card. ButterKnife.inject fills its five fields through the generated
     * ViewInjector and fails if the layout lacks any of the ids.
     */
    class ShopCartViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.text_goods_from_supplier)
        TextView mTextGoodsGroupName;

        @InjectView(R.id.checkbox)
        ImageView mImageCheckBox;

        @InjectView(R.id.layout_goods_group)
        LinearLayout mLayoutGoodsGroup;

        @InjectView(R.id.text_total_money)
        TextView mTextTotalMoney;

        @InjectView(R.id.btn_pay)
        Button mButtonPay;

        ShopCartViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    /**
     * Callbacks through which the adapter reports user actions. Position arguments are the adapter
     * position captured at bind time, and the boolean is the requested new selection state.
     */
    public interface IShopCart {
        void selectAllItem(String key, boolean selectAll, int position);

        void selectSingleItem(StoreCart sc, boolean selectAll, int position);

        void deleteSingleItem(StoreCart sc);

        void minusGoodsNumber(StoreCart sc);

        void addGoodsNumber(StoreCart sc);

        void goPay(String groupKey);

        void toGoodsDetail(String itemSid);
    }
}
