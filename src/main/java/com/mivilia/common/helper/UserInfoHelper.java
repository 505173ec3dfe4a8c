/*
 * Keeps the signed-in user in memory, mirrored as JSON in private SharedPreferences, along with a
 * separate login flag. A single instance per application context loads the user once in its
 * constructor. After that, updateUser changes memory and storage together. getSid and getPhone
 * return an empty string when the user or the field is missing.
 */
package com.mivilia.common.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.mivilia.ihome.module.owner.UserInfoTo;

/**
 * 功能：保存当前登录用户的信息和登录状态
 */
public class UserInfoHelper {

    private static final String PREFS_NAME = "user_info";
    private static final String KEY_USER = "user";
    private static final String KEY_LOGIN = "login";

    private static UserInfoHelper instance;

    private final Context mContext;
    private final SharedPreferences sp;
    private UserInfoTo mUserInfoTo;

    private UserInfoHelper(Context context) {
        mContext = context;
        sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String json = sp.getString(KEY_USER, "");
        if (!TextUtils.isEmpty(json)) {
            mUserInfoTo = JSON.parseObject(json, UserInfoTo.class);
        }
    }

    public static synchronized UserInfoHelper getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // A new instance is built only when the application context differs. So every caller
        // shares one in-memory user.
        if (instance == null || instance.mContext != appContext) {
            instance = new UserInfoHelper(appContext);
        }
        return instance;
    }

    public UserInfoTo getUserInfoTo() {
        return mUserInfoTo;
    }

    public String getSid() {
        return mUserInfoTo == null || mUserInfoTo.getSid() == null ? "" : mUserInfoTo.getSid();
    }

    public String getPhone() {
        return mUserInfoTo == null || mUserInfoTo.getPhone() == null ? "" : mUserInfoTo.getPhone();
    }

    /**
     * Read from preferences on every call and kept apart from the user object. updateUser(null)
     * leaves this flag as it was, and updateLogin leaves the user as it was, so the two are set
     * separately.
     */
    public boolean isLogin() {
        return sp.getBoolean(KEY_LOGIN, false);
    }

    public void updateLogin(boolean login) {
        sp.edit().putBoolean(KEY_LOGIN, login).apply();
    }

    /**
     * 功能：更新用户信息，传 null 清除
     */
    public void updateUser(UserInfoTo userInfoTo) {
        mUserInfoTo = userInfoTo;
        // Storing an empty string for null makes the constructor skip parsing on the next start.
        sp.edit().putString(KEY_USER, userInfoTo == null ? "" : JSON.toJSONString(userInfoTo)).apply();
    }
}
