/*
 * Submits feedback as a JSON body through a Retrofit 1 client built by ApiClient and passes the
 * server's MessageTo reply to the callback.
 */
package com.mivilia.common.api;

import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.feedback.FeedbackParam;
import com.mivilia.ihome.module.feedback.FeedbackTo;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface FeedBackApi {

    @POST("/feedback/addFeedbackInfo")
    void addFeedbackInfo(@Body FeedbackParam param, Callback<MessageTo<FeedbackTo>> callback);
}
