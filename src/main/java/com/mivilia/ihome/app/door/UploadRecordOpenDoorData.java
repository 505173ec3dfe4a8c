/*
 * Keeps a queue of door-open records in the default SharedPreferences and pushes it to
 * KeyApi.recordOpenDoorV2. Callers set the static paramList, then call getInstance, which creates
 * the singleton once, refreshes its context and runs uploadData on every call. The saved queue is
 * cleared only when the server answers with success code 0, so records from failed posts are sent
 * again with the next record.
 */
package com.mivilia.ihome.app.door;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.KeyApi;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.key.KeyHistParam;
import com.mivilia.library.utils.ConfigUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Response;

/**
 * Merges records cached under record_open_door with the newest list, then stores the merge
 * back and, when the network is available, posts it to the API.
 */
public class UploadRecordOpenDoorData {
    private Context mContext;
    /**
     * Static and read by uploadData; it must be non-null before getInstance, since addAll throws
     * on null.
     */
    public static List<KeyHistParam> paramList;
    private static UploadRecordOpenDoorData instance = null;
    /**
     * Static so the HTTP callback clears the same preferences the queue was saved to.
     */
    private static SharedPreferences sp;

    public UploadRecordOpenDoorData(Context context) {
        mContext = context;
    }


    public static List<KeyHistParam> getParamList() {
        return paramList;
    }

    public static void setParamList(List<KeyHistParam> paramList) {
        UploadRecordOpenDoorData.paramList = paramList;
    }

    public static UploadRecordOpenDoorData getInstance(Context mContext) {

        if (instance == null) {
            synchronized (UploadRecordOpenDoorData.class) {
                if (instance == null) {
                    instance = new UploadRecordOpenDoorData(mContext);
                }
            }
        }
        instance.mContext = mContext;
        // Every call uploads, so this is not a plain accessor.
        uploadData();
        return instance;
    }


    /**
     * 上传数据到API
     */
    private static void uploadData() {
        List<KeyHistParam> paramLists = new ArrayList<>();
        KeyApi apiClient = ApiClient.create(KeyApi.class);
        sp = PreferenceManager.getDefaultSharedPreferences(instance.mContext);
        String mStr = ConfigUtil.getString(sp, "record_open_door", "");
        // An empty or missing cache string skips parsing.
        if (!TextUtils.isEmpty(mStr)) {
            paramLists.addAll(JSON.parseArray(mStr,KeyHistParam.class));
        }
        // Example: two cached records plus one new record give three, which are saved and posted
        // together.
        paramLists.addAll(paramList);
        if (AndTools.isNetworkUnavailable(instance.mContext) || paramLists.size()<=0){
            sp = PreferenceManager.getDefaultSharedPreferences(instance.mContext);
            ConfigUtil.saveString(sp, "record_open_door", JSON.toJSONString(paramLists));
        }else {
            // The merged list is saved before posting so records survive a failed request; failure
            // is not overridden, so the cache stays as saved.
            ConfigUtil.saveString(sp, "record_open_door", JSON.toJSONString(paramLists));
            apiClient.recordOpenDoorV2(paramLists, new HttpCallback<MessageTo<Boolean>>(instance.mContext) {
                @Override
                public void success(MessageTo<Boolean> booleanMessageTo, Response response) {
                    if (booleanMessageTo != null&&booleanMessageTo.getSuccess() == 0 ) {
                        // 上传成功，缓存置为空
                        ConfigUtil.saveString(sp, "record_open_door","");
                    }
                }
            });

        }
    }
}
