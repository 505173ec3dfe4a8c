/*
 * Retrofit service for the shop: items, categories and comments, the cart, coupons, orders and
 * their payment info. Every call is a POST that serializes its parameter object as the JSON body,
 * even for plain reads. Every reply arrives asynchronously at the Callback, wrapped in MessageTo.
 * Several calls share a parameter type, so one filled-in object can serve each of them, and the
 * order calls all return StoreOrderMainTo.
 */
package com.mivilia.common.api;

import com.mivilia.common.bean.CouponListTo;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.shop.ShopCommentParam;
import com.mivilia.ihome.module.shop.ShopCouponParam;
import com.mivilia.ihome.module.shop.ShopOrderPayParam;
import com.mivilia.ihome.module.shop.ShopPayInfoTo;
import com.mivilia.ihome.module.shop.StoreCartParam;
import com.mivilia.ihome.module.shop.StoreCartTo;
import com.mivilia.ihome.module.shop.StoreCategoryTo;
import com.mivilia.ihome.module.shop.StoreItemCommentParam;
import com.mivilia.ihome.module.shop.StoreItemCommentTo;
import com.mivilia.ihome.module.shop.StoreItemListParam;
import com.mivilia.ihome.module.shop.StoreItemListTo;
import com.mivilia.ihome.module.shop.StoreItemParam;
import com.mivilia.ihome.module.shop.StoreItemTo;
import com.mivilia.ihome.module.shop.StoreOrderMainTo;
import com.mivilia.ihome.module.shop.StoreOrderOperationParam;
import com.mivilia.ihome.module.shop.StoreOrderParam;
import com.mivilia.ihome.module.shop.StoreOrderQueryParam;
import com.mivilia.ihome.module.shop.StoreOrderStatusParam;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface ShopApi {

    @POST("/shop/addCommentV2")
    void addCommentV2(@Body StoreItemCommentParam param, Callback<MessageTo<StoreItemCommentTo>> callback);

    /**
     * The new order comes back as the same StoreOrderMainTo that findOrderV2 and
     * updateOrderStatusV2 return.
     */
    @POST("/shop/addOrderV2")
    void addOrderV2(@Body StoreOrderParam param, Callback<MessageTo<StoreOrderMainTo>> callback);

    /**
     * Takes the same StoreOrderOperationParam as reminderOrderV2. This reply carries a String,
     * while the reminder's carries Void.
     */
    @POST("/shop/delOrderV2")
    void delOrderV2(@Body StoreOrderOperationParam param, Callback<MessageTo<String>> callback);

    /**
     * Takes the same StoreItemParam as findCategoryV2, but returns a single item rather than a
     * category list.
     */
    @POST("/shop/findByItemV2")
    void findByItemV2(@Body StoreItemParam param, Callback<MessageTo<StoreItemTo>> callback);

    @POST("/shop/findCommentV2")
    void findCommentV2(@Body ShopCommentParam param, Callback<MessageTo<List<StoreItemCommentTo>>> callback);

    @POST("/shop/findCategoryV2")
    void findCategoryV2(@Body StoreItemParam param, Callback<MessageTo<List<StoreCategoryTo>>> callback);

    /**
     * Coupons come back as CouponListTo from the common bean package, not from the shop module.
     */
    @POST("/shop/findCoupon")
    void findCoupon(@Body ShopCouponParam param, Callback<MessageTo<List<CouponListTo>>> callback);

    @POST("/shop/findItemListV2")
    void findItemListV2(@Body StoreItemListParam param, Callback<MessageTo<List<StoreItemListTo>>> callback);

    /**
     * Uses the same StoreOrderQueryParam as findOrderV2, but returns a list of orders instead of
     * one.
     */
    @POST("/shop/findOrderListV2")
    void findOrderListV2(@Body StoreOrderQueryParam param, Callback<MessageTo<List<StoreOrderMainTo>>> callback);

    @POST("/shop/findOrderV2")
    void findOrderV2(@Body StoreOrderQueryParam param, Callback<MessageTo<StoreOrderMainTo>> callback);

    @POST("/shop/getCart")
    void getCart(@Body StoreCartParam param, Callback<MessageTo<List<StoreCartTo>>> callback);

    /**
     * payInfo and payInfoV2 take and return identical types and differ only in their path.
     */
    @POST("/shop/payInfo")
    void payInfo(@Body ShopOrderPayParam param, Callback<MessageTo<ShopPayInfoTo>> callback);

    @POST("/shop/payInfoV2")
    void payInfoV2(@Body ShopOrderPayParam param, Callback<MessageTo<ShopPayInfoTo>> callback);

    @POST("/shop/reminderOrderV2")
    void reminderOrderV2(@Body StoreOrderOperationParam param, Callback<MessageTo<Void>> callback);

    /**
     * Replies with the whole cart list, in the same shape that getCart returns.
     */
    @POST("/shop/updateCartV2")
    void updateCartV2(@Body StoreCartParam param, Callback<MessageTo<List<StoreCartTo>>> callback);

    @POST("/shop/updateOrderStatusV2")
    void updateOrderStatusV2(@Body StoreOrderStatusParam param, Callback<MessageTo<StoreOrderMainTo>> callback);
}
