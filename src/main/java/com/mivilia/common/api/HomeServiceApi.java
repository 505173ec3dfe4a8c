/*
 * Property service-order endpoints declared for Retrofit 1 and created through ApiClient. Unlike
 * HomeApi, the replies are decoded directly into the payload types with no MessageTo envelope.
 * Orders are cancelled, hidden, fetched and listed using sid query parameters, while evaluation
 * and payment send JSON bodies.
 */
package com.mivilia.common.api;

import com.mivilia.ihome.module.bill.PayPartnerTo;
import com.mivilia.ihome.module.coupon.UserCouponTo;
import com.mivilia.ihome.module.property.PropertyServiceOrderEvaluateParam;
import com.mivilia.ihome.module.property.PropertyServiceOrderEvaluateTo;
import com.mivilia.ihome.module.property.PropertyServiceOrderPaymentParam;
import com.mivilia.ihome.module.property.PropertyServiceOrderTo;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface HomeServiceApi {

    /**
     * cancelOrder and hideOrder are POSTs whose only data is the orderSid and userSid query
     * parameters.
     */
    @POST("/homeservice/cancelOrder")
    void cancelOrder(@Query("orderSid") String orderSid, @Query("userSid") String userSid, Callback<PropertyServiceOrderTo> callback);

    @GET("/homeservice/findCoupon")
    void findCoupon(@Query("apartmentSid") String apartmentSid, @Query("userSid") String userSid, @Query("useRange") int useRange, Callback<List<UserCouponTo>> callback);

    @GET("/homeservice/findOrder")
    void findOrder(@Query("orderSid") String orderSid, Callback<PropertyServiceOrderTo> callback);

    @POST("/homeservice/hideOrder")
    void hideOrder(@Query("orderSid") String orderSid, @Query("userSid") String userSid, Callback<PropertyServiceOrderTo> callback);

    @POST("/homeservice/orderEvaluate")
    void orderEvaluate(@Body PropertyServiceOrderEvaluateParam param, Callback<PropertyServiceOrderEvaluateTo> callback);

    /**
     * The payment reply is a PayPartnerTo from the bill module, not an order.
     */
    @POST("/homeservice/payment")
    void payment(@Body PropertyServiceOrderPaymentParam param, Callback<PayPartnerTo> callback);

    /**
     * index and style are forwarded unchanged as query values, and style is a free-form string.
     */
    @GET("/homeservice/serviceList")
    void serviceList(@Query("apartmentSid") String apartmentSid, @Query("userSid") String userSid, @Query("index") int index, @Query("style") String style, Callback<List<PropertyServiceOrderTo>> callback);
}
