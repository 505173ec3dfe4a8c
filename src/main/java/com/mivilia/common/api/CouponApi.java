/*
 * Coupon endpoints declared for Retrofit 1 and created through ApiClient; all four send a JSON
 * body with POST.
 */
package com.mivilia.common.api;

import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.coupon.CouponTo;
import com.mivilia.ihome.module.coupon.UserCouponParam;
import com.mivilia.ihome.module.coupon.UserCouponTo;
import com.mivilia.ihome.module.coupon.UserObtainCouponParam;
import com.mivilia.ihome.module.qr.QREncodeParam;

import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface CouponApi {

    @POST("/coupon/findByUserV2")
    void findByUserV2(@Body UserCouponParam param, Callback<MessageTo<List<UserCouponTo>>> callback);

    /**
     * Unlike the other calls, generate is decoded straight into a string map rather than a
     * MessageTo envelope, so callers read fields by key from the raw JSON object.
     */
    @POST("/coupon/generate")
    void generate(@Body QREncodeParam param, Callback<Map<String, String>> callback);

    @POST("/coupon/obtainByUserV2")
    void obtainByUserV2(@Body UserObtainCouponParam param, Callback<MessageTo<UserCouponTo>> callback);

    @POST("/coupon/obtainableV2")
    void obtainableV2(@Body UserObtainCouponParam param, Callback<MessageTo<List<CouponTo>>> callback);
}
