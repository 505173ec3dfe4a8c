/*
 * Holds a process-wide list of coupons that the current user can obtain in the current apartment.
 * The first getInstance call creates the instance, stores the context and both info helpers, and
 * starts one request; the reply fills mCouponToList asynchronously. Later calls return the same
 * instance without reloading. The list therefore reflects the first load and may still be empty
 * until the reply arrives.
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
import com.mivilia.ihome.module.coupon.CouponTo;
import com.mivilia.ihome.module.coupon.UserObtainCouponParam;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 功能：获取优惠券数据
 */
public class CouponData {

    private static CouponData ourInstance;
    private Context mContext;
    private ApartmentInfoHelper mApartmentInfoHelper;
    private UserInfoHelper mUserInfoHelper;
    private List<CouponTo> mCouponToList = new ArrayList<>();


    /**
     * Returns the field itself, so callers see later updates and share its contents.
     */
    public List<CouponTo> getCouponToList() {
        return mCouponToList;
    }

    public static CouponData getInstance(Context context) {
        if (ourInstance == null) {
            synchronized (CouponData.class) {
                if (ourInstance == null) {
                    ourInstance = new CouponData();
                    ourInstance.mContext = context;
                    ourInstance.mApartmentInfoHelper = ApartmentInfoHelper.getInstance(context);
                    ourInstance.mUserInfoHelper = UserInfoHelper.getInstance(context);
                    ourInstance.loadData();
                }
            }
        }
        return ourInstance;
    }

    /**
     * Replacing the instance, for example with null, makes the next getInstance build a fresh one
     * and load again.
     */
    public static void setOurInstance(CouponData ourInstance) {
        CouponData.ourInstance = ourInstance;
    }

    /**
     * 获取优惠券数据
     */
    private void loadData() {
        CouponApi api = ApiClient.create(CouponApi.class);
        UserObtainCouponParam param = new UserObtainCouponParam();
        param.setApartmentSid(mApartmentInfoHelper.getSid());
        param.setUserSid(mUserInfoHelper.getSid());
        api.obtainableV2(param, new HttpCallback<MessageTo<List<CouponTo>>>(mContext) {
            @Override
            public void success(MessageTo<List<CouponTo>> msg, Response response) {
                // On code 0 the old list is cleared first, and a null data payload leaves it
                // empty. Any other code shows the server message instead.
                if (msg != null && msg.getSuccess() == 0) {
                    mCouponToList.clear();
                    if (msg.getData() != null) {
                        mCouponToList.addAll(msg.getData());
                    }
                } else {
                    AndTools.showToast(CouponData.this.mContext, msg != null ? msg.getMessage() : null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
            }
        });
    }
}
