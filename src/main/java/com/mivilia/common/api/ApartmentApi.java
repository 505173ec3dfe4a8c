/*
 * Apartment lookups declared for Retrofit 1 and obtained through ApiClient.create. Each call
 * decodes a MessageTo envelope with Jackson and delivers it to the callback asynchronously.
 * Lookups pass plain values as query parameters, while searchApartment sends a JSON body.
 */
package com.mivilia.common.api;

import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.apartment.ApartmentInfoTo;
import com.mivilia.ihome.module.apartment.ApartmentSearchParam;
import com.mivilia.ihome.module.apartment.ApartmentTagTreeTo;
import com.mivilia.ihome.module.apartment.HomeMenuTo;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface ApartmentApi {

    /**
     * lat and lng are written as query text using Java's default double formatting, and index is
     * sent as given.
     */
    @GET("/apartment/findApartmentByLocation")
    void findApartmentByLocation(@Query("lat") double lat, @Query("lng") double lng, @Query("index") int index, Callback<MessageTo<List<ApartmentInfoTo>>> callback);

    @GET("/apartment/findByOwnerSid")
    void findByOwnerSid(@Query("ownerSid") String ownerSid, Callback<MessageTo<List<ApartmentInfoTo>>> callback);

    @GET("/apartment/findHouseNo")
    void findHouseNo(@Query("apartmentSid") String apartmentSid, Callback<MessageTo<List<ApartmentTagTreeTo>>> callback);

    @GET("/apartment/findModelBySid")
    void findModelBySid(@Query("apartmentSid") String apartmentSid, Callback<MessageTo<HomeMenuTo>> callback);

    @POST("/apartment/searchApartment")
    void searchApartment(@Body ApartmentSearchParam param, Callback<MessageTo<List<ApartmentInfoTo>>> callback);
}
