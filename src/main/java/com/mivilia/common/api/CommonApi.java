/*
 * Shared endpoints for ads, dictionary values, tips, verification codes and device registration.
 * They are declared for Retrofit 1, created through ApiClient, and deliver their replies
 * asynchronously wrapped in MessageTo.
 */
package com.mivilia.common.api;

import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.common.AdInfoTo;
import com.mivilia.ihome.module.common.DeviceParam;
import com.mivilia.ihome.module.common.DeviceTo;
import com.mivilia.ihome.module.common.TipParam;
import com.mivilia.ihome.module.common.TipTo;
import com.mivilia.ihome.module.common.VerCodeParam;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface CommonApi {

    /**
     * Both overloads call the same path: this one sends only apartmentSid, and the next one also
     * sends adType, so the choice of overload decides whether that parameter appears at all.
     */
    @GET("/common/findAdListInfoByApartmentSid")
    void findAdListInfoByApartmentSid(@Query("apartmentSid") String apartmentSid, Callback<MessageTo<List<AdInfoTo>>> callback);

    @GET("/common/findAdListInfoByApartmentSid")
    void findAdListInfoByApartmentSid(@Query("apartmentSid") String apartmentSid, @Query("adType") int adType, Callback<MessageTo<List<AdInfoTo>>> callback);

    @GET("/common/findByDictKey")
    void findByDictKey(@Query("dictKey") String dictKey, Callback<MessageTo<List<String>>> callback);

    @POST("/common/getAppTipInfoData")
    void getAppTipInfoData(@Body TipParam param, Callback<MessageTo<TipTo>> callback);

    @POST("/common/sendRandomCode")
    void sendRandomCode(@Body VerCodeParam param, Callback<MessageTo<String>> callback);

    /**
     * Like sendRandomCode and getAppTipInfoData, this call POSTs its parameter object as a JSON
     * body.
     */
    @POST("/common/updateOwnerDeviceInfo")
    void updateOwnerDeviceInfo(@Body DeviceParam param, Callback<MessageTo<DeviceTo>> callback);
}
