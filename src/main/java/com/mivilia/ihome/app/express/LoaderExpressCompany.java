/*
 * Downloads the full list of express companies and stores it as a JSON string in ACache under
 * CACHE_KEY. A single lazily created instance is reused. Each getInstance call rebinds the context
 * and cache and starts a new download, so calling it also refreshes the cache. With no network it
 * shows a toast and sends nothing. On a non-success reply it shows the message, and in both cases
 * the cached value is left unchanged.
 */
package com.mivilia.ihome.app.express;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.ExpressApi;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.ihome.app.util.ACache;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.express.ExpressCompanyTo;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 加载所有的快递公司信息。
 */
public class LoaderExpressCompany {

    private Context mContext;
    private ACache mCache;

    private static LoaderExpressCompany instance = null;

    /**
     * Cache key used to store the serialized company list.
     */
    static String CACHE_KEY = "ExpressCompany";

    /**
     * Creates the instance once under the class lock. The context and cache fields are then
     * overwritten and a download is started on every call.
     */
    public static LoaderExpressCompany getInstance(Context context) {
        if (instance == null) {
            synchronized (LoaderExpressCompany.class) {
                if (instance == null) {
                    instance = new LoaderExpressCompany();
                }
            }
        }
        instance.mContext = context;
        instance.mCache = ACache.get(context);

        instance.loaderData();
        return instance;
    }

    private LoaderExpressCompany() {
    }

    private void loaderData() {
        // Checks the network before creating the API client, so an offline call costs only a
        // toast.
        if (AndTools.isNetworkUnavailable(mContext)) {
            AndTools.showToast(mContext, "网络不可用");
        } else {
            ExpressApi api = ApiClient.create(ExpressApi.class);
            api.findExpressCompanyList(new HttpCallback<MessageTo<List<ExpressCompanyTo>>>(mContext) {
                @Override
                public void success(MessageTo<List<ExpressCompanyTo>> msg, Response response) {
                    if (msg != null && msg.getSuccess() == 0) {
                        List<ExpressCompanyTo> dataList = msg.getData();
                        // Replaces any earlier cached list with the new one, serialized with
                        // fastjson.
                        mCache.put(CACHE_KEY, JSON.toJSONString(dataList));
                    } else {
                        AndTools.showToast(mContext, msg != null ? msg.getMessage() : null);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    super.failure(error);
                }
            });
        }
    }
}
