/*
 * Parcel (express) endpoints declared for Retrofit 1 and created through ApiClient. Each reply is
 * a MessageTo envelope delivered asynchronously to the callback.
 */
package com.mivilia.common.api;

import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.express.ExpressCompanyTo;
import com.mivilia.ihome.module.express.ExpressParam;
import com.mivilia.ihome.module.express.ExpressTo;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface ExpressApi {

    @POST("/express/addExpressInfo")
    void addExpressInfo(@Body ExpressParam param, Callback<MessageTo<ExpressTo>> callback);

    @POST("/express/delExpressInfo")
    void delExpressInfo(@Query("expressSid") String expressSid, Callback<MessageTo<Void>> callback);

    @GET("/express/findExpressCompanyList")
    void findExpressCompanyList(Callback<MessageTo<List<ExpressCompanyTo>>> callback);

    /**
     * Two overloads share this path; this one leaves out apartmentSid entirely, and the next one
     * sends it as an extra query parameter.
     */
    @GET("/express/findExpressPageByOwnerSid")
    void findExpressPageByOwnerSid(@Query("ownerSid") String ownerSid, @Query("index") int index, Callback<MessageTo<List<ExpressTo>>> callback);

    @GET("/express/findExpressPageByOwnerSid")
    void findExpressPageByOwnerSid(@Query("apartmentSid") String apartmentSid, @Query("ownerSid") String ownerSid, @Query("index") int index, Callback<MessageTo<List<ExpressTo>>> callback);

    @GET("/express/getExpressInfoBySid")
    void getExpressInfoBySid(@Query("expressSid") String expressSid, Callback<MessageTo<ExpressTo>> callback);

    /**
     * Also a POST that carries only query parameters; expressStatus is sent as its integer value.
     */
    @POST("/express/updateExpressInfo")
    void updateExpressInfo(@Query("expressSid") String expressSid, @Query("expressStatus") int expressStatus, Callback<MessageTo<ExpressTo>> callback);
}
