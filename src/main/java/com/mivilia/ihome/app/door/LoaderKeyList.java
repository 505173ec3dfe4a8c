package com.mivilia.ihome.app.door;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.KeyApi;
import com.mivilia.common.helper.ApartmentInfoHelper;
import com.mivilia.common.helper.UserInfoHelper;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.key.KeyTo;
import com.mivilia.ihome.module.key.OwnerKeyFindParam;
import com.mivilia.library.utils.ConfigUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 门禁钥匙列表加载单例
 */
public class LoaderKeyList {
    /**
     * Same pattern as LoaderKeyData, but the cache is stored under "door_key_v2" and filled by
     * findKeyV2.
     */
    private Context mContext;
    private ApartmentInfoHelper apartmentInfoHelper = null;
    private UserInfoHelper userInfoHelper = null;
    private static LoaderKeyList instance = null;
    private static SharedPreferences sp;
    private static List<KeyTo> keyToList = new ArrayList<>();

    /**
     * The helpers are set only once. The context and preferences are replaced, and a load is
     * started, on every call.
     */
    public static LoaderKeyList getInstance(Context context) {
        if (instance == null) {
            synchronized (LoaderKeyList.class) {
                if (instance == null) {
                    instance = new LoaderKeyList();
                    instance.apartmentInfoHelper = ApartmentInfoHelper.getInstance(context);
                    instance.userInfoHelper = UserInfoHelper.getInstance(context);
                }
            }
        }
        instance.mContext = context;
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        instance.loaderKey();
        return instance;
    }

    /**
     * When sp is unset it falls back to the singleton's context, so getInstance must have run
     * first. The returned list is shared and refilled in place; an empty cache gives an empty
     * list.
     */
    public static List<KeyTo> getKeyToList() {
        if (sp == null) {
            sp = PreferenceManager.getDefaultSharedPreferences(instance.mContext);
        }
        String mStr = ConfigUtil.getString(sp, "door_key_v2", "");
        keyToList.clear();
        if (!TextUtils.isEmpty(mStr)) {
            keyToList.addAll(JSON.parseArray(mStr, KeyTo.class));
        }

        return keyToList;
    }

    private void loaderKey() {
        if (!AndTools.isNetworkUnavailable(mContext)) {
            KeyApi api = ApiClient.create(KeyApi.class);
            OwnerKeyFindParam findParam = new OwnerKeyFindParam();
            findParam.setApartmentSid(apartmentInfoHelper.getSid());
            findParam.setOwnerSid(userInfoHelper.getSid());
            api.findKeyV2(findParam, new HttpCallback<MessageTo<List<KeyTo>>>(mContext) {
                @Override
                public void success(MessageTo<List<KeyTo>> msg, Response response) {
                    // Only code 0 updates the cache. Other codes show the server message and keep
                    // the previously cached keys.
                    if (null != msg && msg.getSuccess() == 0) {
                        save(msg.getData());
                    } else if (msg != null) {
                        AndTools.showToast(mContext, msg.getMessage());
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    super.failure(error);
                }
            });
        }
    }

    private void save(List<KeyTo> data) {
        ConfigUtil.saveString(sp, "door_key_v2", JSON.toJSONString(data));
    }
}
