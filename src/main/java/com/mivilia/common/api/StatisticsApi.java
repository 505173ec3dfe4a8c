/*
 * Retrofit service with a single call: it posts a VendorServiceParam and receives a Boolean,
 * wrapped in MessageTo, through its Callback.
 */
package com.mivilia.common.api;

import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.statistics.VendorServiceParam;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface StatisticsApi {

    @POST("/statistics/callVendorService")
    void callVendorService(@Body VendorServiceParam param, Callback<MessageTo<Boolean>> callback);
}
