/*
 * Looks up invoices by phone number with a Retrofit 1 GET and decodes a bare list with no
 * MessageTo envelope.
 */
package com.mivilia.common.api;

import com.mivilia.common.bean.InvoiceTo;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface InvoiceApi {

    @GET("/invoice/findByPhone")
    void findByPhone(@Query("phone") String phone, Callback<List<InvoiceTo>> callback);
}
