/*
 * A base Retrofit callback: subclasses implement success, and failure shows a short toast saying
 * the connection failed when a context was given.
 */
package com.mivilia.common.api;

import android.content.Context;
import android.widget.Toast;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class HttpCallback<T> implements Callback<T> {

    private Context mContext;

    public HttpCallback(Context context) {
        mContext = context;
    }

    public HttpCallback() {
    }

    @Override
    public abstract void success(T t, Response response);

    @Override
    public void failure(RetrofitError error) {
        // With the no-argument constructor the context stays null, so failures are silent unless a
        // subclass overrides failure.
        if (mContext != null) {
            Toast.makeText(mContext, "网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
        }
    }
}
