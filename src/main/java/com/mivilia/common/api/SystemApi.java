/*
 * Retrofit service that fetches an apartment's SystemConfigTo asynchronously. The apartment sid is
 * passed in the query string.
 */
package com.mivilia.common.api;

import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.system.SystemConfigTo;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface SystemApi {

    @GET("/system/findSystemConfig")
    void findSystemConfig(@Query("apartmentSid") String apartmentSid, Callback<MessageTo<SystemConfigTo>> callback);
}
