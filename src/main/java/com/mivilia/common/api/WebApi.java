/*
 * Retrofit service with one GET call that sends an apartment sid and receives a String wrapped in
 * MessageTo.
 */
package com.mivilia.common.api;

import com.mivilia.ihome.infrastructure.MessageTo;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface WebApi {

    @GET("/web/loading")
    void loading(@Query("apartmentSid") String apartmentSid, Callback<MessageTo<String>> callback);
}
