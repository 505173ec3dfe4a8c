/*
 * Retrofit service for listing votes, reading one vote's detail for a user and casting a vote, all
 * through asynchronous Callbacks.
 */
package com.mivilia.common.api;

import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.vote.VoteDetailTo;
import com.mivilia.ihome.module.vote.VoteFindParam;
import com.mivilia.ihome.module.vote.VoteParam;
import com.mivilia.ihome.module.vote.VoteTo;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface VoteApi {

    @POST("/vote/findVoteList")
    void findVoteList(@Body VoteFindParam param, Callback<MessageTo<List<VoteTo>>> callback);

    @GET("/vote/findVoteDetail")
    void findVoteDetail(@Query("voteSid") String voteSid, @Query("userSid") String userSid, Callback<MessageTo<VoteDetailTo>> callback);

    /**
     * Casting a vote returns the same VoteDetailTo type as findVoteDetail, so the reply can be
     * shown as the vote's detail.
     */
    @POST("/vote/vote")
    void vote(@Body VoteParam param, Callback<MessageTo<VoteDetailTo>> callback);
}
