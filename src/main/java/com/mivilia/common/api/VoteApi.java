package com.mivilia.common.api;

import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.vote.VoteFindParam;
import com.mivilia.ihome.module.vote.VoteTo;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface VoteApi {

    @POST("/vote/findVoteList")
    void findVoteList(@Body VoteFindParam param, Callback<MessageTo<List<VoteTo>>> callback);
}
