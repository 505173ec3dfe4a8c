/*
 * Gateway and IoT device endpoints, declared for Retrofit 1 and created through ApiClient. Queries
 * take gateway serials, device uids, and owner or apartment sids as query parameters, while
 * delete, rename, sharing and setting changes POST JSON bodies. Reply shapes vary: some calls use
 * the MessageTo envelope, some decode bare lists or maps, and two return Void.
 */
package com.mivilia.common.api;

import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.vendor.FbGatewayLogsTo;
import com.mivilia.ihome.module.vendor.FbGatewayLogsWrapperTo;
import com.mivilia.ihome.module.vendor.GatewaySharedParam;
import com.mivilia.ihome.module.vendor.GatewaySharedTo;
import com.mivilia.ihome.module.vendor.GatewayTo;
import com.mivilia.ihome.module.vendor.IotDeviceParam;
import com.mivilia.ihome.module.vendor.IotDeviceRemoveParam;
import com.mivilia.ihome.module.vendor.IotDeviceRenameParam;
import com.mivilia.ihome.module.vendor.IotDeviceTypeTo;

import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface IntelligentMeowApi {

    @GET("/intelligentmeow/phoneDevice")
    void phoneDevice(@Query("gatewaySn") String gatewaySn, Callback<MessageTo<String>> callback);

    /**
     * deviceUids is a single string, so joining several uids is left to the caller; the reply is a
     * list of string maps read by key.
     */
    @GET("/intelligentmeow/phoneDeviceBattery")
    void phoneDeviceBattery(@Query("gatewaySn") String gatewaySn, @Query("deviceUids") String deviceUids, Callback<List<Map<String, String>>> callback);

    /**
     * With Callback<Void>, success only signals that the request completed; there is no body to
     * read.
     */
    @POST("/intelligentmeow/phoneDeviceDelete")
    void phoneDeviceDelete(@Body IotDeviceRemoveParam param, Callback<Void> callback);

    /**
     * Paged by date and index like DoorControllerApi.findDeviceLogs, but keyed by a single
     * deviceUid.
     */
    @GET("/intelligentmeow/phoneDeviceLogs")
    void phoneDeviceLogs(@Query("deviceUid") String deviceUid, @Query("date") String date, @Query("index") int index, Callback<List<FbGatewayLogsWrapperTo>> callback);

    @POST("/intelligentmeow/phoneDeviceRename")
    void phoneDeviceRename(@Body IotDeviceRenameParam param, Callback<Void> callback);

    @GET("/intelligentmeow/phoneFind")
    void phoneFind(@Query("apartmentSid") String apartmentSid, @Query("ownerSid") String ownerSid, @Query("gatewaySn") String gatewaySn, Callback<List<GatewayTo>> callback);

    @GET("/intelligentmeow/phoneFindIotDeviceType")
    void phoneFindIotDeviceType(Callback<List<IotDeviceTypeTo>> callback);

    @GET("/intelligentmeow/phoneGetLastLog")
    void phoneGetLastLog(@Query("deviceUids") String deviceUids, Callback<List<FbGatewayLogsTo>> callback);

    @POST("/intelligentmeow/phoneShared")
    void phoneShared(@Body GatewaySharedParam param, Callback<MessageTo<String>> callback);

    @POST("/intelligentmeow/phoneUpdateSetting")
    void phoneUpdateSetting(@Body IotDeviceParam param, Callback<MessageTo<String>> callback);

    @GET("/intelligentmeow/phoneUserShared")
    void phoneUserShared(@Query("gatewaySn") String gatewaySn, @Query("ownerSid") String ownerSid, Callback<List<GatewaySharedTo>> callback);
}
