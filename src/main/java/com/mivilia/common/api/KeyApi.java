/*
 * Door-key endpoints declared for Retrofit 1 and created through ApiClient; all of them POST JSON
 * bodies and receive MessageTo replies.
 */
package com.mivilia.common.api;

import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.key.KeyHistParam;
import com.mivilia.ihome.module.key.KeyTo;
import com.mivilia.ihome.module.key.OwnerKeyFindParam;
import com.mivilia.ihome.module.key.OwnerKeyRequestParam;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface KeyApi {

    /**
     * The three lookups share OwnerKeyFindParam and the list reply type and differ only by server
     * path.
     */
    @POST("/key/applyKeyList")
    void applyKeyList(@Body OwnerKeyFindParam param, Callback<MessageTo<List<KeyTo>>> callback);

    @POST("/key/findKeyV2")
    void findKeyV2(@Body OwnerKeyFindParam param, Callback<MessageTo<List<KeyTo>>> callback);

    @POST("/key/findOwnerKeyV2")
    void findOwnerKeyV2(@Body OwnerKeyFindParam param, Callback<MessageTo<List<KeyTo>>> callback);

    /**
     * Takes a list of open-door records, serialized as one JSON array, so several records can be
     * reported in a single request.
     */
    @POST("/key/recordOpenDoorV2")
    void recordOpenDoorV2(@Body List<KeyHistParam> params, Callback<MessageTo<Boolean>> callback);

    @POST("/key/requestKeyV2")
    void requestKeyV2(@Body OwnerKeyRequestParam param, Callback<MessageTo<Boolean>> callback);
}
