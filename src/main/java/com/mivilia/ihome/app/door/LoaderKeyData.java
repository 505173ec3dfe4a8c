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

import retrofit.client.Response;

/**
 * 门禁钥匙加载单例
 */
public class LoaderKeyData {
    /**
     * Singleton. sp is static and replaced on every getInstance, so getKeyToList needs getInstance
     * to have run at least once.
     */
    private static LoaderKeyData instance = null;
    private Context mContext;
    private static SharedPreferences sp;

    private ApartmentInfoHelper apartmentHelper;
    private UserInfoHelper userInfoHelper;

    private LoaderKeyData(Context context) {
        mContext = context;
    }

    /**
     * One shared list, refilled in place by getKeyToList. Callers holding a reference see its
     * contents change on the next call.
     */
    private static List<KeyTo> keyToList = new ArrayList<>();

    /**
     * Reads the keys cached as JSON under "door_key". An empty or missing value gives an empty
     * list.
     */
    public static List<KeyTo> getKeyToList() {
        String mStr = ConfigUtil.getString(sp, "door_key", "");
        if (!TextUtils.isEmpty(mStr)) {
            keyToList.clear();
            keyToList.addAll(JSON.parseArray(mStr, KeyTo.class));
        } else {
            keyToList.clear();
        }
        return keyToList;
    }


    /**
     * The helpers are bound only when the instance is first created. The context and preferences
     * are replaced, and a load is started, on every call.
     */
    public static LoaderKeyData getInstance(Context context) {
        if (instance == null) {
            synchronized (LoaderKeyData.class) {
                if (instance == null) {
                    instance = new LoaderKeyData(context);
                    instance.apartmentHelper = ApartmentInfoHelper.getInstance(context);
                    instance.userInfoHelper = UserInfoHelper.getInstance(context);
                }
            }
        }
        instance.mContext = context;
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        instance.loader();
        return instance;
    }

    private void loader() {
        if (mContext != null && !AndTools.isNetworkUnavailable(mContext)) {
            KeyApi api = ApiClient.create(KeyApi.class);
            OwnerKeyFindParam param = new OwnerKeyFindParam();
            param.setOwnerSid(userInfoHelper.getSid());
            param.setApartmentSid(apartmentHelper.getSid());
            api.findOwnerKeyV2(param, new HttpCallback<MessageTo<List<KeyTo>>>(mContext) {
                @Override
                public void success(MessageTo<List<KeyTo>> msg, Response response) {
                    // Codes 0, 1 and 2 all store the returned keys. Any other code, or a null
                    // message, leaves the cache unchanged.
                    if (msg != null && msg.getSuccess() == 0) {
                        save(msg.getData());
                    }else if(msg != null && msg.getSuccess() == 1){
                        save(msg.getData());
                    }else if(msg != null && msg.getSuccess() == 2){
                        save(msg.getData());
                    }
                }
            });
        }
    }

    /**
     * The cached value is cleared first, then replaced with the JSON of data.
     */
    private void save(List<KeyTo> data) {
        ConfigUtil.saveString(sp, "door_key", "");
        ConfigUtil.saveString(sp, "door_key", JSON.toJSONString(data));
    }
}
