/*
 * Shows an order confirmation screen for cart items passed in the launching Intent as a JSON
 * array, lets the user change quantities, pick a receiver and a coupon, and submits the order.
 * onCreate runs setToolBar, initView, initIntent and initData in that order, and initData ends by
 * building one row per item with updateItemList. Every row's plus and minus buttons write the new
 * quantity back into the shared mCartToList and call updateTotalMoney. showUserCoupon and addOrder
 * both turn mCartToList into StoreOrderItemParam lists for ShopApi, so coupons and the order
 * always reflect the current quantities. The receiver name and address are read back from their
 * TextViews by cutting off a fixed-length label with stripLabel, so the label text and those
 * offsets must change together.
 */
package com.mivilia.ihome.app.aiKiaHut;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.ShopApi;
import com.mivilia.common.bean.CouponListTo;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.aiKiaHut.adapter.CouponAdapter;
import com.mivilia.ihome.app.base.BaseActivity;
import com.mivilia.ihome.app.commonInterface.OnItemClickListener;
import com.mivilia.ihome.app.home.MainApp;
import com.mivilia.ihome.app.util.ACache;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.app.util.CustomDialog;
import com.mivilia.ihome.app.util.CustomDialogFragment;
import com.mivilia.ihome.app.util.DialogShowUtils;
import com.mivilia.ihome.app.util.ShapedImageView;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.owner.OwnerHouseTo;
import com.mivilia.ihome.module.shop.ShopCouponParam;
import com.mivilia.ihome.module.shop.StoreCartTo;
import com.mivilia.ihome.module.shop.StoreOrderItemParam;
import com.mivilia.ihome.module.shop.StoreOrderMainTo;
import com.mivilia.ihome.module.shop.StoreOrderParam;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements View.OnClickListener so the address row, coupon row and submit button registered in
 * initView all go through onClick, which dispatches on view id.
 */
public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener {

    private static String TAG = ConfirmOrderActivity.class.getSimpleName();

    private TextView mTextUseCoupon;
    private TextView mTextReceiverName;
    private TextView mTextReceiverPhone;
    private TextView mTextGoodsGroupName;
    private LinearLayout mLayoutGoodsGroup;
    private TextView mTextGoodsNumber;
    private TextView mTextGoodsTotalMoney;
    private EditText mEditBuyerLeave;
    private TextView mTextBottomTotalMoney;
    private TextView mTextBottomItemNumber;
    private TextView mTextReceiverAddress;
    private ACache mACache;
    /**
     * Items on this screen. The quantity buttons change buyQty on these same objects, and every
     * total, coupon query and order request is rebuilt from this list. It stays null when the
     * "StoreCartTo" extra is empty, and showFailureDialog removes entries from it.
     */
    private List<StoreCartTo> mCartToList;
    /**
     * Value of the "from" extra. "shopCart" makes the finished order or an emptied item list go
     * back to the caller through setResult instead of opening another screen.
     */
    private String fromStr;
    /**
     * Coupon chosen in the picker dialog. A sid of "0" marks the added "no coupon" entry, which
     * updateTotalMoney and addOrder treat the same as null.
     */
    private CouponListTo mCurrentCoupon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);

        // The cache must exist before initData, which reads the stored receiver fields from it.
        mACache = ACache.get(this);

        setToolBar();

        // Views are bound before initData and updateItemList write into them.
        initView();

        // mCartToList is filled here and must be ready before initData, which reads its first
        // element and iterates it through updateItemList.
        initIntent();

        initData();

    }

    /**
     * Clears the Toolbar's own title, shows the text in a separate title TextView, and enables the
     * up arrow, whose android.R.id.home click reaches onOptionsItemSelected.
     */
    @SuppressLint("RestrictedApi")
    private void setToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        TextView textView = (TextView) findViewById(R.id.text_title);
        textView.setText("确认订单");
        toolbar.setNavigationIcon(R.drawable.btn_back_v3);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void initView() {
        findViewById(R.id.layout_address).setOnClickListener(this);
        findViewById(R.id.layout_coupon).setOnClickListener(this);
        mTextReceiverName = (TextView) findViewById(R.id.text_receiver_name);
        mTextReceiverPhone = (TextView) findViewById(R.id.text_receiver_phone);
        mTextReceiverAddress = (TextView) findViewById(R.id.text_receiver_address);

        mTextGoodsGroupName = (TextView) findViewById(R.id.text_goods_from_supplier);
        mLayoutGoodsGroup = (LinearLayout) findViewById(R.id.layout_goods_group);

        mTextGoodsNumber = (TextView) findViewById(R.id.text_goods_number);
        mTextGoodsTotalMoney = (TextView) findViewById(R.id.text_total_money);
        mTextUseCoupon = (TextView) findViewById(R.id.text_use_coupon);

        mEditBuyerLeave = (EditText) findViewById(R.id.edit_buyer_leave);

        findViewById(R.id.btn_submit_order).setOnClickListener(this);

        mTextBottomTotalMoney = (TextView) findViewById(R.id.text_bottom_total_money);
        mTextBottomItemNumber = (TextView) findViewById(R.id.text_bottom_item_number);

    }

    private void initIntent() {

        fromStr = getIntent().getStringExtra("from");
        // Each element of the JSON array is converted to a StoreCartTo by fastjson, one at a time,
        // in array order.
        String str = getIntent().getStringExtra("StoreCartTo");
        if (!TextUtils.isEmpty(str)) {

            mCartToList = new ArrayList<>();
            JSONArray jsonArray = JSON.parseArray(str);
            for (int i = 0; i < jsonArray.size(); i++) {
                StoreCartTo storeCartTo = jsonArray.getObject(i, StoreCartTo.class);
                mCartToList.add(storeCartTo);
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void initData() {

        // Receiver details are cached per apartment under keys made of the apartment sid followed
        // by "name", "phone" or "address". onActivityResult reads the same keys after the address
        // editor returns.
        String name = mACache.getAsString(mHelper.getSid() + "name");
        String phone = mACache.getAsString(mHelper.getSid() + "phone");
        String address = mACache.getAsString(mHelper.getSid() + "address");

        // Only a non-empty cached name selects the cache. When it is chosen, phone and address are
        // shown from the cache as they are.
        if (!TextUtils.isEmpty(name)) {
            mTextReceiverAddress.setText("收货房号：" + address);
            mTextReceiverName.setText("收货人：" + name);
            mTextReceiverPhone.setText(phone);
        } else {
            if (mUserHelper.getUserInfoTo() != null) {
                List<OwnerHouseTo> list = mUserHelper.getUserInfoTo().getHouseList();
                if (list != null) {
                    // Falls back to the user's first house whose apartment sid equals the current
                    // one. The shown room is the apartment name followed by the room number, and
                    // the loop stops at that match.
                    for (OwnerHouseTo ownerHouseInfo : list) {
                        if (TextUtils.equals(ownerHouseInfo.getApartmentSid(), mHelper.getSid())) {
                            mTextReceiverAddress.setText("收货房号：" + mHelper.getApartmentName() + ownerHouseInfo.getRoomNo());
                            mTextReceiverName.setText("收货人：" + mUserHelper.getUserInfoTo().getFamilyName());
                            mTextReceiverPhone.setText(mUserHelper.getPhone());
                            break;
                        }
                    }
                }
            }
        }

        // The group label comes from the first item only, so every item is shown under that one
        // heading.
        if (mCartToList != null && mCartToList.size() > 0) {
            mTextGoodsGroupName.setText(mCartToList.get(0).getGroupName());
        }

        updateItemList();

    }

    @SuppressLint("SetTextI18n")
    private void updateItemList() {
        LayoutInflater inflater = getLayoutInflater();
        // Clearing first lets showFailureDialog call this method again after a removal without
        // duplicating rows.
        mLayoutGoodsGroup.removeAllViews();
        for (final StoreCartTo storeCartTo : mCartToList) {
            // Recomputes over the whole list on each pass, so only the last call's result remains.
            // With an empty list the loop body never runs and the totals are not refreshed.
            updateTotalMoney();

            // Each row is inflated with no parent and is attached only by the addView call at the
            // end of the loop.
            View goodsView = inflater.inflate(R.layout.item_goods, null);
            ShapedImageView goodsIcon = (ShapedImageView) goodsView.findViewById(R.id.image_goods_icon);
            final TextView mTextGoodsName = (TextView) goodsView.findViewById(R.id.text_goods_name);
            final TextView mTextGoodsPrice = (TextView) goodsView.findViewById(R.id.text_goods_price);
            final TextView mTextGoodsPrimaryPrice = (TextView) goodsView.findViewById(R.id.text_goods_primary_price);
            final TextView mTextBuyNumber = (TextView) goodsView.findViewById(R.id.text_buy_number);
            final Button btnMinus = (Button) goodsView.findViewById(R.id.btn_minus);
            final Button btnAdd = (Button) goodsView.findViewById(R.id.btn_add);
            final TextView mTextSingleNumber = (TextView) goodsView.findViewById(R.id.text_single_number);

            RelativeLayout mLayout = (RelativeLayout) goodsView.findViewById(R.id.layout);
            mLayout.setVisibility(View.VISIBLE);


            mTextGoodsName.setTextColor(0xFF333333);
            // 设置商品名
            mTextGoodsName.setText(storeCartTo.getName());
            // 设置价格的样式
            SpannableString spannableString = new SpannableString("￥" + storeCartTo.getPrice());
            // The price is styled in three parts: "￥" at 12sp, the integer part at 14sp and the
            // last three characters at 12sp. For "￥12.50" (length 6), 1..3 is "12" and 3..6 is
            // ".50". The split assumes the price text ends in a point and two digits; a text of
            // fewer than three characters would give a negative span start.
            spannableString.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(14, true), 1, spannableString.length() - 3, Spanned
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(12, true), spannableString.length() - 3, spannableString
                    .length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTextGoodsPrice.setText(spannableString);
            // setFlags replaces every paint flag, so antialiasing is switched back on right after
            // adding the strike-through.
            mTextGoodsPrimaryPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            mTextGoodsPrimaryPrice.getPaint().setAntiAlias(true);
            if (storeCartTo.getPrice2() != null) {
                mTextGoodsPrimaryPrice.setText("￥" + storeCartTo.getPrice2());
            } else {
                mTextGoodsPrimaryPrice.setText("");
            }
            mTextBuyNumber.setText("" + storeCartTo.getBuyQty());
            mTextSingleNumber.setText("x" + storeCartTo.getBuyQty());
            // Minus is off at one item, so quantities never go below one.
            if (storeCartTo.getBuyQty() <= 1) {
                btnMinus.setEnabled(false);
            } else {
                btnMinus.setEnabled(true);
            }
            // 判断库存
            if (storeCartTo.getItemQty() > 0 &&
                    storeCartTo.getBuyQty() < storeCartTo.getItemQty()) {
                btnAdd.setEnabled(true);
            } else {
                btnAdd.setEnabled(false);
            }

            // Images are a ";"-separated list, and the thumbnail uses only the first entry.
            String[] strs = storeCartTo.getImages().split(";");
            // 加载图片
            mImageLoader.displayImage(MainApp.getImagePath(strs[0]), new ImageViewAware(goodsIcon, false),
                    MainApp.mActivityDefaultIcon);


            // Reads the current count from the row's TextView rather than from storeCartTo, so
            // both must stay in step. With a stock of 3 and a shown count of 2, one click sets 3,
            // disables plus because 3 >= 3, and enables minus.
            btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String str = mTextBuyNumber.getText().toString();
                    int currentItemNumber = Integer.parseInt(str);
                    if (currentItemNumber < storeCartTo.getItemQty()) {
                        btnAdd.setEnabled(true);
                        currentItemNumber++;
                        if (currentItemNumber >= storeCartTo.getItemQty()) {
                            btnAdd.setEnabled(false);
                        }
                        // Writing back to the shared item makes the totals, coupon query and order
                        // request use the new quantity.
                        storeCartTo.setBuyQty(currentItemNumber);
                        mTextBuyNumber.setText("" + currentItemNumber);
                        mTextSingleNumber.setText("x" + currentItemNumber);
                        btnMinus.setEnabled(true);
                        updateTotalMoney();
                    } else {
                        btnAdd.setEnabled(false);
                    }
                }
            });

            // Lowers the count while it is above one. Going from 2 to 1 disables minus and enables
            // plus again.
            btnMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String str = mTextBuyNumber.getText().toString();
                    int currentItemNumber = Integer.parseInt(str);
                    if (currentItemNumber <= 1) {
                        btnMinus.setEnabled(false);
                    } else {
                        btnMinus.setEnabled(true);
                        currentItemNumber--;
                        if (currentItemNumber <= 1) {
                            btnMinus.setEnabled(false);
                        }
                        storeCartTo.setBuyQty(currentItemNumber);
                        mTextBuyNumber.setText("" + currentItemNumber);
                        mTextSingleNumber.setText("x" + currentItemNumber);

                        btnAdd.setEnabled(true);
                        updateTotalMoney();
                    }
                }
            });

            // 添加itemView到父视图中
            mLayoutGoodsGroup.addView(goodsView);
        }
    }

    private void updateTotalMoney() {
        // Total is the sum of buyQty × price in BigDecimal, which keeps exact decimals. For
        // example, 2 × 12.50 + 1 × 3.00 gives 28.00, and the item count is 3.
        BigDecimal bigDecimal = new BigDecimal("0.00");
        int number = 0;
        for (StoreCartTo storeCartTo : mCartToList) {
            bigDecimal = bigDecimal.add(new BigDecimal(storeCartTo.getBuyQty()).multiply(storeCartTo.getPrice()));
            number += storeCartTo.getBuyQty();
        }

        // 设置商品总金额
        SpannableString spannableString = new SpannableString("￥" + bigDecimal);
        spannableString.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(14, true), 1, spannableString.length() - 3, Spanned
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(12, true), spannableString.length() - 3, spannableString
                .length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTextGoodsTotalMoney.setText(spannableString);

        // 设置底部总金额
        BigDecimal currentMoney;
        // A real coupon's discount is subtracted only for the bottom total. The goods total above
        // keeps the full amount.
        if (mCurrentCoupon != null && !TextUtils.equals(mCurrentCoupon.getSid(), "0")) {
            currentMoney = bigDecimal.subtract(mCurrentCoupon.getDiscountAmount());
        } else {
            currentMoney = bigDecimal;
        }
        // "合计：￥" is four characters. 0..3 is the label in dark grey at 14sp, 3..4 is "￥" at 12sp,
        // then the integer part is at 16sp and the last three characters at 12sp, all in orange.
        // For "合计：￥28.00" (length 9), 4..6 is "28" and 6..9 is ".00".
        SpannableString spannableString2 = new SpannableString("合计：￥" + currentMoney);
        spannableString2.setSpan(new AbsoluteSizeSpan(14, true), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString2.setSpan(new AbsoluteSizeSpan(12, true), 3, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString2.setSpan(new AbsoluteSizeSpan(16, true), 4, spannableString2.length() - 3, Spanned
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString2.setSpan(new AbsoluteSizeSpan(12, true), spannableString2.length() - 3, spannableString2
                .length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString2.setSpan(new ForegroundColorSpan(0xFF333333),
                0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString2.setSpan(new ForegroundColorSpan(0xFFE76033),
                3, spannableString2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTextBottomTotalMoney.setText(spannableString2);

        // 设置商品总数量
        mTextGoodsNumber.setText("共" + number + "件商品");
        mTextBottomItemNumber.setText("已选择" + number + "件商品");
    }

    /**
     * 跳转返回值的统一处理器
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 comes from ShopPayActivity, started in addOrder, and 1 comes from
        // EditReceiveAddressActivity, started in onClick. Results other than RESULT_OK are
        // ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0: {
                    // A screen opened from the cart returns the order sid to it. Otherwise the
                    // order detail screen opens. Either way this screen finishes.
                    if (TextUtils.equals(fromStr, "shopCart")) {
                        Intent intent = new Intent();
                        intent.putExtra("orderSid", data.getStringExtra("orderSid"));
                        setResult(RESULT_OK, intent);
                    } else {
                        Intent intent = new Intent(this, OrderDetailActivity.class);
                        intent.putExtra("orderSid", data.getStringExtra("orderSid"));
                        startActivity(intent);
                    }
                    finish();

                    break;
                }
                case 1: {
                    // Refreshes the receiver fields from the same cache keys that initData uses,
                    // not from the result Intent.
                    String name = mACache.getAsString(mHelper.getSid() + "name");
                    String phone = mACache.getAsString(mHelper.getSid() + "phone");
                    String address = mACache.getAsString(mHelper.getSid() + "address");
                    mTextReceiverAddress.setText("收货房号：" + address);
                    mTextReceiverName.setText("收货人：" + name);
                    mTextReceiverPhone.setText(phone);
                    break;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow behaves like the back key. The call still falls through to super.
            case android.R.id.home:
                onBackPressed();

                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Hides the soft keyboard of the focused view, if any, before finishing.
        if (getCurrentFocus() != null) {
            AndTools.hideKeyboard(this, getCurrentFocus());

        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_address:
                Intent intent = new Intent(this, EditReceiveAddressActivity.class);
                // Offsets 4 and 5 remove the "收货人：" and "收货房号：" prefixes, so these
                // views must still start with them.
                intent.putExtra("name", stripLabel(mTextReceiverName, 4));
                // Phone is passed as the TextView's CharSequence, unlike name and address, which
                // are Strings from stripLabel.
                intent.putExtra("phone", mTextReceiverPhone.getText());
                intent.putExtra("address", stripLabel(mTextReceiverAddress, 5));
                startActivityForResult(intent, 1);

                break;
            case R.id.layout_coupon: {
                showUserCoupon();

                break;
            }
            case R.id.btn_submit_order: {
                addOrder();
                break;
            }
        }

    }

    public void showUserCoupon() {
        // Each call builds a new dialog, adapter and coupon list, so nothing carries over from an
        // earlier opening.
        final CustomDialog dialog = new CustomDialog(this, R.layout.dialog_dial_telephone, R.style.myDialogTheme);
        TextView mTextTitle = (TextView) dialog.findViewById(R.id.text_title);
        TextView mTextCancel = (TextView) dialog.findViewById(R.id.text_cancel);
        final RecyclerView mRecyclerView =
                (RecyclerView) dialog.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mTextCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        mTextTitle.setText("选择优惠券");

        // The adapter holds this same list object. The callback fills it in place and then calls
        // notifyDataSetChanged.
        final List<CouponListTo> couponList = new ArrayList<>();
        final List<StoreOrderItemParam> storeOrderItemParamList = new ArrayList<>();
        // Item parameters mirror the current quantities so the server judges coupons against the
        // cart as it is now.
        for (StoreCartTo storeCartTo : mCartToList) {
            StoreOrderItemParam storeOrderItemParam = new StoreOrderItemParam();
            storeOrderItemParam.setPrice(storeCartTo.getPrice());
            storeOrderItemParam.setBuyQty(storeCartTo.getBuyQty());
            storeOrderItemParam.setItemSid(storeCartTo.getItemSid());
            storeOrderItemParamList.add(storeOrderItemParam);
        }

        final CouponAdapter mAdapter = new CouponAdapter(this);
        mAdapter.setList(couponList);
        mRecyclerView.setAdapter(mAdapter);

        ShopApi api = ApiClient.create(ShopApi.class);
        ShopCouponParam param = new ShopCouponParam();
        param.setApartmentSid(mHelper.getSid());
        param.setOrderItems(storeOrderItemParamList);
        param.setUserSid(mUserHelper.getSid());
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        // The loading fragment is dismissed in both success and failure. dismissAllowingStateLoss
        // avoids a state-loss exception if the activity state was already saved.
        dialogFragment.show(getSupportFragmentManager(), "");
        api.findCoupon(param, new HttpCallback<MessageTo<List<CouponListTo>>>(this) {
            @Override
            public void success(MessageTo<List<CouponListTo>> ret, Response response) {
                dialogFragment.dismissAllowingStateLoss();
                // A success code of 0 fills the list. Any other code, or a null reply, shows the
                // message as a toast and leaves the list empty.
                if (ret != null && ret.getSuccess() == 0) {
                    if (ret.getData() != null) {
                        couponList.addAll(ret.getData());
                    }


                    // A "no coupon" entry with sid "0" is always appended last, even when the
                    // server returns no coupons, so the user can clear a choice.
                    CouponListTo couponListTo = new CouponListTo();
                    couponListTo.setSid("0");
                    couponListTo.setName("不使用优惠券");
                    couponList.add(couponListTo);

                    // 设置高度
                    if (couponList.size() >= 6) {
                        mRecyclerView.setLayoutParams(
                                new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        AndTools.dp2px(getThisContext(), 320.0F))
                        );
                    }

                    // Marks the entry whose sid matches the current choice, including the "0"
                    // entry. Only the first match is marked.
                    if (mCurrentCoupon != null) {
                        for (CouponListTo couponListTo1 : couponList) {
                            if (TextUtils.equals(couponListTo1.getSid(), mCurrentCoupon.getSid())) {
                                couponListTo1.setSelectItem(1);
                                break;
                            }
                        }
                    }

                    mAdapter.notifyDataSetChanged();

                } else {
                    AndTools.showToast(getThisContext(),
                            ret != null ? ret.getMessage() : null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                dialogFragment.dismissAllowingStateLoss();
                super.failure(error);
            }

        });

        // Picking an entry stores it, shows its name, recomputes the bottom total with its
        // discount, and closes the dialog.
        mAdapter.setOnItemClickListener(new OnItemClickListener<CouponListTo>() {
            @Override
            public void onItemClick(CouponListTo couponListTo) {
                mCurrentCoupon = couponListTo;
                mTextUseCoupon.setText(couponListTo.getName());
                updateTotalMoney();
                dialog.dismiss();
            }
        });

        // The dialog is shown at once with an empty list. Entries appear when the request returns.
        dialog.show();
    }

    private void addOrder() {
        List<StoreOrderItemParam> storeOrderItemParamList = new ArrayList<>();
        for (StoreCartTo storeCartTo : mCartToList) {
            StoreOrderItemParam storeOrderItemParam = new StoreOrderItemParam();
            storeOrderItemParam.setItemSid(storeCartTo.getItemSid());
            storeOrderItemParam.setBuyQty(storeCartTo.getBuyQty());
            storeOrderItemParam.setPrice(storeCartTo.getPrice());
            storeOrderItemParamList.add(storeOrderItemParam);
        }

        ShopApi api = ApiClient.create(ShopApi.class);
        StoreOrderParam param = new StoreOrderParam();
        param.setUserSid(mUserHelper.getSid());
        param.setApartmentSid(mHelper.getSid());
        param.setOrderItems(storeOrderItemParamList);

        // The coupon sid is sent only for a real coupon, not for null or the "0" entry.
        if (mCurrentCoupon != null && !TextUtils.equals(mCurrentCoupon.getSid(), "0")) {
            param.setCouponSid(mCurrentCoupon.getSid());
        }
        param.setReceiver(stripLabel(mTextReceiverName, 4));
        param.setPhone(mTextReceiverPhone.getText().toString());
        // The buyer's note is sent as typed, so an empty field gives an empty string.
        param.setRemark(mEditBuyerLeave.getText().toString());
        param.setAddress(stripLabel(mTextReceiverAddress, 5));

        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "");
        api.addOrderV2(param, new HttpCallback<MessageTo<StoreOrderMainTo>>(this) {
            @Override
            public void success(MessageTo<StoreOrderMainTo> ret, Response response) {

                dialogFragment.dismissAllowingStateLoss();
                if (ret != null && ret.getSuccess() == 0) {
                    // Status 2 returns the order sid to the caller with RESULT_OK and closes the
                    // screen. Any other status opens ShopPayActivity with request code 0, whose
                    // result is handled in onActivityResult. Both paths need getData() to be
                    // non-null.
                    if (ret.getData().getOrderStatus() == 2) {
                        Intent intent = new Intent();
                        intent.putExtra("orderSid", ret.getData().getOrderSid());
                        setResult(RESULT_OK, intent);

                        finish();
                    } else {
                        Intent intent = new Intent(getThisContext(),
                                ShopPayActivity.class);
                        intent.putExtra("orderSid", ret.getData().getOrderSid());
                        startActivityForResult(intent, 0);
                    }


                } else if (ret != null && ret.getSuccess() == 1) {
                    // 优惠券不可用
                    mCurrentCoupon = null;
                    AndTools.showToast(getThisContext(),
                            ret.getMessage());

                    showUserCoupon();


                } else if (ret != null && ret.getSuccess() == 2) {
                    // 商品已下架
                    final String sid = (String) ret.getTag();
                    // 统一提示
                    showFailureDialog("该商品已下架，是否移出订单？", sid);

                } else if (ret != null && ret.getSuccess() == 3) {
                    // 库存不足
                    final String sid = (String) ret.getTag();

                    // 统一提示
                    showFailureDialog("该商品数量不足，是否移出订单？", sid);

                } else if (ret != null && ret.getSuccess() == 4) {
                    // Code 4 shows only the server message and changes nothing on screen.
                    String sid = (String) ret.getTag();

                    AndTools.showToast(getThisContext(),
                            ret.getMessage());
                } else {
                    // Any other code, or a null reply, shows the server message when there is one.
                    AndTools.showToast(getThisContext(),
                            ret != null ? ret.getMessage() : null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                dialogFragment.dismissAllowingStateLoss();
                super.failure(error);
            }

        });
    }

    private void showFailureDialog(String text, final String sid) {
        // Collects only the first item whose sid matches. If none matches, the dialog gets an
        // empty list.
        List<StoreCartTo> storeCartToList = new ArrayList<>();
        for (StoreCartTo storeCartTo : mCartToList) {
            if (TextUtils.equals(storeCartTo.getItemSid(), sid)) {
                storeCartToList.add(storeCartTo);
                break;
            }
        }

        DialogShowUtils.showTransactionFailure(this, text, storeCartToList, new
                DialogShowUtils.IFailureCallback() {
                    @Override
                    public void removeCallback(List<StoreCartTo> storeCartToList) {
                        // 回调执行成功的操作最终的结果
                        UpdateStoreCartData updateStoreCartData = UpdateStoreCartData.getInstance(getApplicationContext
                                ());
                        updateStoreCartData.remove(storeCartToList);

                        Iterator<StoreCartTo> it = mCartToList.iterator();
                        while (it.hasNext()) {
                            StoreCartTo storeCartTo = it.next();
                            if (TextUtils.equals(storeCartTo.getItemSid(), sid)) {
                                it.remove();
                                break;
                            }
                        }

                        // When nothing is left, a cart caller gets "from" = "removed" and the
                        // screen closes. Otherwise the rows are rebuilt, which also refreshes the
                        // totals.
                        if (mCartToList.size() == 0) {
                            if (TextUtils.equals(fromStr, "shopCart")) {
                                Intent intent = new Intent();
                                intent.putExtra("from", "removed");
                                setResult(RESULT_OK, intent);
                            }
                            finish();
                        } else {
                            updateItemList();
                        }
                    }
                });


    }

    /**
     * Returns the text after the first prefixLength characters, and "" when the text is shorter.
     * "收货房号：" alone (5 characters) with offset 5 yields "".
     */
    private static String stripLabel(TextView view, int prefixLength) {
        String text = view.getText().toString();
        return text.length() >= prefixLength ? text.substring(prefixLength) : "";
    }

    @Override
    protected String toPageName() {
        return "确认订单";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through onBackPressed, which hides the keyboard and finishes. The
        // event is still passed to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            onBackPressed();

        }
        return super.onKeyDown(keyCode, event);
    }
}
