/*
 * Neighbourhood board endpoints declared for Retrofit 1 and created through ApiClient. Posts,
 * comments, likes, shares and reports are sent as JSON bodies, and every reply is a MessageTo
 * envelope delivered asynchronously to the callback. The category list is the only call that sends
 * nothing.
 */
package com.mivilia.common.api;

import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.neighbor.NeighborCommentFindParam;
import com.mivilia.ihome.module.neighbor.NeighborCommentHandleParam;
import com.mivilia.ihome.module.neighbor.NeighborCommentParam;
import com.mivilia.ihome.module.neighbor.NeighborCommentTo;
import com.mivilia.ihome.module.neighbor.NeighborHandleParam;
import com.mivilia.ihome.module.neighbor.NeighborLikeTo;
import com.mivilia.ihome.module.neighbor.NeighborMessageParam;
import com.mivilia.ihome.module.neighbor.NeighborPostCategoryTo;
import com.mivilia.ihome.module.neighbor.NeighborPostFindParam;
import com.mivilia.ihome.module.neighbor.NeighborPostParam;
import com.mivilia.ihome.module.neighbor.NeighborPostReportParam;
import com.mivilia.ihome.module.neighbor.NeighborPostTo;
import com.mivilia.ihome.module.neighbor.NeighborSharedParam;
import com.mivilia.ihome.module.neighbor.NeighborUserCommentTo;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;

public interface NeighborApi {

    @POST("/neighbor/addNeighborComment")
    void addNeighborComment(@Body NeighborCommentParam param, Callback<MessageTo<NeighborCommentTo>> callback);

    @POST("/neighbor/addNeighborPost")
    void addNeighborPost(@Body NeighborPostParam param, Callback<MessageTo<NeighborPostTo>> callback);

    /**
     * addNeighborLike, addShared and delNeighborPost all take a NeighborHandleParam, so only the
     * path and the reply type tell them apart.
     */
    @POST("/neighbor/addNeighborLike")
    void addNeighborLike(@Body NeighborHandleParam param, Callback<MessageTo<NeighborLikeTo>> callback);

    @POST("/neighbor/addShared")
    void addShared(@Body NeighborHandleParam param, Callback<MessageTo<Void>> callback);

    @POST("/neighbor/delComment")
    void delComment(@Body NeighborCommentHandleParam param, Callback<MessageTo<String>> callback);

    @POST("/neighbor/delNeighborPost")
    void delNeighborPost(@Body NeighborHandleParam param, Callback<MessageTo<Void>> callback);

    /**
     * findComment and findUserReply share parameter and reply types; only the server path differs.
     */
    @POST("/neighbor/findComment")
    void findComment(@Body NeighborCommentFindParam param, Callback<MessageTo<List<NeighborCommentTo>>> callback);

    /**
     * Reply items are NeighborUserCommentTo rather than NeighborCommentTo, and the request uses
     * its own NeighborMessageParam.
     */
    @POST("/neighbor/findNeighborPostUserNewComment")
    void findNeighborPostUserNewComment(@Body NeighborMessageParam param, Callback<MessageTo<List<NeighborUserCommentTo>>> callback);

    @POST("/neighbor/findTopicList")
    void findTopicList(@Body NeighborPostFindParam param, Callback<MessageTo<List<NeighborPostTo>>> callback);

    @POST("/neighbor/findUserReply")
    void findUserReply(@Body NeighborCommentFindParam param, Callback<MessageTo<List<NeighborCommentTo>>> callback);

    /**
     * A GET with no parameters that returns the full category list.
     */
    @GET("/neighbor/getCategory")
    void getCategory(Callback<MessageTo<List<NeighborPostCategoryTo>>> callback);

    @POST("/neighbor/report")
    void report(@Body NeighborPostReportParam param, Callback<MessageTo<Void>> callback);

    /**
     * share takes its own NeighborSharedParam and replies with a Boolean, unlike addShared, which
     * uses NeighborHandleParam and a Void payload.
     */
    @POST("/neighbor/share")
    void share(@Body NeighborSharedParam param, Callback<MessageTo<Boolean>> callback);
}
