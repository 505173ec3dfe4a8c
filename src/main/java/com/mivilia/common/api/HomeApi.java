/*
 * Home-service request endpoints declared for Retrofit 1 and created through ApiClient. Requests,
 * returns, evaluations and messages are POSTed as JSON bodies, lookups use query parameters, and
 * every reply is a MessageTo envelope. Several calls come in pairs, where the variant with the 2
 * suffix targets a separate server path.
 */
package com.mivilia.common.api;

import com.mivilia.common.bean.ServiceType;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.home.ServiceEvaluationParam;
import com.mivilia.ihome.module.home.ServiceFindParam;
import com.mivilia.ihome.module.home.ServiceMainTo;
import com.mivilia.ihome.module.home.ServiceMessageParam;
import com.mivilia.ihome.module.home.ServiceMessageTo;
import com.mivilia.ihome.module.home.ServiceRequestParam;
import com.mivilia.ihome.module.home.ServiceReturnParam;
import com.mivilia.ihome.module.home.ServiceTypeFindParam;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface HomeApi {

    @POST("/home/addServiceEvaluation")
    void addServiceEvaluation(@Body ServiceEvaluationParam param, Callback<MessageTo<ServiceMainTo>> callback);

    /**
     * Takes the same parameter and reply types as addServiceEvaluation; only the server path
     * differs, so the caller decides which one applies.
     */
    @POST("/home/addServiceEvaluation2")
    void addServiceEvaluation2(@Body ServiceEvaluationParam param, Callback<MessageTo<ServiceMainTo>> callback);

    @POST("/home/addServiceMessage")
    void addServiceMessage(@Body ServiceMessageParam param, Callback<MessageTo<ServiceMessageTo>> callback);

    /**
     * addServiceRequest2 has no unsuffixed counterpart in this interface.
     */
    @POST("/home/addServiceRequest2")
    void addServiceRequest2(@Body ServiceRequestParam param, Callback<MessageTo<ServiceMainTo>> callback);

    @POST("/home/addServiceReturn")
    void addServiceReturn(@Body ServiceReturnParam param, Callback<MessageTo<ServiceMainTo>> callback);

    @POST("/home/addServiceReturn2")
    void addServiceReturn2(@Body ServiceReturnParam param, Callback<MessageTo<ServiceMainTo>> callback);

    /**
     * Returns a list of orders for the filter in the body, while findServiceMainBySid returns a
     * single order by its sid.
     */
    @POST("/home/findServiceInfoByOwnerAndType")
    void findServiceInfoByOwnerAndType(@Body ServiceFindParam param, Callback<MessageTo<List<ServiceMainTo>>> callback);

    @GET("/home/findServiceMainBySid")
    void findServiceMainBySid(@Query("serviceSid") String serviceSid, Callback<MessageTo<ServiceMainTo>> callback);

    /**
     * Adds isNewOrder as an int query value, whereas revokeServiceMain2 sends isNewOrder as a
     * String.
     */
    @GET("/home/findServiceMainBySid2")
    void findServiceMainBySid2(@Query("serviceSid") String serviceSid, @Query("isNewOrder") int isNewOrder, Callback<MessageTo<ServiceMainTo>> callback);

    @POST("/home/findServiceType")
    void findServiceType(@Body ServiceTypeFindParam param, Callback<MessageTo<List<ServiceType>>> callback);

    @GET("/home/getMessageWaitQtyByService")
    void getMessageWaitQtyByService(@Query("serviceSid") String serviceSid, Callback<MessageTo<Integer>> callback);

    /**
     * A POST that carries only query parameters and no body.
     */
    @POST("/home/revokeServiceMain2")
    void revokeServiceMain2(@Query("serviceSid") String serviceSid, @Query("userSid") String userSid, @Query("isNewOrder") String isNewOrder, Callback<MessageTo<ServiceMainTo>> callback);
}
