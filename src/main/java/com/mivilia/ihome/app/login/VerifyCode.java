/*
 * Shared helper that asks the server to send a verification code to a phone number. It then
 * switches the caller's timer and resend views according to the reply: on success the timer is
 * shown and the resend button hidden, and on a server refusal the reverse, with the message shown
 * in a toast.
 */
package com.mivilia.ihome.app.login;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.TextView;

import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.CommonApi;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.common.VerCodeParam;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 发送验证码共用
 */
public class VerifyCode {

    /**
     * `type` and `phoneStr` go straight into `VerCodeParam`, with the phone trimmed and the custom
     * name set to the empty string.
     */
    public static void sendVerifyCode(final Context context, int type,String phoneStr, final TextView mTextTimer,final AppCompatTextView mBtnResend) {
        CommonApi api = ApiClient.create(CommonApi.class);
        VerCodeParam codeParam = new VerCodeParam();
        codeParam.setCustomName("");
        codeParam.setType(type);
        codeParam.setPhone(phoneStr.trim());

        api.sendRandomCode(codeParam, new HttpCallback<MessageTo<String>>(context) {
            @Override
            public void success(MessageTo<String> msg, Response response) {
                // A code of 0 means the code was sent. Otherwise the resend button comes back so
                // the user can try again.
                if (msg != null && msg.getSuccess() == 0) {
                    mTextTimer.setVisibility(View.VISIBLE);
                    mBtnResend.setVisibility(View.GONE);
                } else {
                    AndTools.showToast(context, msg != null ? msg.getMessage() : null);
                    mTextTimer.setVisibility(View.GONE);
                    mBtnResend.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On a network failure the timer and resend views keep whatever state they had,
                // and only `HttpCallback`'s default handling runs.
                super.failure(error);
            }
        });
    }
}
