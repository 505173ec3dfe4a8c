/*
 * Door-controller endpoints declared for Retrofit 1 and created through ApiClient. None of them
 * use the MessageTo envelope, so each callback receives the decoded payload itself.
 */
package com.mivilia.common.api;

import com.mivilia.ihome.module.door.DmDeviceLogParam;
import com.mivilia.ihome.module.door.DmDeviceLogTo;
import com.mivilia.ihome.module.door.DmDeviceLogWrapperTo;
import com.mivilia.ihome.module.door.DoorDeviceTo;

import java.util.List;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface DoorControllerApi {

    @GET("/doorcontroller/findByOwnerAndType")
    void findByOwnerAndType(@Query("apartmentSid") String apartmentSid, @Query("ownerSid") String ownerSid, @Query("type") String type, Callback<List<DoorDeviceTo>> callback);

    /**
     * date is sent as the caller's string without any formatting, and index is passed as given.
     */
    @GET("/doorcontroller/findDeviceLogs")
    void findDeviceLogs(@Query("apartmentSid") String apartmentSid, @Query("ownerSid") String ownerSid, @Query("date") String date, @Query("index") int index, Callback<List<DmDeviceLogWrapperTo>> callback);

    @POST("/doorcontroller/findDeviceLogsAdd")
    void findDeviceLogsAdd(@Body DmDeviceLogParam param, Callback<DmDeviceLogTo> callback);

    /**
     * Callback<Response> bypasses Jackson: the callback receives the raw HTTP response and must
     * read and parse the body itself.
     */
    @GET("/doorcontroller/findUserMessageList")
    void findUserMessageList(@Query("userSid") String userSid, Callback<Response> callback);
}
