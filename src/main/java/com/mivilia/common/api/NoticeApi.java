/*
 * Retrofit service for notices. Each call is asynchronous, returns nothing and passes its list of
 * notices, wrapped in MessageTo, to the Callback.
 */
package com.mivilia.common.api;

import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.notice.HomeNoticeTo;
import com.mivilia.ihome.module.notice.NoticeFindParam;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface NoticeApi {

    @POST("/notice/find")
    void find(@Body NoticeFindParam param, Callback<MessageTo<List<HomeNoticeTo>>> callback);

    /**
     * Both values go in the query string. index is an int, so it is always sent. A null
     * apartmentSid is left out of the URL.
     */
    @GET("/notice/findNoticePageByApartmentSid")
    void findNoticePageByApartmentSid(@Query("apartmentSid") String apartmentSid, @Query("index") int index, Callback<MessageTo<List<HomeNoticeTo>>> callback);
}
