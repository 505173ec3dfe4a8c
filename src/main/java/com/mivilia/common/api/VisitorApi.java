/*
 * Retrofit service for adding a visitor card and for listing an owner's visitors page by page.
 */
package com.mivilia.common.api;

import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.visitor.VisitorCardParam;
import com.mivilia.ihome.module.visitor.VisitorCardTo;

import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface VisitorApi {

    @POST("/visitor/addVisitorCard")
    void addVisitorCard(@Body VisitorCardParam param, Callback<MessageTo<VisitorCardTo>> callback);

    /**
     * The reply is parsed as a bare list of string maps, without MessageTo. Null sids or date are
     * dropped from the URL, but index is always sent.
     */
    @GET("/visitor/myVisitor")
    void myVisitor(@Query("apartmentSid") String apartmentSid, @Query("ownerSid") String ownerSid, @Query("date") String date, @Query("index") int index, Callback<List<Map<String, String>>> callback);
}
