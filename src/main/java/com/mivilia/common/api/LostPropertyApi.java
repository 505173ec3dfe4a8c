/*
 * Queries lost-property entries by POSTing a LostPropertyFindParam as JSON through a Retrofit 1
 * client from ApiClient, and receives a MessageTo list reply.
 */
package com.mivilia.common.api;

import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.lost.LostPropertyFindParam;
import com.mivilia.ihome.module.lost.LostPropertyTo;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface LostPropertyApi {

    @POST("/lostproperty/find")
    void find(@Body LostPropertyFindParam param, Callback<MessageTo<List<LostPropertyTo>>> callback);
}
