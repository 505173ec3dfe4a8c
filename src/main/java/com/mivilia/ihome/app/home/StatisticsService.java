/*
 * Reports a call to a vendor service URL to the server for usage statistics. Each getInstance call
 * refreshes the stored context and info helpers, then at once posts one record. The record holds
 * the apartment sid, the user sid, the given URL and the device type "android", so every call
 * sends one report.
 */
package com.mivilia.ihome.app.home;

import android.content.Context;

import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.StatisticsApi;
import com.mivilia.common.helper.ApartmentInfoHelper;
import com.mivilia.common.helper.UserInfoHelper;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.statistics.VendorServiceParam;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 功能：服务接口调用统计
 */
public class StatisticsService {

    private static StatisticsService ourInstance;
    private Context mContext;
    private ApartmentInfoHelper mApartmentInfoHelper;
    private UserInfoHelper mUserInfoHelper;

    public static StatisticsService getInstance(Context context, String serviceUrl) {
        // The instance is created once and reused; only its helpers and context change on each
        // call.
        if (ourInstance == null) {
            synchronized (StatisticsService.class) {
                if (ourInstance == null) {
                    ourInstance = new StatisticsService();
                }
            }
        }
        ourInstance.mApartmentInfoHelper = ApartmentInfoHelper.getInstance(context);
        ourInstance.mUserInfoHelper = UserInfoHelper.getInstance(context);
        ourInstance.mContext = context;
        ourInstance.postStatistics(serviceUrl);
        return ourInstance;
    }

    private void postStatistics(String serviceUrl) {
        StatisticsApi api = ApiClient.create(StatisticsApi.class);
        VendorServiceParam param = new VendorServiceParam();
        param.setApartmentSid(mApartmentInfoHelper.getSid());
        param.setUserSid(mUserInfoHelper.getSid());
        param.setServiceUrl(serviceUrl);
        param.setDeviceType("android");
        api.callVendorService(param, new HttpCallback<MessageTo<Boolean>>(mContext) {
            @Override
            public void success(MessageTo<Boolean> msg, Response response) {

            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
            }
        });
    }
}
