/*
 * Shows the signed-in user's coupons as a paged list and, on tap, a QR code dialog for eligible
 * coupons. refreshList and moreList set mPageIndex and call setList, which asks
 * CouponApi.findByUserV2 for one page. The callback rebuilds or extends mCouponList, the single
 * list the adapter renders. On page 0 it first converts the raw maps in the response tag into
 * UserCouponTo objects, then appends the typed data coupons after a marker entry. Tapping a tag
 * coupon with no discount amount and status 0 requests a QR image from CouponApi.generate and
 * shows it in a dialog.
 */
package com.mivilia.ihome.app.ticket.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.CouponApi;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.base.BaseListFragment;
import com.mivilia.ihome.app.commonInterface.OnItemClickListener;
import com.mivilia.ihome.app.ticket.adapter.MyCouponAdapter;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.app.util.DialogShowUtils;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.coupon.UserCouponParam;
import com.mivilia.ihome.module.coupon.UserCouponTo;
import com.mivilia.ihome.module.qr.QREncodeParam;
import com.mivilia.library.utils.DateUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class CouponsFragment extends BaseListFragment<UserCouponTo> implements OnItemClickListener<UserCouponTo> {

    /* 列表页 */
    private int mPageIndex = 0;
    /**
     * Owned by this fragment and handed to the adapter by reference, so setList changes it in
     * place and then calls notifyDataSetChanged instead of passing a new list.
     */
    private List<UserCouponTo> mCouponList = new ArrayList<>();
    private MyCouponAdapter mCouponAdapter = null;

    @Override
    protected void initIntent() {
        super.initIntent();
    }

    @Override
    protected void init() {
        super.init();
        textTip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pic_default_event, 0, 0);
        textTip.setText("您还没有优惠券哦");

        mCouponAdapter = new MyCouponAdapter(getActivity());
        mCouponAdapter.setOnItemClickListener(this);
        // The adapter keeps this exact instance, so later clear/add calls show up only after
        // notifyDataSetChanged.
        mCouponAdapter.setList(mCouponList);
        mPullLoadMoreRecyclerView.setAdapter(mCouponAdapter);

        autoRefresh();
    }

    @Override
    public void refreshList() {
        // A refresh always restarts at page 0, which makes setList clear the list and rebuild it.
        mPageIndex = 0;
        setList(mPageIndex);
    }

    @Override
    public void moreList() {
        // The index is raised before the request, so a failed page must lower it again; setList
        // does this in both failure paths.
        mPageIndex++;
        setList(mPageIndex);
    }

    /**
     * index is the page to load; 0 means replace the list, anything higher means append. The
     * request carries the user sid and the apartment sid from the helpers.
     */
    private void setList(final int index) {
        CouponApi api = ApiClient.create(CouponApi.class);
        UserCouponParam param = new UserCouponParam();
        param.setUserSid(mUserHelper.getSid());
        param.setApartmentSid(mHelper.getSid());
        param.setIndex(index);
        api.findByUserV2(param, new HttpCallback<MessageTo<List<UserCouponTo>>>(getActivity()) {
            @Override
            public void success(MessageTo<List<UserCouponTo>> msg, Response response) {
                refreshAndLoadMoreComplete();
                // Only a response whose success code is 0 counts as a result; a null message or
                // any other code takes the else branch.
                if (msg != null && msg.getSuccess() == 0) {
                    if(index == 0){
                        // Only page 0 clears, so later pages append to what is already loaded,
                        // including the tag coupons and the marker entry from page 0.
                        mCouponList.clear();
                        // The tag carries coupons as generic key/value maps rather than typed
                        // objects, so each field is copied by hand. A missing or null key leaves
                        // that field unset.
                        List<LinkedHashMap<String, Object>> list = (List<LinkedHashMap<String, Object>>)msg.getTag();
                        if(list != null){
                            for (LinkedHashMap<String, Object> map : list) {
                                UserCouponTo couponTo = new UserCouponTo();
                                if(map.get("sid") != null){
                                    couponTo.setSid(map.get("sid").toString());
                                }
                                if(map.get("couponNo") != null){
                                    couponTo.setCouponNo(map.get("couponNo").toString());
                                }
                                if(map.get("name") != null){
                                    couponTo.setName(map.get("name").toString());
                                }
                                if(map.get("channel") != null){
                                    // channel, useRange and status are cast straight to Integer,
                                    // so these values must be stored as Integer in the map.
                                    couponTo.setChannel((Integer)map.get("channel"));
                                }
                                if(map.get("content") != null){
                                    couponTo.setContent(map.get("content").toString());
                                }
                                if(map.get("description") != null){
                                    couponTo.setDescription(map.get("description").toString());
                                }
                                if(map.get("discountAmount") != null){
                                    // Amounts go through toString into BigDecimal, so a numeric
                                    // value such as 10.5 and a string "10.5" both give the same
                                    // BigDecimal.
                                    couponTo.setDiscountAmount(new BigDecimal(map.get("discountAmount").toString()));
                                }
                                if(map.get("images") != null){
                                    couponTo.setImages(map.get("images").toString());
                                }
                                if(map.get("startAmount") != null){
                                    couponTo.setStartAmount(new BigDecimal(map.get("startAmount").toString()));
                                }
                                if(map.get("useRange") != null){
                                    couponTo.setUseRange((Integer) map.get("useRange"));
                                }
                                if(map.get("validityStartDate") != null){
                                    // Date fields arrive as strings and are parsed by
                                    // DateUtil.setStringToDate; the same conversion is used for
                                    // createdOn below.
                                    couponTo.setValidityStartDate(DateUtil.setStringToDate(map.get("validityStartDate").toString()));
                                }
                                if(map.get("validityEndDate") != null){
                                    couponTo.setValidityEndDate(DateUtil.setStringToDate(map.get("validityEndDate").toString()));
                                }
                                if(map.get("status") != null){
                                    couponTo.setStatus((Integer) map.get("status"));
                                }
                                if(map.get("createdOn") != null){
                                    couponTo.setCreatedOn(DateUtil.setStringToDate(map.get("createdOn").toString()));
                                }
                                mCouponList.add(couponTo);
                            }
                        }

                    }
                    if(msg.getData() != null){
                        // On page 0, when the data list is not empty, an entry whose only field is
                        // sid "0" is appended after the tag coupons and before the data coupons.
                        // Later pages never add it.
                        if (index == 0 && msg.getData().size() > 0){
                            UserCouponTo coupon = new UserCouponTo();
                            coupon.setSid("0");
                            mCouponList.add(coupon);
                        }

                        //状态 0 改为 2 显示，原来的 2 保持不变
                        for (UserCouponTo to : msg.getData()) {
                            // After this remap no data coupon has status 0, so only coupons taken
                            // from the tag can pass the status check in onItemClick.
                            if (to.getStatus() == 0){
                                to.setStatus(2);
                            }
                        }
                        mCouponList.addAll(msg.getData());
                    }
                    // The empty hint is shown only when page 0 leaves the list empty. An empty
                    // later page keeps what is already shown and hides the hint.
                    if (index == 0 && mCouponList.size() == 0) {
                        textTip.setVisibility(View.VISIBLE);
                    } else {
                        textTip.setVisibility(View.GONE);
                    }
                    mCouponAdapter.notifyDataSetChanged();
                } else {
                    // The page is rolled back only if no refresh or other paging has changed
                    // mPageIndex since this request. Example: page 2 fails while mPageIndex is
                    // still 2, so it drops to 1 and the next moreList asks for page 2 again.
                    if (index > 0 && mPageIndex == index) { mPageIndex--; }
                    AndTools.showToast(getThisContext(), msg != null ? msg.getMessage() : null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                refreshAndLoadMoreComplete();
                // Same rollback as for an unsuccessful response, then the base callback handles
                // the error.
                if (index > 0 && mPageIndex == index) { mPageIndex--; }
                super.failure(error);
            }
        });
    }

    @Override
    public void onItemClick(final UserCouponTo item) {
        // The QR code is offered only for a coupon with no discount amount and status 0. Taps on
        // other items do nothing.
        if(item != null && item.getDiscountAmount() == null && item.getStatus() == 0){
            /**生成二维码*/
            CouponApi api = ApiClient.create(CouponApi.class);
            QREncodeParam param = new QREncodeParam();
            // The QR content is the coupon's sid, sent with type "05".
            param.setType("05");
            param.setValue(item.getSid());
            api.generate(param, new HttpCallback<Map<String, String>>(getActivity()) {
                @Override
                public void success(Map<String, String> map, Response response) {
                    Log.d("Coupons","success: =======");
                    // The response's "data" entry holds a Base64 image, which is decoded into
                    // bytes and then into a Bitmap.
                    byte[] bytes=Base64.decode(map.get("data"), Base64.DEFAULT);
                    Bitmap bitmapCompat = BitmapFactory.decodeByteArray(bytes,0,bytes.length);
                    // The dialog shows the coupon's name, number and description next to the
                    // decoded QR bitmap.
                    DialogShowUtils.customCouponV2Dialog(CouponsFragment.this.getActivity(), item.getName(), item.getCouponNo(), bitmapCompat, item.getDescription());
                }

                @Override
                public void failure(RetrofitError error) {
                    Log.d("Coupons","failure:========= ");
                    super.failure(error);
                }
            });
        }
    }
}
