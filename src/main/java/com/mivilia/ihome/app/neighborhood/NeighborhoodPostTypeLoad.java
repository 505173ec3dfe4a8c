/*
 * Fetches the neighborhood post categories from the server and caches them as a JSON string in the
 * default SharedPreferences under "neighbor_post_category", the key NeighborhoodFragment reads
 * when showing its category dialog. Every getInstance call rebinds the context and preferences to
 * the caller's and starts a new fetch, so each call refreshes the cache. A non-zero result code
 * shows the server message as a toast; network errors go to HttpCallback's default handling.
 */
package com.mivilia.ihome.app.neighborhood;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alibaba.fastjson.JSON;
import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.NeighborApi;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.neighbor.NeighborPostCategoryTo;
import com.mivilia.library.utils.ConfigUtil;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class NeighborhoodPostTypeLoad {

    private static NeighborhoodPostTypeLoad ourInstance = null;
    private Context mContext;

    public static NeighborhoodPostTypeLoad getInstance(Context context) {
        if(ourInstance == null){
            synchronized (NeighborhoodPostTypeLoad.class){
                if(ourInstance == null){
                    ourInstance = new NeighborhoodPostTypeLoad();
                }
            }
        }
        // Set before loadData because the callback writes through sp and reports errors with
        // mContext.
        ourInstance.sp = PreferenceManager.getDefaultSharedPreferences(context);
        ourInstance.mContext = context;
        ourInstance.loadData();
        return ourInstance;
    }

    private SharedPreferences sp = null;

    private void loadData(){
        NeighborApi api = ApiClient.create(NeighborApi.class);
        api.getCategory(new HttpCallback<MessageTo<List<NeighborPostCategoryTo>>>(mContext) {
            @Override
            public void success(MessageTo<List<NeighborPostCategoryTo>> msg, Response response) {
                if(msg != null && msg.getSuccess() == 0){
                    // Overwrites any earlier cached list with the latest server data.
                    ConfigUtil.saveString(sp, "neighbor_post_category", JSON.toJSONString(msg.getData()));
                } else {
                    AndTools.showToast(mContext,msg != null ? msg.getMessage() : null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
            }
        });
    }
}
