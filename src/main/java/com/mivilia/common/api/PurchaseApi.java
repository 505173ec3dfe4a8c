/*
 * Retrofit service for group purchases: paged lists per apartment, one purchase by sid, a user's
 * purchases, and placing an order. Calls return at once and hand the parsed MessageTo reply to the
 * Callback.
 */
package com.mivilia.common.api;

import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.purchase.GroupPurchaseOrderParam;
import com.mivilia.ihome.module.purchase.GroupPurchaseOrderTo;
import com.mivilia.ihome.module.purchase.GroupPurchaseTo;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface PurchaseApi {

    @POST("/purchase/addGroupPurchaseOrder")
    void addGroupPurchaseOrder(@Body GroupPurchaseOrderParam param, Callback<MessageTo<GroupPurchaseOrderTo>> callback);

    /**
     * type and pageIndex are primitive ints, so they are always in the URL. Retrofit leaves a null
     * apartmentSid out of the query string.
     */
    @GET("/purchase/findGroupPurchase")
    void findGroupPurchase(@Query("apartmentSid") String apartmentSid, @Query("type") int type, @Query("pageIndex") int pageIndex, Callback<MessageTo<List<GroupPurchaseTo>>> callback);

    @GET("/purchase/findGroupPurchaseBySid")
    void findGroupPurchaseBySid(@Query("purchaseSid") String purchaseSid, Callback<MessageTo<GroupPurchaseTo>> callback);

    @GET("/purchase/findUserGroupPurchase")
    void findUserGroupPurchase(@Query("userSid") String userSid, Callback<MessageTo<List<GroupPurchaseTo>>> callback);
}
