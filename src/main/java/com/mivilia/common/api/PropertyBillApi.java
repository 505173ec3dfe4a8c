/*
 * Retrofit service for property bills: listing bills, fetching one bill, and fetching or starting
 * a payment. Each call is asynchronous and reports through its Callback. Parameter objects are
 * serialized as the JSON body, and single sids go in the query string.
 */
package com.mivilia.common.api;

import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.bill.PropertyBillParam;
import com.mivilia.ihome.module.bill.PropertyBillPayInfoTo;
import com.mivilia.ihome.module.bill.PropertyBillPayParam;
import com.mivilia.ihome.module.bill.PropertyBillTo;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface PropertyBillApi {

    /**
     * Unlike findBillPayInfo, which takes the same PropertyBillPayParam, the reply is parsed
     * straight into PropertyBillPayInfoTo with no MessageTo wrapper.
     */
    @POST("/propertybill/appPay")
    void appPay(@Body PropertyBillPayParam param, Callback<PropertyBillPayInfoTo> callback);

    @POST("/propertybill/findBillPayInfo")
    void findBillPayInfo(@Body PropertyBillPayParam param, Callback<MessageTo<PropertyBillPayInfoTo>> callback);

    @POST("/propertybill/findByBillList")
    void findByBillList(@Body PropertyBillParam param, Callback<MessageTo<List<PropertyBillTo>>> callback);

    @GET("/propertybill/getBill")
    void getBill(@Query("billSid") String billSid, @Query("userSid") String userSid, Callback<MessageTo<PropertyBillTo>> callback);
}
