/*
 * Lazily builds one shared Retrofit 1 RestAdapter and uses it to turn API interfaces into working
 * clients. Creating every interface in this package here means all of them share the same endpoint
 * and JSON settings.
 */
package com.mivilia.common.api;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.home.MainApp;

import retrofit.RestAdapter;
import retrofit.converter.JacksonConverter;

public class ApiClient {

    private static RestAdapter sRestAdapter;

    public static <T> T create(Class<T> service) {
        return getRestAdapter().create(service);
    }

    private static synchronized RestAdapter getRestAdapter() {
        if (sRestAdapter == null) {
            ObjectMapper mapper = new ObjectMapper()
                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            sRestAdapter = new RestAdapter.Builder()
                    .setEndpoint(MainApp.mContext.getString(R.string.server_base_url))
                    .setConverter(new JacksonConverter(mapper))
                    .build();
        }
        return sRestAdapter;
    }
}
