/*
 * Declares the activity endpoints as a Retrofit 1 interface, obtained through ApiClient.create.
 * Each method sends one asynchronous request relative to the shared endpoint and passes the
 * decoded MessageTo envelope to the Callback, on the Android main thread, or passes the error to
 * failure. The POST methods send their parameter object as a JSON body through the Jackson
 * converter, while findRegisterItem puts activitySid in the query string instead.
 */
package com.mivilia.common.api;

import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.activity.ActivityCommentDelParam;
import com.mivilia.ihome.module.activity.ActivityCommentFindParam;
import com.mivilia.ihome.module.activity.ActivityCommentParam;
import com.mivilia.ihome.module.activity.ActivityCommentTo;
import com.mivilia.ihome.module.activity.ActivityFindParam;
import com.mivilia.ihome.module.activity.ActivityRegisterItemTo;
import com.mivilia.ihome.module.activity.ActivityRegisterParam;
import com.mivilia.ihome.module.activity.ActivityRegisterTo;
import com.mivilia.ihome.module.activity.ActivityTo;
import com.mivilia.ihome.module.activity.ActivityUserRegisterFindParam;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface ActivityApi {

    /**
     * find returns a list, while findDetail takes the same parameter type and returns a single
     * ActivityTo.
     */
    @POST("/activity/find")
    void find(@Body ActivityFindParam param, Callback<MessageTo<List<ActivityTo>>> callback);

    @POST("/activity/findDetail")
    void findDetail(@Body ActivityFindParam param, Callback<MessageTo<ActivityTo>> callback);

    @POST("/activity/findComments")
    void findComments(@Body ActivityCommentFindParam param, Callback<MessageTo<List<ActivityCommentTo>>> callback);

    @POST("/activity/comment")
    void comment(@Body ActivityCommentParam param, Callback<MessageTo<ActivityCommentTo>> callback);

    @POST("/activity/delComment")
    void delComment(@Body ActivityCommentDelParam param, Callback<MessageTo<Boolean>> callback);

    /**
     * The only GET in this interface; a null activitySid leaves the parameter out of the URL.
     */
    @GET("/activity/findRegisterItem")
    void findRegisterItem(@Query("activitySid") String activitySid, Callback<MessageTo<List<ActivityRegisterItemTo>>> callback);

    @POST("/activity/findUserRegister")
    void findUserRegister(@Body ActivityUserRegisterFindParam param, Callback<MessageTo<List<ActivityRegisterTo>>> callback);

    @POST("/activity/register")
    void register(@Body ActivityRegisterParam param, Callback<MessageTo<ActivityRegisterTo>> callback);
}
