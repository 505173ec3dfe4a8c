/*
 * Property listing endpoints declared for Retrofit 1 and obtained through ApiClient, with replies
 * wrapped in MessageTo. Listings are published and queried with JSON bodies and disabled by a
 * propertySid query parameter.
 */
package com.mivilia.common.api;

import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.house.HouseListParam;
import com.mivilia.ihome.module.house.HouseParam;
import com.mivilia.ihome.module.house.HouseTo;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

public interface HouseApi {

    /**
     * A POST without a body; the sid travels in the query string.
     */
    @POST("/house/disableHouseInfo")
    void disableHouseInfo(@Query("propertySid") String propertySid, Callback<MessageTo<HouseTo>> callback);

    @POST("/house/findAllHouseInfo")
    void findAllHouseInfo(@Body HouseListParam param, Callback<MessageTo<List<HouseTo>>> callback);

    @POST("/house/publishHouseInfo")
    void publishHouseInfo(@Body HouseParam param, Callback<MessageTo<HouseTo>> callback);
}
