/*
 * Retrofit service for fetching a steward's details for a given owner and for liking a steward,
 * both asynchronous through a Callback.
 */
package com.mivilia.common.api;

import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.room.StewardGoodParam;
import com.mivilia.ihome.module.room.StewardInfoTo;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface RoomApi {

    @GET("/room/findStewardInfoBySid")
    void findStewardInfoBySid(@Query("stewardSid") String stewardSid, @Query("ownerSid") String ownerSid, Callback<MessageTo<StewardInfoTo>> callback);

    /**
     * The Callback is typed Void rather than MessageTo, so no wrapped result comes back from this
     * call.
     */
    @POST("/room/likeSteward")
    void likeSteward(@Body StewardGoodParam param, Callback<Void> callback);
}
