/*
 * Refreshes the stored user profile from the server when a login is already stored, so later
 * screens see current data. One shared instance is kept, but every getInstance call replaces its
 * preferences and context and starts another request.
 */
package com.mivilia.ihome.app.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.api.UserApi;
import com.mivilia.common.helper.UserInfoHelper;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.owner.UserInfoTo;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * <p>
 * Description: 用户自动登录 来进行相关数据初始化
 * </p>
 */
public class UserAutoLogin {

    private static UserAutoLogin instance = null;

    private UserInfoHelper mUserHelper = null;
    private SharedPreferences sp;
    private Context mContext;

    /**
     * 一个静态方法获得其对象
     *
     * @param context 上下文
     * @return UserAutoLogin
     */
    public static UserAutoLogin getInstance(Context context) {
        // Double-checked creation; the user helper comes only from the first caller's context,
        // while preferences and context below are replaced on each call.
        if (instance == null) {
            synchronized (UserAutoLogin.class) {
                if (instance == null) {
                    instance = new UserAutoLogin();
                    instance.mUserHelper = UserInfoHelper.getInstance(context);
                }
            }
        }
        instance.sp = PreferenceManager.getDefaultSharedPreferences(context);
        instance.mContext = context;
        instance.autoLogin();
        return instance;
    }

    /**
     * 用户自动登录
     */

    private void autoLogin() {
        // When no login is stored, nothing is requested.
        if (this.mUserHelper.isLogin()) {
            // 可以自动登录的 情况下
            // 调用后台数据
            UserApi api = ApiClient.create(UserApi.class);
            api.findUserInfo(this.mUserHelper.getSid(), new HttpCallback<MessageTo<UserInfoTo>>(mContext) {
                @Override
                public void success(MessageTo<UserInfoTo> msg, Response response) {
                    if (msg != null) {
                        // Only a success code of 0 updates the stored user; other replies, and
                        // failures handled by the base callback, leave it unchanged.
                        if (msg.getSuccess() == 0) {
                            mUserHelper.updateUser(msg.getData());

                        }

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
