/*
 * Requests the coupons the current user has obtained in the current apartment. The instance is
 * created eagerly. Every getInstance call refreshes the stored context and both info helpers from
 * the given context, then sends a new request, so repeated calls mean repeated network requests.
 * The reply is checked only for an error code, and mUserCouponTo is read and written only through
 * its getter and setter.
 */
package com.mivilia.ihome.app.home;

import android.content.Context;

import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.CouponApi;
import com.mivilia.common.api.HttpCallback;
import com.mivilia.common.helper.ApartmentInfoHelper;
import com.mivilia.common.helper.UserInfoHelper;
import com.mivilia.ihome.app.util.AndTools;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.coupon.UserCouponTo;
import com.mivilia.ihome.module.coupon.UserObtainCouponParam;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 功能：获取领取的优惠券
 */
public class ObtainCoupon {

    private static ObtainCoupon ourInstance = new ObtainCoupon();

    private UserInfoHelper mUserHelper = null;
    private ApartmentInfoHelper mApartmentInfoHelper = null;
    private Context mContext;

    public UserCouponTo getUserCouponTo() {
        return mUserCouponTo;
    }

    public void setUserCouponTo(UserCouponTo userCouponTo) {
        mUserCouponTo = userCouponTo;
    }

    private UserCouponTo mUserCouponTo;

    public static ObtainCoupon getInstance(Context context) {
        // The null check matters only after setOurInstance(null); in that case a fresh instance is
        // built here.
        if (ourInstance == null) {
            synchronized (ObtainCoupon.class) {
                if (ourInstance == null) {
                    ourInstance = new ObtainCoupon();
                }
            }
        }
        // Helpers and context are reset on each call, so loader uses the caller's latest context.
        ourInstance.mUserHelper = UserInfoHelper.getInstance(context);
        ourInstance.mApartmentInfoHelper = ApartmentInfoHelper.getInstance(context);
        ourInstance.mContext = context;
        ourInstance.loader();
        return ourInstance;
    }

    public static void setOurInstance(ObtainCoupon ourInstance) {
        ObtainCoupon.ourInstance = ourInstance;
    }


    /**
     * 获取领取的优惠券
     */
    private void loader() {
        CouponApi api = ApiClient.create(CouponApi.class);
        UserObtainCouponParam param = new UserObtainCouponParam();
        param.setUserSid(mUserHelper.getSid());
        param.setApartmentSid(mApartmentInfoHelper.getSid());
        api.obtainByUserV2(param, new HttpCallback<MessageTo<UserCouponTo>>(mContext) {
            @Override
            public void success(MessageTo<UserCouponTo> msg, Response response) {
                // A null reply, or a code other than 0, shows the server message, or null when the
                // reply itself is null.
                if (msg == null || msg.getSuccess() != 0) {
                    AndTools.showToast(ObtainCoupon.this.mContext, msg != null ? msg.getMessage() : null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
            }
        });
    }
}
