/*
 * Retrofit service for vendor calls: fetching a token string, a login and a logout. Only
 * getQnToken's reply is wrapped in MessageTo; login's body is parsed straight into YouZanTokenTo.
 */
package com.mivilia.common.api;

import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.vendor.YouZanLoginParam;
import com.mivilia.ihome.module.vendor.YouZanTokenTo;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface VendorApi {

    @GET("/vendor/getQnToken")
    void getQnToken(Callback<MessageTo<String>> callback);

    @POST("/vendor/login")
    void login(@Body YouZanLoginParam param, Callback<YouZanTokenTo> callback);

    @POST("/vendor/logout")
    void logout(@Query("userSid") String userSid, Callback<Void> callback);
}
